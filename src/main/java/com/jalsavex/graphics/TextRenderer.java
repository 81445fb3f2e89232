package com.jalsavex.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.jalsavex.mechanics.SoundOfSpace;

/**
 * Draws text with the bitmap font and the "font" shader. Every method except loadAssets and
 * unloadAssets fetches these from the game's asset manager, so the assets must have finished
 * loading before any of them is called.
 */
public class TextRenderer {
    public static final String FONT_TEXTURE_FILE = "fonts/Existence-Light.png";
    public static final String FONT_FILE = "fonts/Existence-Light.fnt";

    public static final String FONT_REQUIRED_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!?_., ";   // Characters from the provided prepopulated characters
    private static final float FONT_SPREAD = 1.6f;

    private SpriteBatch batch;

    public void loadAssets(AssetManager assetManager) {
        assetManager.load("font", ShaderProgram.class);

        TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
        // The MipMapLinearLinear min filter set below needs mip levels in the page texture.
        textureParameter.genMipMaps = true; // Disabled by default
        assetManager.load(FONT_TEXTURE_FILE, Texture.class, textureParameter);

        BitmapFontLoader.BitmapFontParameter fontParameter = new BitmapFontLoader.BitmapFontParameter();
        fontParameter.minFilter = Texture.TextureFilter.MipMapLinearLinear;
        fontParameter.magFilter = Texture.TextureFilter.Linear;
        fontParameter.flip = false;
        // The font reads its page texture from the asset manager under these image paths. This
        // entry must match the texture key loaded above.
        fontParameter.bitmapFontData = new BitmapFont.BitmapFontData(Gdx.files.internal(FONT_FILE), false);
        fontParameter.bitmapFontData.imagePaths = new String[] {
                FONT_TEXTURE_FILE,
        };

        assetManager.load(FONT_FILE, BitmapFont.class, fontParameter);
    }

    /**
     * Unload keys must be the same keys used in loadAssets.
     */
    public void unloadAssets(AssetManager assetManager) {
        assetManager.unload("font");
        assetManager.unload(FONT_TEXTURE_FILE);
        assetManager.unload(FONT_FILE);
    }

    /**
     * Set the font scale and the matching font shader uniforms
     */
    public void setScale(float scale) {
        AssetManager assetManager = SoundOfSpace.getAssetManager();
        BitmapFont font = assetManager.get(FONT_FILE, BitmapFont.class);
        ShaderProgram fontShader = assetManager.get("font", ShaderProgram.class);

        font.setScale(scale);
        // setUniformf writes to the shader program currently in use. Call this while the font
        // shader is bound, for example between begin() and end(). Text queued before is drawn
        // first, with the scale it was queued with.
        if (this.batch != null) this.batch.flush();
        fontShader.setUniformf("u_scale", scale);

        fontShader.setUniformf("u_spread", FONT_SPREAD);
    }

    public void render(CharSequence text, float left, float baseline) {
        render(text, left, baseline, Color.WHITE);
    }

    /**
     * Prepare the given batch to render text with the style of the text renderer
     */
    public void begin(SpriteBatch batch) {
        ShaderProgram fontShader = SoundOfSpace.getAssetManager().get("font", ShaderProgram.class);
        batch.setShader(fontShader);

        // Kept for render() and end(). Calling either before begin() has no batch to use.
        this.batch = batch;
    }

    public void end() {
        // This only restores the batch's default shader. It does not end the batch.
        this.batch.setShader(null);
    }

    /**
     * Render text with the style of the text renderer in the given position
     */
    public void render(CharSequence text, float left, float baseline, Color color) {
        AssetManager assetManager = SoundOfSpace.getAssetManager();
        BitmapFont font = assetManager.get(FONT_FILE, BitmapFont.class);

        // The colour stays on the shared font after this call, so later draws that skip render()
        // inherit it.
        font.setColor(color);
        font.draw(this.batch, text, left, baseline);
    }

    /**
     * Returns the loaded font
     */
    public BitmapFont getFont() {
        return SoundOfSpace.getAssetManager().get(FONT_FILE, BitmapFont.class);
    }
}
