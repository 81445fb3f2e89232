/*
 * Draws the producer model's sprites each frame through one SpriteBatch, and passes show, asset
 * loading and unloading on to the model. Resize keeps the batch's projection matched to the screen
 * in pixels.
 */
package com.jalsavex.graphics;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The layer that draws the {@link ProducerModel}'s sprites in the lower left corner of the screen.
 */
public class RenderProducer implements DisplayLayer {

	public ProducerModel producer = new ProducerModel();

	private SpriteBatch batch = new SpriteBatch();

	@Override
	public void render() {
		// Every draw must fall between begin and end; sprites are drawn in list order, so later
		// ones cover earlier ones.
		batch.begin();
		for (Sprite sprite : producer.sprites) {
			sprite.draw(batch);
		}
		batch.end();
	}

	@Override
	public void show() {
		producer.init();
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void resize(int width, int height) {
		// Maps one unit to one pixel with the origin at the lower left, so sprite positions are
		// screen coordinates.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
	}

	@Override
	public void loadAssets(AssetManager assetManager) {
		producer.loadTextures(assetManager);
	}

	@Override
	public void unloadAssets(AssetManager assetManager) {
		producer.unloadTextures(assetManager);
	}
}
