package com.jalsavex.graphics.galaxy;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.jalsavex.mechanics.Constants;
import com.jalsavex.mechanics.SoundOfSpace;

/** Sprite for displaying a glowing galactic center */
public class GalacticCenterSprite extends GalacticSprite {
	protected Decal centerSprite;
	private Camera camera;
	private DecalBatch batch;
	private CameraGroupStrategy groupStrategy;
	
	/**
	 * Initializes a galactic center sprite
	 * @param camera the camera used by the galaxy visualization
	 * @param spritePath the path to the galactic center sprite
	 * @param scaleFactor the ratio by which we will multiply the galactic center size, to fit it right. Usually 1 or 2
	 */
	public GalacticCenterSprite(Camera camera, String spritePath, float scaleFactor) {
		this.camera = camera;
		// Starts invisible. update() then sets alpha from the score.
		this.opacity = 0;
		
		this.groupStrategy = new CameraGroupStrategy(camera);
		this.batch = new DecalBatch(groupStrategy);
		
		// spritePath must already be loaded as a Texture in the asset manager.
		this.centerSprite = Decal.newDecal(1024, 1024, new TextureRegion(SoundOfSpace.getAssetManager().get(spritePath, Texture.class)), true);
		this.centerSprite.setColor(1, 1, 1, 0);
		this.fitToGalaxy(scaleFactor);
		
		centerSprite.lookAt(camera.position, camera.up);
	}
	
	/**
	 * Initializes a galactic center sprite
	 * @param spriteName the path to the galactic center sprite
	 */
	public GalacticCenterSprite(Camera camera, String spriteName) { this(camera, spriteName, 1f); }
	
	void dispose() {
		this.centerSprite.getTextureRegion().getTexture().dispose();
		this.batch.dispose();
		this.groupStrategy.dispose();
	}
	
	private void fitToGalaxy(float scaleFactor) {
		float cameraGalaxyDistance = (float) Math.sqrt(
				Constants.CAMERA_POSITION[0] * Constants.CAMERA_POSITION[0] +
				Constants.CAMERA_POSITION[1] * Constants.CAMERA_POSITION[1] +
				Constants.CAMERA_POSITION[2] * Constants.CAMERA_POSITION[2]);
		
		int glowSize = 2;
		float galacticRadius = 750;
		// Gives 2048, as in GalacticAmbience. With scaleFactor 2 the halo is 4096 units wide.
		while (glowSize < galacticRadius * 2)
			glowSize <<= 1;
		
		float[] galacticGlowPos = new float[] {
				-camera.position.x / cameraGalaxyDistance * (galacticRadius * 1.4f),
				-camera.position.y / cameraGalaxyDistance * (galacticRadius * 1.4f),
				-camera.position.z / cameraGalaxyDistance * (galacticRadius * 1.4f),
				glowSize
		};
		
		centerSprite.setPosition(galacticGlowPos[0], galacticGlowPos[1], galacticGlowPos[2]);
		centerSprite.setDimensions(galacticGlowPos[3] * scaleFactor, galacticGlowPos[3] * scaleFactor);
	}
	
	public void update() {
		// The score is used directly as alpha, so it is expected to stay within 0 to 1.
		centerSprite.setColor(1, 1, 1, SoundOfSpace.getScoreCalculator().getScore());
	}
	
	public void render() {
		batch.add(centerSprite);
		// Flushed at once so the halo is drawn before anything rendered after it in the same
		// frame.
		batch.flush();
	}
}
