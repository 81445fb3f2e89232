/*
 * Holds shared texture filter settings and the descriptors (path, type and parameters) for the
 * textures, sounds and music that the screens load. Screens pass a descriptor to AssetManager.load
 * and get, and unload by its fileName, so the path in a descriptor is the key for all three calls.
 */
package com.jalsavex.graphics;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;

public final class Assets {

    /**
     * The three parameter objects are shared by reference, so changing a filter here changes it
     * for every descriptor built from that object.
     */
    public final static TextureParameter TEXTURE_PARAM_LINEAR  = new TextureParameter();
    public final static TextureParameter TEXTURE_PARAM_MIPMAP_LINEAR = new TextureParameter();
    public final static TextureParameter TEXTURE_PARAM_NEAREST = new TextureParameter();
    
    
    
    static {
    	
        // Linear filtering blends neighbouring texels, so textures scaled to the full-screen
        // resolution look smooth.
        TEXTURE_PARAM_LINEAR.minFilter = TextureFilter.Linear;
        TEXTURE_PARAM_LINEAR.magFilter = TextureFilter.Linear;
        
        // Nearest filtering picks a single texel, so hard pixel edges stay when the texture is
        // scaled.
        TEXTURE_PARAM_NEAREST.minFilter = TextureFilter.Nearest;
        TEXTURE_PARAM_NEAREST.magFilter = TextureFilter.Nearest;
        
        // A mipmap min filter needs mipmap levels, so genMipMaps is turned on for this parameter
        // only. Magnification takes no mipmaps.
        TEXTURE_PARAM_MIPMAP_LINEAR.minFilter = TextureFilter.MipMapLinearLinear;
        TEXTURE_PARAM_MIPMAP_LINEAR.magFilter = TextureFilter.Linear;
        TEXTURE_PARAM_MIPMAP_LINEAR.genMipMaps = true;
    }

    public final static AssetDescriptor<Texture> TEXTURE_LOGO = new AssetDescriptor<Texture>("textures/logo.png", Texture.class, TEXTURE_PARAM_LINEAR);
    public final static AssetDescriptor<Texture> TEXTURE_MENU_BACKGROUND = new AssetDescriptor<Texture>("textures/titlescreen_overkill_big.png", Texture.class, TEXTURE_PARAM_LINEAR);

    public final static AssetDescriptor<Texture> TEXTURE_NOTE = new AssetDescriptor<Texture>("textures/1note.png", Texture.class, TEXTURE_PARAM_LINEAR);

    //Level Background
    public final static AssetDescriptor<Texture> TEXTURE_LEVEL_BACKGROUND = new AssetDescriptor<Texture>("textures/levelbg.png", Texture.class, TEXTURE_PARAM_LINEAR);
    

    public final static AssetDescriptor<Texture> TEXTURE_MENU_CREDITS = new AssetDescriptor<Texture>("textures/credits.png", Texture.class, TEXTURE_PARAM_LINEAR);
    public final static AssetDescriptor<Texture> TEXTURE_MENU_CONTROLS = new AssetDescriptor<Texture>("textures/controls.png", Texture.class, TEXTURE_PARAM_LINEAR);
    
    /**
     * The array has a raw type, so elements must be cast when fetched, as InstrumentVisualization
     * does. The order here is the order in which the instrument layers are bound and drawn.
     */
    public final static AssetDescriptor[] TEXTURES_INSTRUMENT = new AssetDescriptor[]{
    	new AssetDescriptor<Texture>("textures/instrument/Instrument1.png", Texture.class, TEXTURE_PARAM_LINEAR),
    	new AssetDescriptor<Texture>("textures/instrument/Instrument2.png", Texture.class, TEXTURE_PARAM_LINEAR),
    	new AssetDescriptor<Texture>("textures/instrument/Instrument3.png", Texture.class, TEXTURE_PARAM_LINEAR),
    	new AssetDescriptor<Texture>("textures/instrument/Instrument4.png", Texture.class, TEXTURE_PARAM_LINEAR),
    	new AssetDescriptor<Texture>("textures/instrument/Instrument5.png", Texture.class, TEXTURE_PARAM_LINEAR),
    	new AssetDescriptor<Texture>("textures/instrument/Instrument6.png", Texture.class, TEXTURE_PARAM_LINEAR),
    	new AssetDescriptor<Texture>("textures/instrument/Instrument7.png", Texture.class, TEXTURE_PARAM_LINEAR),
    	new AssetDescriptor<Texture>("textures/instrument/Instrument8.png", Texture.class, TEXTURE_PARAM_LINEAR)
    };

    /**
     * Sound assets are decoded fully into memory, which suits short effects that may overlap. The
     * level screen also plays the three pulse sounds looping.
     */
    public final static AssetDescriptor<Sound> SOUND_MENU_ACK  = new AssetDescriptor<Sound>("sounds/ack.wav", Sound.class);
    public final static AssetDescriptor<Sound> SOUND_MENU_DOWN  = new AssetDescriptor<Sound>("sounds/down.wav", Sound.class);
    public final static AssetDescriptor<Sound> SOUND_MENU_UP_BACK  = new AssetDescriptor<Sound>("sounds/up_back.wav", Sound.class);
    public final static AssetDescriptor<Sound> SOUND_PULSE_EASY = new AssetDescriptor<Sound>("sounds/pulse_easy.wav", Sound.class);
    public final static AssetDescriptor<Sound> SOUND_PULSE_MEDIUM = new AssetDescriptor<Sound>("sounds/pulse_medium.wav", Sound.class);
    public final static AssetDescriptor<Sound> SOUND_PULSE_HARD = new AssetDescriptor<Sound>("sounds/pulse_hard.wav", Sound.class);
    /**
     * Music assets are streamed rather than held in memory, which suits the long ambient tracks.
     */
    public final static AssetDescriptor<Music> MUSIC_MENU = new AssetDescriptor<Music>("sounds/menuAmbient.wav", Music.class);
    public final static AssetDescriptor<Music> MUSIC_GAME_AMBI = new AssetDescriptor<Music>("sounds/gameAmbient.wav", Music.class);
   

}
