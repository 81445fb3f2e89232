/*
 * Lifecycle contract for a screen layer: loading and unloading assets through an AssetManager,
 * plus show, hide, render, resize, pause and resume.
 */
package com.jalsavex.graphics;

import com.badlogic.gdx.assets.AssetManager;

public interface DisplayLayer  {	
	public void render();

	public void show();
	
	public void hide();
	
	public void pause();
	
	public void resume();

	public void resize(final int width, final int height);

	void loadAssets(AssetManager assetManager);

	void unloadAssets(AssetManager assetManager);
}
