/*
 * Drives the menu screen: each frame it draws a slowly rotating star background, the logo and the
 * submenu at the top of a stack. Key presses go to that top submenu, and Select may push the
 * submenu it returns, while Back pops the stack down to, but never past, the root menu. loadAssets
 * must have queued, and the asset manager must have finished loading, every texture and sound that
 * render and keyDown fetch. show starts the looping menu music and takes over input; hide stops
 * the music. The public constants set the layout shared by the submenus.
 */
package com.jalsavex.graphics.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.jalsavex.graphics.Assets;
import com.jalsavex.graphics.DisplayLayer;
import com.jalsavex.graphics.TextRenderer;
import com.jalsavex.mechanics.SoundOfSpace;

public class MainMenuScreen implements DisplayLayer, InputProcessor {
	
	/**
	 * Distance from the window top at which every submenu's content starts.
	 */
	public static final float TOP_OFFSET = 160;
	public static final float FONT_SCALE_NORMAL = 0.5f;
	/**
	 * Half the normal scale, 0.25, used for composer, percentage and difficulty text.
	 */
	public static final float FONT_SCALE_SMALL = FONT_SCALE_NORMAL / 2;
	/**
	 * Degrees per second, since Matrix4.rotate takes its angle in degrees.
	 */
	private static final float BACKGROUND_ROTATION_PER_SEC = 0.6f;
	/**
	 * Logo width in pixels; its height follows the texture's aspect ratio.
	 */
	private static final float LOGO_WIDTH = 700f;

	private SpriteBatch batch = new SpriteBatch();
	private TextRenderer textRenderer = new TextRenderer();
	/**
	 * The bottom entry is the TopLevelMenu added in the constructor; it is never popped.
	 */
	private Array<SubMenu> subMenuStack = new Array<SubMenu>(4);
    
	/**
	 * Vertical gap between top-level options.
	 */
	final static float OPTIONS_GAP = 55;
	private float starsRotation = 0;
	private Matrix4 backgroundTransformation = new Matrix4();
    
    public MainMenuScreen() {
    	subMenuStack.add(new TopLevelMenu());
	}
    
    @Override
    public void render() {
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();

        starsRotation += Gdx.graphics.getDeltaTime() * BACKGROUND_ROTATION_PER_SEC;
        
        AssetManager assetMgr = SoundOfSpace.getAssetManager();
		Texture background = assetMgr.get(Assets.TEXTURE_MENU_BACKGROUND);
		// The square is as wide as the window diagonal, so it covers the window at any rotation;
		// an 800x600 window gives 1000.
		float backgroundWidth = (float) Math.sqrt(width*width + height*height);
		
        Texture logo = assetMgr.get(Assets.TEXTURE_LOGO);
        // Keeps the logo's aspect ratio; a 1400x400 texture gives 700 * 400 / 1400 = 200.
        float logoHeight = (float) logo.getHeight() / logo.getWidth() * LOGO_WIDTH;
        float x = (width - LOGO_WIDTH) / 2;
        // Places the logo's top edge at the window top.
        float y = height - logoHeight;
        
        batch.begin();          
        // Translates to the window centre, then rotates about the z axis, so drawing at minus half
        // the size centres the square on the pivot.
        backgroundTransformation.idt().trn(width/2, height/2, 0).rotate(0, 0, 1, starsRotation);
        batch.setTransformMatrix(backgroundTransformation);
        batch.draw(background, -backgroundWidth/2, -backgroundWidth/2, backgroundWidth, backgroundWidth);
        // Resets to identity so the logo and submenu are drawn without the rotation.
        batch.setTransformMatrix(backgroundTransformation.idt());
        batch.draw(logo, x, y, LOGO_WIDTH, logoHeight);
        
        // Only the top submenu is drawn, inside this batch's begin/end pair.
        subMenuStack.peek().render(batch, textRenderer);

        batch.end();
    }
    
    @Override
    public boolean keyDown(int keycode) {
    	// Only unlisted keys return false, which leaves them unhandled.
    	boolean handled = true;
    	SubMenu menu = subMenuStack.peek();
    	AssetManager assetManager = SoundOfSpace.getAssetManager();
        switch (keycode) {
			case Keys.UP:
				assetManager.get(Assets.SOUND_MENU_UP_BACK).play(0.5f);
				menu.pressedUp();
				break;
		case Keys.DOWN:
			assetManager.get(Assets.SOUND_MENU_DOWN).play(0.5f);
			menu.pressedDown();
			break;
		case Keys.LEFT:
			menu.pressedLeft();
			break;
		case Keys.RIGHT:
			menu.pressedRight();
			break;
		case Keys.SPACE:
		case Keys.ENTER:
			assetManager.get(Assets.SOUND_MENU_ACK).play(0.5f);
			// A null result keeps the current menu; a non-null one is pushed and becomes the menu
			// that gets input and is drawn.
			SubMenu newTopSubMenu = menu.pressedSelect();
			if(newTopSubMenu != null) {
				subMenuStack.add(newTopSubMenu);
			}
			break;
        case Keys.BACKSPACE:
        case Keys.ESCAPE:
        	assetManager.get(Assets.SOUND_MENU_UP_BACK).play(0.5f);
        	// Back on the root menu only plays the sound.
        	if(subMenuStack.size > 1) {
        		subMenuStack.pop();
        	}
        	break;
		default:
			handled = false;
    	}
    	return handled;
    }

	@Override
	public void loadAssets(AssetManager assetManager) {
		// Only queues loading; the assets must be finished loading before render and keyDown call
		// get.
		textRenderer.loadAssets(assetManager);
		assetManager.load(Assets.TEXTURE_LOGO);
		assetManager.load(Assets.TEXTURE_MENU_BACKGROUND);
		assetManager.load(Assets.TEXTURE_MENU_CREDITS);
		assetManager.load(Assets.TEXTURE_MENU_CONTROLS);
		assetManager.load(Assets.SOUND_MENU_ACK);
		assetManager.load(Assets.SOUND_MENU_DOWN);
		assetManager.load(Assets.SOUND_MENU_UP_BACK);
		assetManager.load(Assets.MUSIC_MENU);
	}

	@Override
	public void unloadAssets(AssetManager assetManager) {
		textRenderer.unloadAssets(assetManager);
		// Unloads by file name.
		assetManager.unload(Assets.TEXTURE_LOGO.fileName);
		assetManager.unload(Assets.TEXTURE_MENU_BACKGROUND.fileName);
		assetManager.unload(Assets.TEXTURE_MENU_CREDITS.fileName);
		assetManager.unload(Assets.TEXTURE_MENU_CONTROLS.fileName);
		assetManager.unload(Assets.SOUND_MENU_DOWN.fileName);
		assetManager.unload(Assets.SOUND_MENU_UP_BACK.fileName);
		assetManager.unload(Assets.MUSIC_MENU.fileName);
	}

	@Override
	public void resize(int width, int height) {
		// Maps one unit to one pixel with the origin at the bottom left, matching the window sizes
		// that render reads.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
	}

	@Override
	public void show() {
		AssetManager assetManager = SoundOfSpace.getAssetManager();
		assetManager.get(Assets.MUSIC_MENU).setLooping(true);
		assetManager.get(Assets.MUSIC_MENU).play();
		// Replaces any earlier input processor, so the menu receives keys only after show.
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void hide() {
		AssetManager assetManager = SoundOfSpace.getAssetManager();
		assetManager.get(Assets.MUSIC_MENU).stop();
	}
	
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
}
