/*
 * Root menu that lists four options centred down the screen, with the selected one white and the
 * rest gray. Select maps the chosen option to a child submenu created once with this menu — the
 * level list, the credits image or the controls image lowered by a further 100 — or asks the
 * application to exit. The children are fields, so their selection and difficulty state persists
 * between visits.
 */
package com.jalsavex.graphics.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavex.graphics.Assets;
import com.jalsavex.graphics.TextRenderer;

public class TopLevelMenu extends SubMenu {

	private static final String OPTION_PLAY = "PLAY";
	private static final String OPTION_OPTIONS = "OPTIONS";
	private static final String OPTION_CONTROLS = "CONTROLS";
	private static final String OPTION_GRAPHICS = "GRAPHICS";
	private static final String OPTION_SOUND = "SOUND";
	private static final String OPTION_CREDITS = "CREDITS";
	private static final String OPTION_QUIT = "QUIT";

	/**
	 * Only these four options are shown, and their order sets both the drawing order and the
	 * selection indices.
	 */
	private static final String[] OPTIONS_TOPLEVEL = new String[] {
			OPTION_PLAY, OPTION_CONTROLS, OPTION_CREDITS, OPTION_QUIT };

	private SubMenu levelMenu = new LevelMenu(); 
	private SubMenu creditsMenu = new ImageMenu(Assets.TEXTURE_MENU_CREDITS);
	private SubMenu controlsMenu = new ImageMenu(Assets.TEXTURE_MENU_CONTROLS, 100);
	
	@Override
	public void render(SpriteBatch batch, TextRenderer textRenderer) {
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();
        float y = height - MainMenuScreen.TOP_OFFSET;
        
		// Wraps the option text in the text renderer's begin/end on the screen's batch.
		textRenderer.begin(batch);

        textRenderer.setScale(MainMenuScreen.FONT_SCALE_NORMAL);
        BitmapFont font = textRenderer.getFont();

        int optionIndex = 0;
		for(String option : OPTIONS_TOPLEVEL) {
        	BitmapFont.TextBounds bounds = font.getBounds(option);
        	float x = (width - bounds.width) / 2;
        	Color color =  optionIndex == selectedOptionIndex ? Color.WHITE:Color.GRAY;
        	textRenderer.render(option, x, y, color);
        	// Each option sits its own height plus OPTIONS_GAP below the previous one.
        	y -= bounds.height + MainMenuScreen.OPTIONS_GAP;
        	optionIndex++;
        }

        textRenderer.end();
	}

	@Override
	public SubMenu pressedSelect() {
		SubMenu newMenu = null;
		String selectedOption = OPTIONS_TOPLEVEL[selectedOptionIndex];
		// Reference comparison works because the array holds these same constant objects.
		if(selectedOption == OPTION_PLAY) {
			newMenu = levelMenu;
		}
		else if(selectedOption == OPTION_QUIT) {
			// QUIT still returns null, so nothing is pushed while the exit request is pending.
			Gdx.app.exit();
		}
		else if(selectedOption == OPTION_CREDITS) {
			newMenu = creditsMenu;
		}
		else if(selectedOption == OPTION_CONTROLS) {
			newMenu = controlsMenu;
		}
		return newMenu;
	}

	@Override
	int getOptionCount() {
		// Bounds the wrap-around in the inherited Up/Down handling.
		return OPTIONS_TOPLEVEL.length;
	}

}
