package com.jalsavex.graphics.galaxy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.TimeUtils;
import com.jalsavex.graphics.Assets;
import com.jalsavex.graphics.DisplayLayer;
import com.jalsavex.instrument.Note;
import com.jalsavex.mechanics.Constants;
import com.jalsavex.mechanics.NoteAccuracy;
import com.jalsavex.mechanics.NoteEvent;
import com.jalsavex.mechanics.NoteEventListener;
import com.jalsavex.mechanics.ScoreListener;
import com.jalsavex.mechanics.SoundOfSpace;

/**
 * Galaxy represents the score visualization of a song.
 * Which is a group of stars that appear over time to complete a galaxy streched from the middle of the screen
 * Stars are defined by their attributes, which are, position, celestial value and color
 */
public class Galaxy implements Disposable, DisplayLayer, NoteEventListener, ScoreListener {
    // FIELDS
    // Limit of the number of stars we draw
    private static final int MAX_STARS = 5000;
    // Camera & sprite batch for rendering textures
    public  static PerspectiveCamera camera;
    private SpriteBatch spriteBatch = new SpriteBatch();
    // Aspect in order to keep the drawing proportion for resizing purpose
    private float aspectRatio = (float)Gdx.graphics.getWidth() / Gdx.graphics.getHeight();

     // Mesh of all the stars on the screen (aka the galaxy)
    private Mesh galaxyMesh;
    // Used to generate enough randomness for the star distribution etc.
    private RandomXS128 rand;

    // Time attributes in order to pass to the shader
    // Galaxy's birthday, allows us to animate the gradient
    private long galaxyBirthTime;

    // Number of stars drawn from the mesh
    private int starsCount;
    private int lastStarsCount;
    // Time of the last increment on the number of drawn stars
    private long lastStarCountIncrementTime;

    // Current score of the song
    private float score;
    
    private GalacticCenterSprite galaxyHalo;

    // METHODS
    /**
     * Constructor of Galaxy
     * Initialize a perspective camera which is located based on the Constants values
     * Also initialize the random generator
     */
    public Galaxy() {
        // Viewport height is fixed at 2. Resizing changes only the width, 2 * aspect ratio.
        camera = new PerspectiveCamera(30, 2f * aspectRatio, 2f);
        camera.position.set(Constants.CAMERA_POSITION);
        camera.lookAt(Constants.CAMERA_TARGET.x, Constants.CAMERA_TARGET.y, Constants.CAMERA_TARGET.z);
        camera.far = 7000f;

        rand = new RandomXS128();
    }

    @Override
    public void render() {
        // First update the camera one last time (TODO this could be done only if the values have actually changed)
    	camera.update();
    	
        // Background goes first with its own batch, so the halo and stars end up on top of it.
        spriteBatch.begin();
        Texture bgTexture = SoundOfSpace.getAssetManager().get(Assets.TEXTURE_LEVEL_BACKGROUND);
        spriteBatch.draw(bgTexture, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        spriteBatch.end();
        
        // Render the galactic halo
        this.galaxyHalo.render();
        
        // Perform OpenGL related things
        enableGLState();
        // Gimme my shaders
        ShaderProgram shader = SoundOfSpace.getAssetManager().get("galaxy");
        // And my textures
        Texture starCoreTex = SoundOfSpace.getAssetManager().get("assets/neutronStar.png");
        // The halo uses unit 4 and the core uses unit 0, matching the u_texture uniforms below.
        // Unit 0 is bound last, so it is the active unit afterwards.
        Texture haloTex = SoundOfSpace.getAssetManager().get("assets/starHalo.png");
        // Let's start cooking
        shader.begin();
        // Pass textures
        haloTex.bind(4);
        starCoreTex.bind(0);
        // Pass uniforms
        // Seconds since show(). This drives the gradient animation.
        float time = (TimeUtils.millis() - galaxyBirthTime) / 1000f;
        float timeSinceLastStarCountIncrement = (TimeUtils.millis() - lastStarCountIncrementTime) / 1000f;

        shader.setUniformMatrix("mvp", camera.combined);
        shader.setUniformf("time", time);
        shader.setUniformi("lastStarsCount", lastStarsCount);
        shader.setUniformf("timeSinceLastStarCountIncrement", timeSinceLastStarCountIncrement);
        shader.setUniformi("u_textureHalo", 4);
        shader.setUniformi("u_textureCore", 0);
        shader.setUniformf("u_score", score);
        // Then render the galaxy
        galaxyMesh.render(shader, GL20.GL_POINTS, 0, starsCount);
        // TODO: Add click on stars functionality (vertex attribs i guess)
        shader.end();
        // Finish OpenGL things
        disableGLState();
    }

    /**
     * Enable some OpenGL states for the rendering of the glowing stars
     */
    private void enableGLState() {
        // Lets the vertex shader set each point's size and lets points be textured as sprites.
        Gdx.gl20.glEnable(34370); // GL_VERTEX_PROGRAM_POINT_SIZE
        Gdx.gl20.glEnable(34913); // GL_POINT_SPRITE

        // Enable blending, so the halo textures can mixed
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // Disable depth test
        Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
    }

    /**
     * Disable the OpenGL states for the rendering of the glowing stars
     */
    private void disableGLState() {
        Gdx.gl20.glDisable(34370); // GL_VERTEX_PROGRAM_POINT_SIZE
        Gdx.gl20.glDisable(34913); // GL_POINT_SPRITE

        // Depth testing is not turned back on here.
        Gdx.gl20.glDisable(GL20.GL_BLEND);
    }

    /**
     * Create a star
     */
    private void createStar(NoteEvent e) {
        AssetManager assetManager = SoundOfSpace.getAssetManager();
        // Get the note from the event
        int numberOfNotes = e.getPlayedNote().getPlainNoteCount();

        // One pass per plain note, so each successful chord note adds its own stars.
        for(int i = 0; i < numberOfNotes; i++) {	//For chords
            if(e.isSuccessful()) {
                // Update the number of notes
                lastStarsCount = starsCount;
                // Update the time
                lastStarCountIncrementTime = TimeUtils.millis();
                // Star added, increment by a value depending on the note accuracy
                int increment = NoteAccuracy.values().length - e.getAccuracy().ordinal();

                // Punish a bit more bad success
                increment *= increment;
                // The mesh holds MAX_STARS stars, so no more than that are drawn.
                starsCount = Math.min(starsCount + increment, MAX_STARS);
                
                // Enhance opacity of the halo galactic center
                this.galaxyHalo.update();
            }
        }
    }

    /**
     * Init the galaxy's mesh with randomly distributed stars
     */
    private void initGalaxyMesh() {
        // distance, two angles, celestial | R,G,B
        final int STRIDE = 7;
        // Array for the stride and vertice count
        float[] verts = new float[MAX_STARS * STRIDE];

        for (int i = 0; i < verts.length; i += STRIDE) {
            // Polar coordinates
            verts[i] = rand.nextFloat() * rand.nextFloat() * rand.nextFloat() * 750f;
            // Angle in 0 to PI/4, also skewed toward 0.
            verts[i+1] = (rand.nextFloat() * (float)Math.PI / 4f) * rand.nextFloat();
            verts[i+2] = rand.nextFloat() * 2f * (float)Math.PI;

            // Celestial value
            verts[i+3] = rand.nextFloat() * rand.nextFloat() * rand.nextFloat();

            // Colors
            setColorFromDistanceToCenter(verts, i+4, verts[i]);            
        }

        // Static mesh of MAX_STARS vertices with no indices.
        this.galaxyMesh = new Mesh(
        		true, 
        		MAX_STARS,
        		0,
        		new VertexAttribute(VertexAttributes.Usage.Position, 4, "a_position"),
        		new VertexAttribute(VertexAttributes.Usage.Color, 3, "a_color")
        );

        this.galaxyMesh.setVertices(verts);
    }

	/**
	 * Method allowing us to get the star color depending on its centrality.
	 * It is based on the Constants values, which we provide to populate the array.
	 * This is done with a linear interpolation between gradient colors.
	 * @param target the array storing all the stars information
	 * @param targetOffset the offset used to know where to put the information for one star in the array
	 * @param distFromCenter the distanceToCenter which is used to get the color
	 */
	private final void setColorFromDistanceToCenter(float[] target, int targetOffset, float distFromCenter) {
		// Find which gradient layout we will use
		int gradientNumber = 0;
		// Picks the gradient segment and the remainder inside it. With a range of 100, distance
		// 250 gives segment 2 and remainder 50. A distance exactly on a boundary stays in the
		// lower segment. GALAXY_GRADIENT_RANGE must be positive, and GALAXY_COLORS needs a row for
		// every segment up to 750.
		while (distFromCenter > Constants.GALAXY_GRADIENT_RANGE) {
			distFromCenter -= Constants.GALAXY_GRADIENT_RANGE;
			gradientNumber++;
		}

		// Linearly interpolate between two colors
		target[targetOffset]   = Constants.GALAXY_COLORS[gradientNumber][0] + distFromCenter * (Constants.GALAXY_GRADIENT_VECTORS[gradientNumber][0] / Constants.GALAXY_GRADIENT_RANGE);
		target[targetOffset+1] = Constants.GALAXY_COLORS[gradientNumber][1] + distFromCenter * (Constants.GALAXY_GRADIENT_VECTORS[gradientNumber][1] / Constants.GALAXY_GRADIENT_RANGE);
		target[targetOffset+2] = Constants.GALAXY_COLORS[gradientNumber][2] + distFromCenter * (Constants.GALAXY_GRADIENT_VECTORS[gradientNumber][2] / Constants.GALAXY_GRADIENT_RANGE);
	}

    @Override
    public void notePlayed(NoteEvent e) {}

    @Override
    public void noteStopped(NoteEvent e, Note stoppedNote) {}

    @Override
    public void noteMissed(NoteEvent e) {}

    @Override
    public void noteApproaching(NoteEvent e) {}

    /**
     * Stars are added only when a note starts.
     */
    @Override
    public void noteStarted(NoteEvent e, Note startedNote) {
        createStar(e);
    }

    @Override
    public void dispose() {
        this.spriteBatch.dispose();
        // The mesh is null before show() and after hide().
        if(this.galaxyMesh != null)
            this.galaxyMesh.dispose();
    }

    /**
     * Method which must be called by the controller, when the window is resized
     * Allows us to keep the perspective, by changing the camera viewport depending on the aspect ratio
     */
    public void resize() {
        aspectRatio = (float)Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
        // Takes effect on the next render(), which calls camera.update().
        camera.viewportWidth = 2f * aspectRatio;
    }

    @Override
    public void resize(int width, int height) {
    	aspectRatio = (float)width / height;
        camera.viewportWidth = 2f * aspectRatio;
    }

    @Override
    public void show() {
    	// Init galactic center
    	this.galaxyHalo = new GalacticCenterSprite(camera, "assets/galacticHalo.png", 2f);
    	
        // Init galaxy mesh
        initGalaxyMesh();

        // Initialize time
        galaxyBirthTime = TimeUtils.millis();
        // Four stars are visible before any note is played.
        starsCount = 4;
        lastStarsCount = 0;
        lastStarCountIncrementTime = galaxyBirthTime;
    }

    @Override
    public void hide() {
    	// The halo texture is disposed here; the asset manager's later unload only drops it.
    	galaxyHalo.dispose();
    	galaxyHalo = null;
    	
        // Dispose because there is no point wasting all that memory etc ...
        galaxyMesh.dispose();
        galaxyMesh = null;
    }

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void loadAssets(AssetManager assetManager) {
        assetManager.load("assets/neutronStar.png", Texture.class, Assets.TEXTURE_PARAM_MIPMAP_LINEAR);
        assetManager.load("assets/starHalo.png", Texture.class, Assets.TEXTURE_PARAM_MIPMAP_LINEAR);
        assetManager.load("assets/galacticHalo.png", Texture.class, Assets.TEXTURE_PARAM_MIPMAP_LINEAR);
        // Loaded from an AssetDescriptor, so unloading uses its fileName.
        assetManager.load(Assets.TEXTURE_LEVEL_BACKGROUND);
        // Shader
        assetManager.load("galaxy", ShaderProgram.class);
    }

    @Override
    public void unloadAssets(AssetManager assetManager) {
        assetManager.unload("assets/neutronStar.png");
        assetManager.unload("assets/starHalo.png");
        assetManager.unload("assets/galacticHalo.png");
        assetManager.unload(Assets.TEXTURE_LEVEL_BACKGROUND.fileName);
        assetManager.unload("galaxy");
    }

    @Override
    public void scoreChanged(float newScore) {
        // Passed to the shader as u_score on the next render.
        score = newScore;
    }
}
