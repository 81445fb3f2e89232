/*
 * Lists the levels from the level metadata, each with its name, a composer line and the best score
 * stored in preferences as a percentage. A level stays locked while the previous level's best
 * score is below 75%. The selected unlocked level shows an EASY/MEDIUM/HARD picker. Left and Right
 * cycle the difficulty and write it back into that level's metadata map, while Up and Down load
 * the difficulty stored for the newly selected level. Text bounds and column edges are cached and
 * measured again only when the window width or a percentage string changes.
 */
package com.jalsavex.graphics.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavex.graphics.TextRenderer;
import com.jalsavex.mechanics.Level;
import com.jalsavex.mechanics.SoundOfSpace;

import java.util.Map;

public class LevelMenu extends SubMenu {

	/**
	 * Extra drop for rows other than the selected one when the selected row is unlocked, leaving
	 * room for its difficulty picker.
	 */
	private static final float LEVELS_GAP = 40;
	/**
	 * Gap between a level name and its composer line; also sets how far below the name line the
	 * LOCKED label sits.
	 */
	private static final float LEVELNAME_AUTHOR_GAP = 10;
	
	private String[] levelFiles;
	private String[] levelNames;
	private String[] composers;
	private String[] percentages;
	
	private BitmapFont.TextBounds[] levelNamesBounds;
	private BitmapFont.TextBounds[] composersBounds;
	private BitmapFont.TextBounds[] percentagesBounds;
	private boolean[] isLocked;
	/**
	 * Column edges taken from the widest row: names and composers start at leftX, and percentages
	 * end at rightX.
	 */
	private float leftX = Float.MAX_VALUE, rightX = Float.MIN_VALUE;
	
	/**
	 * -1 never matches a real width, so bounds are measured on the first render and again after
	 * any percentage text changes.
	 */
	private float widthOnLastRender = -1;
	
	private Map<String, Object>[] levelMetaDatas;
	/**
	 * 0 is EASY, 1 is MEDIUM and 2 is HARD; it starts at 1 until Up or Down reads the selected
	 * level's stored value.
	 */
	private int selectedDifficultyIndex = 1;
	private static final Color SELECTED_COLOR = new Color(0.5f, 0.7f, 0.9f, 1f);

	public LevelMenu() {
		// The arrays are parallel to the metadata array and share its indices; percentages stay
		// null until the first render fills them.
		levelMetaDatas = Level.getLevelMetaDatas();
		levelFiles = new String[levelMetaDatas.length];
		levelNames = new String[levelMetaDatas.length];
		composers = new String[levelMetaDatas.length];
		percentages = new String[levelMetaDatas.length];
		isLocked = new boolean[levelMetaDatas.length];
		
		for(int i = 0; i < levelMetaDatas.length; i++) {
			Map<String, Object> meta = levelMetaDatas[i];
			levelFiles[i] = (String) meta.get("file");
			levelNames[i] = (String) meta.get("name");
			// A missing composer entry is concatenated as "null".
			composers[i] = "By: " + meta.get("composer");
		}
	}
	
	@Override
	public void render(SpriteBatch batch, TextRenderer textRenderer) {
		float width = Gdx.graphics.getWidth();
		float height = Gdx.graphics.getHeight();
		BitmapFont font = textRenderer.getFont();
		Preferences prefs = Gdx.app.getPreferences("sos_prefs");
		
		for(int i = 0; i < levelNames.length; i++) {
			// The stored best score is a fraction. For example, 0.834 is shown as "83%". This is
			// re-read every frame, but bounds are only re-measured when the width or a percentage
			// changes.
			float percentage = prefs.getFloat(levelNames[i] + "_best_score", 0) * 100;
			String newPercentage = Math.round(percentage) + "%";
			// A changed percentage string changes its width and so the column edges, which forces
			// the measuring block to run.
			if(!newPercentage.equals(percentages[i])) widthOnLastRender = -1;
			percentages[i] = newPercentage;
		}
		
		if(width != widthOnLastRender) {
			levelNamesBounds = new BitmapFont.TextBounds[levelNames.length];
			composersBounds = new BitmapFont.TextBounds[levelNames.length];
			percentagesBounds = new BitmapFont.TextBounds[levelNames.length];
			// The widest row gives the smallest x; for example, width 1000 with a 400-wide name
			// and a 100-wide percentage gives x = (1000 - 530) / 2 = 235 and rightX = 765.
			leftX = Float.MAX_VALUE;
			
			for(int i = 0; i < levelNames.length; i++) {
				// Scale is set before each measurement because bounds depend on the font's current
				// scale; the results are copied because BitmapFont.getBounds reuses one bounds
				// object between calls.
				font.setScale(MainMenuScreen.FONT_SCALE_NORMAL);
				levelNamesBounds[i] = new BitmapFont.TextBounds(font.getBounds(levelNames[i]));
				font.setScale(MainMenuScreen.FONT_SCALE_SMALL);
				composersBounds[i] = new BitmapFont.TextBounds(font.getBounds(composers[i]));
				percentagesBounds[i] = new BitmapFont.TextBounds(font.getBounds(percentages[i]));
				
				float x = (width - levelNamesBounds[i].width - percentagesBounds[i].width - 30) / 2;
				if(x < leftX) {
					leftX = x;
					rightX = x + levelNamesBounds[i].width + percentagesBounds[i].width + 30;
				}
			}
			widthOnLastRender = width;
		}
		
		for(int i = 0; i < levelNames.length; i++) {
			String levelName = levelNames[i];
			String composer = composers[i];
			String percentage = percentages[i];

			BitmapFont.TextBounds nameBounds = levelNamesBounds[i];
			BitmapFont.TextBounds composerBounds = composersBounds[i];
			BitmapFont.TextBounds percentageBounds = percentagesBounds[i];
			
			// Level 0 is never locked; level i is locked while level i-1's best score is below
			// 0.75. The flags are recomputed every frame, and pressedSelect reads them.
			isLocked[i] = i > 0 && prefs.getFloat(levelNames[i-1] + "_best_score", 0) < 0.75f;
			boolean iIsLocked = isLocked[i];
			// Rows are rotated so the selected one is at the top, and rows before it follow the
			// last row with an extra half row. Each step is three name heights: with 4 levels and
			// selection 2, rows 2, 3, 0 and 1 get 0, 3, 7.5 and 10.5 name heights.
			float y = height - MainMenuScreen.TOP_OFFSET -
					levelNamesBounds[i].height*3 * (i < selectedOptionIndex ? levelNames.length-selectedOptionIndex+i+0.5f : i-selectedOptionIndex);
			
			y -= (i != selectedOptionIndex && !isLocked[selectedOptionIndex]) ? LEVELS_GAP : 0;
			// Taken before y moves down to the composer line, so LOCKED is drawn between the name
			// and composer lines.
			float yLocked = y - LEVELNAME_AUTHOR_GAP;
			float x = leftX;
			
			Color color = (i == selectedOptionIndex) ? SELECTED_COLOR : Color.WHITE;
			// Gray for locked rows overrides the selection colour.
			color = (iIsLocked) ? Color.GRAY : color;

			textRenderer.setScale(MainMenuScreen.FONT_SCALE_NORMAL);
			textRenderer.render(levelName, x, y, color);

			x = rightX - percentageBounds.width;
			textRenderer.render(percentage, x, y, color);

			x = leftX;
			y -= (nameBounds.height + LEVELNAME_AUTHOR_GAP);
			textRenderer.setScale(MainMenuScreen.FONT_SCALE_SMALL);
			textRenderer.render(composer, x, y, color);

			// y is recomputed for every row, so this step only positions the difficulty picker
			// beneath the taller of the composer and percentage text.
			y -= (composerBounds.height > percentageBounds.height ? composerBounds.height : percentageBounds.height);

			if (i == selectedOptionIndex && !iIsLocked) {
				BitmapFont.TextBounds bounds = font.getBounds("EASY");
				// EASY is left-aligned at leftX, MEDIUM centred between the column edges and HARD
				// right-aligned at rightX; only the chosen difficulty is highlighted.
				x = leftX;
				y -= 30;
				color = (selectedDifficultyIndex == 0) ? SELECTED_COLOR : Color.GRAY;
				textRenderer.render("EASY", x, y, color);

				bounds = font.getBounds("MEDIUM");
				x = leftX + (rightX - leftX - bounds.width) / 2;
				color = (1 == selectedDifficultyIndex) ? SELECTED_COLOR : Color.GRAY;
				textRenderer.render("MEDIUM", x, y, color);

				bounds = font.getBounds("HARD");
				x = rightX - bounds.width;
				color = (2 == selectedDifficultyIndex) ? SELECTED_COLOR : Color.GRAY;
				textRenderer.render("HARD", x, y, color);

				y -= bounds.height;
			}
			
			if(iIsLocked) {
				color = Color.RED;
				// Measured at the normal scale so the LOCKED label is centred between the column
				// edges.
				font.setScale(MainMenuScreen.FONT_SCALE_NORMAL);
				BitmapFont.TextBounds bounds = font.getBounds("LOCKED");
				x = leftX + (rightX - leftX - bounds.width) / 2;
				textRenderer.render("LOCKED", x, yLocked, color);
			}
		}
	}
	
	@Override
	public void pressedDown() {
		super.pressedDown();
		// The cast requires every level's metadata to hold an Integer under "difficulty"; a
		// missing entry fails on unboxing.
		selectedDifficultyIndex = (Integer) levelMetaDatas[selectedOptionIndex].get("difficulty");
	}
	
	@Override
	public void pressedUp() {
		super.pressedUp();
		selectedDifficultyIndex = (Integer) levelMetaDatas[selectedOptionIndex].get("difficulty");
	}
	
	@Override
	public void pressedLeft() {
		// Wraps from EASY to HARD.
		selectedDifficultyIndex--;
		if (selectedDifficultyIndex < 0)
			selectedDifficultyIndex = 2;
		// The choice is stored in the shared metadata map, which is the same map passed to
		// loadLevel on select.
		levelMetaDatas[selectedOptionIndex].put("difficulty", selectedDifficultyIndex);
	}
	
	@Override
	public void pressedRight() {
		selectedDifficultyIndex++;
		if (selectedDifficultyIndex > 2)
			selectedDifficultyIndex = 0;
		levelMetaDatas[selectedOptionIndex].put("difficulty", selectedDifficultyIndex);
	}
	
	@Override
	public SubMenu pressedSelect() {
		// Locked levels ignore select; the method always returns null, so no submenu is pushed.
		if (!isLocked[selectedOptionIndex])
			SoundOfSpace.getInstance().loadLevel(levelMetaDatas[selectedOptionIndex]);
		
		return null;
	}

	@Override
	int getOptionCount() {
		return levelNames.length;
	}

}
