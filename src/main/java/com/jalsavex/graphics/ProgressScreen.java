/*
 * Draws a loading bar: a white strip three pixels high, centred vertically, whose length is the
 * asset manager's progress times the screen width.
 */
package com.jalsavex.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jalsavex.mechanics.SoundOfSpace;

/**
 * Screen for showing the approximate progress of the loading of assets via an {@link AssetManager}.
 */
public class ProgressScreen implements DisplayLayer {

  private static final float PROGRESS_INDICATOR_HEIGHT = 3f;

  private Camera cam;

  private ShapeRenderer shapeRenderer;

  public ProgressScreen() {
    // prepare orthographic camera:
    this.cam = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

    shapeRenderer = new ShapeRenderer();
  }

  @Override
  public void show() {}

  @Override
  public void loadAssets(AssetManager assetManager) {}

  @Override
  public void unloadAssets(AssetManager assetManager) {}

  @Override
  public void render() {
    float progress = SoundOfSpace.getAssetManager().getProgress();
    float width = Gdx.graphics.getWidth();
    float height = Gdx.graphics.getHeight();

    // This is the bar's bottom y, e.g. 358.5 on a 720 px high screen; progress 0.5 on a 1280 px
    // wide screen gives a 640 px bar.
    float pixelHeight = (height - PROGRESS_INDICATOR_HEIGHT) / 2f;
    float pixelWidth = width * progress;

    shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
    shapeRenderer.setColor(Color.WHITE);
    shapeRenderer.rect(0f, pixelHeight, pixelWidth, PROGRESS_INDICATOR_HEIGHT);
    shapeRenderer.end();
  }

  @Override
  public void resize(int width, int height) {
    // Maps shape coordinates one to one onto window pixels, so render can work in pixels.
    shapeRenderer.setProjectionMatrix(shapeRenderer.getProjectionMatrix().setToOrtho2D(0, 0, width, height));
  }

  @Override
  public void hide() {}

  @Override
  public void pause() {}

  @Override
  public void resume() {}

}
