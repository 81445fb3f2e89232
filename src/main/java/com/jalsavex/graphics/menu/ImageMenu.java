/*
 * Draws a single texture from the shared asset manager, centred horizontally and hung below the
 * menu's top offset. The menu has no options, so selecting does nothing and it stays on screen
 * until the caller pops it.
 */
package com.jalsavex.graphics.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavex.graphics.TextRenderer;
import com.jalsavex.mechanics.SoundOfSpace;

public class ImageMenu extends SubMenu {

	private AssetDescriptor<Texture> textureDescriptor;
	private SpriteBatch batch = new SpriteBatch();
	private float additionalTopOffset;
	
	public ImageMenu(AssetDescriptor<Texture> textureDescriptor) {
		this(textureDescriptor, 0);
	}

	public ImageMenu(AssetDescriptor<Texture> textureDescriptor,
			float additionalTopOffset) {
		this.textureDescriptor = textureDescriptor;
		this.additionalTopOffset = additionalTopOffset;
	}

	@Override
	int getOptionCount() {
		return 0;
	}

	@Override
	void render(SpriteBatch batch, TextRenderer textRenderer) {
		Texture texture = SoundOfSpace.getAssetManager().get(textureDescriptor);
		// Centres the texture horizontally; for a 1280-wide window and a 600-wide texture, x =
		// 340.
		float x = (Gdx.graphics.getWidth() - texture.getWidth()) / 2f;
		// y is the texture's bottom edge, so its top edge sits TOP_OFFSET plus the extra offset
		// below the window top.
		float y = Gdx.graphics.getHeight() - texture.getHeight() - MainMenuScreen.TOP_OFFSET - additionalTopOffset;
		batch.draw(texture, x, y);
	}

	@Override
	SubMenu pressedSelect() {
		return null;
	}
	
}
