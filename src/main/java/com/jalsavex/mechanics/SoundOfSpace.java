/*
 * Acts as the application entry point: create builds the asset manager with custom loaders,
 * connects the scoring, display and rendering objects to Mechanics as listeners, and then opens
 * the main menu. Screens are arrays of display layers. changeScreen shows a progress screen at
 * once and only queues the next screen's assets, while render polls the asset manager each frame
 * and swaps in the queued screen when loading finishes. Levels run in a cycle: loadLevel queues
 * the instrument and switches to the level stack, levelStarting fetches that instrument and hands
 * keyboard input to Mechanics, and levelEnded undoes both and returns to the menu.
 */
package com.jalsavex.mechanics;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.jalsavex.graphics.DisplayLayer;
import com.jalsavex.graphics.LevelScreen;
import com.jalsavex.graphics.ProgressScreen;
import com.jalsavex.graphics.RenderProducer;
import com.jalsavex.graphics.ScoreScreen;
import com.jalsavex.graphics.galaxy.Galaxy;
import com.jalsavex.graphics.menu.MainMenuScreen;
import com.jalsavex.instrument.Instrument;
import com.jalsavex.util.InstrumentLoader;
import com.jalsavex.util.InstrumentLoaderParam;
import com.jalsavex.util.LevelLoader;
import com.jalsavex.util.LevelParameter;
import com.jalsavex.util.ShaderLoader;

import java.util.Map;

/**
 * Entry point of game. Switches to the main menu screen on creation.
 * Holds <code>Instrument</code> and all <code>DisplayLayer</code> Objects.
 */
public class SoundOfSpace implements ApplicationListener, LevelListener {
    
    /**
     * Indices into layerStacks, passed to changeScreen.
     */
    private static final int SCREEN_MAIN_MENU = 0;
    private static final int SCREEN_LEVEL = 1;

    /**
     * Assigned in create, not in a constructor, so getInstance returns null and the static
     * accessors below fail until create has run.
     */
    private static SoundOfSpace instance;
    
    public static SoundOfSpace getInstance() {
        return instance;
    }
    
    public static AssetManager getAssetManager() {
        return instance.assetManager;
    }
    
    public static ScoreCalculator getScoreCalculator() {
        return instance.scoreCalculator;
    }

    private AssetManager assetManager;

    private DisplayLayer[][] layerStacks;

    /**
     * currentScreen is the stack rendered each frame; futureScreen is non-null only while its
     * assets are still loading, and progressScreen is shown during that time.
     */
    private DisplayLayer[] currentScreen, futureScreen, progressScreen;

    private MainMenuScreen menu;

    private LevelScreen lvlScreen;

    private String instrumentName;
    private Instrument instrument;
    
    private ScoreCalculator scoreCalculator;

    /*
     * (non-Javadoc)
     * @see com.badlogic.gdx.ApplicationListener#create()
     */
    @Override
    public void create() {
        // Set first, so the static accessors work for everything create builds afterwards.
        instance = this;
        
        assetManager = new AssetManager();
        // These loaders let assetManager.load accept shaders, levels and instruments by class.
        assetManager.setLoader(ShaderProgram.class, new ShaderLoader());
        assetManager.setLoader(Level.class, new LevelLoader());
        assetManager.setLoader(Instrument.class, new InstrumentLoader());
        assetManager.setErrorListener(new AssetErrorListener() {

            @Override
            public void error(AssetDescriptor asset, Throwable throwable) {
                // Load failures are only logged here; nothing is rethrown.
                System.err.println("Failed loading asset: " + throwable);
                throwable.printStackTrace();
            }

        });

        /* Connect Visualization to GUI */
        Mechanics mechanics = Mechanics.getInstance();

        scoreCalculator = new ScoreCalculator();
        // Registered as both a note and a level listener, so levelStarting resets the score and
        // note share before any note events for the new level arrive.
        mechanics.addNoteEventListener(scoreCalculator);
        mechanics.addLevelListener(scoreCalculator);

        Galaxy galaxy = new Galaxy();
        mechanics.addNoteEventListener(galaxy);
        scoreCalculator.addScoreListener(galaxy);

        lvlScreen = new LevelScreen();
        mechanics.addNoteEventListener(lvlScreen);
        mechanics.addLevelListener(lvlScreen);

        RenderProducer producer = new RenderProducer();
        mechanics.addNoteEventListener(producer.producer);

        ScoreScreen scoreScreen = new ScoreScreen();
        scoreCalculator.addScoreListener(scoreScreen);
        mechanics.addNoteEventListener(scoreScreen);
        mechanics.addLevelListener(scoreScreen);
        
        menu = new MainMenuScreen();
        
        layerStacks = new DisplayLayer[3][];
        progressScreen = new DisplayLayer[] { new ProgressScreen() };
        
        layerStacks[SCREEN_MAIN_MENU] = new DisplayLayer[] { menu };
        layerStacks[SCREEN_LEVEL] = new DisplayLayer[] { galaxy, lvlScreen, producer, scoreScreen };

        // Added last, so among the level listeners this one is told about a level ending after the
        // score calculator has stored the best score.
        mechanics.addLevelListener(this);

        changeScreen(SCREEN_MAIN_MENU);
    }

    private void changeScreen(int screenIndex) {
        // stop rendering and unload current screen
        if (currentScreen != null) {
            hideScreen(currentScreen);
            unloadAssetsOfScreen(currentScreen);
        }
        
        // While assets load, no processor receives keyboard input; levelStarting later hands input
        // to Mechanics.
        Gdx.input.setInputProcessor(null);
        
        // switch to progress screen
        currentScreen = progressScreen;
        loadAssetsOfScreen(progressScreen);
        // Blocks until the progress screen's own assets are ready, because that screen is shown at
        // once.
        assetManager.finishLoading();
        showScreen(progressScreen);

        // start loading future screen
        futureScreen = layerStacks[screenIndex];
        // Only queued here; render advances the loading one step per frame.
        loadAssetsOfScreen(futureScreen);
        
        // start rendering current screen (progress screen)
        showScreen(currentScreen);
    }

    private void showScreen(DisplayLayer[] screen) {
        for (DisplayLayer layer : screen)
            layer.show();
    }

    private void hideScreen(DisplayLayer[] screen) {
        for (DisplayLayer layer : screen)
            layer.hide();
    }

    private void loadAssetsOfScreen(DisplayLayer[] screen) {
        for (DisplayLayer layer : screen) {
            layer.loadAssets(assetManager);
        }
    }
    
    private void unloadAssetsOfScreen(DisplayLayer[] screen) {
        for (DisplayLayer layer : screen) {
            layer.unloadAssets(assetManager);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.badlogic.gdx.ApplicationListener#resize(int, int)
     */
    @Override
    public void resize(int width, int height) {
        for (DisplayLayer layer : currentScreen)
            layer.resize(width, height);
    }

    /*
     * (non-Javadoc)
     * @see com.badlogic.gdx.ApplicationListener#pause()
     */
    @Override
    public void pause() {
        for (DisplayLayer layer : currentScreen)
            layer.pause();
    }

    /*
     * (non-Javadoc)
     * @see com.badlogic.gdx.ApplicationListener#resume()
     */
    @Override
    public void resume() {
        for (DisplayLayer layer : currentScreen)
            layer.resume();
    }

    /*
     * (non-Javadoc)
     * @see com.badlogic.gdx.ApplicationListener#render()
     */
    @Override
    public void render() {
        // Logs any frame longer than 0.05 s, that is, below 20 frames per second.
        if (Gdx.graphics.getDeltaTime() > 0.05f)
            System.err.println("Long delta time: " + Gdx.graphics.getDeltaTime());
        
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        if (futureScreen != null) {
            // update returns true once every queued asset, including the instrument queued by
            // loadLevel, has finished loading. Only then are the progress layers unloaded and
            // hidden and the queued stack made current.
            if (assetManager.update()) {
                // switch to future screen
                unloadAssetsOfScreen(progressScreen);
                hideScreen(progressScreen);
                currentScreen = futureScreen;
                futureScreen = null;
                showScreen(currentScreen);
            }
        }
        
        // While loading is still in progress, currentScreen is the progress screen.
        for (DisplayLayer layer : currentScreen) {
            layer.render();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.badlogic.gdx.ApplicationListener#dispose()
     */
    @Override
    public void dispose() {
        assetManager.dispose();
    }

    /**
     * Expects "file" to hold a String and "difficulty" an Integer. Any other type makes the casts
     * throw, and a missing difficulty fails when it is unboxed.
     */
    public void loadLevel(Map<String, Object> levelMetaData) {
        String levelFile = (String) levelMetaData.get("file");
        LevelParameter levelParam = new LevelParameter((Integer) levelMetaData.get("difficulty"));
        lvlScreen.setLevel(levelFile, levelParam);
        InstrumentLoaderParam instrumentParam = new InstrumentLoaderParam(levelMetaData);
        instrumentName = instrumentParam.name;
        // Queued under instrumentName before the screen change, so it loads together with the
        // level stack. levelStarting looks it up by the same name.
        assetManager.load(instrumentName, Instrument.class, instrumentParam);
        changeScreen(SCREEN_LEVEL);
    }

    @Override
    public void levelStarting(Level level) {
        // Gets the instrument loaded during the screen change and registers it so it receives note
        // events from Mechanics.
        instrument = assetManager.get(instrumentName, Instrument.class);
        Mechanics.getInstance().addNoteEventListener(instrument);
        
        // Mechanics receives keys only from this point on, once a level has actually started.
        Gdx.input.setInputProcessor(Mechanics.getInstance());
    }

    @Override
    public void levelEnded(Level level) {
        // Reverses levelStarting: the instrument stops getting note events and its asset is
        // released before the menu is reloaded.
        Mechanics.getInstance().removeNoteEventListener(instrument);
        assetManager.unload(instrumentName);
        instrument = null;

        Gdx.input.setInputProcessor(menu);
        changeScreen(SCREEN_MAIN_MENU);
    }

}
