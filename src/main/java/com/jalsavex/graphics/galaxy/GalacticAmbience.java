/*
 * Builds six camera-facing decals from the six ambience textures and places each one, through
 * fitToGalaxy, at the same point on the far side of the galaxy from the camera, sized 2048 by
 * 2048. The textures are static and shared by every instance, while the decals are made per
 * instance and exposed both as separate fields and in the sprites array. The constructor sets
 * their placement once.
 */
package com.jalsavex.graphics.galaxy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.jalsavex.mechanics.Constants;

public class GalacticAmbience {
		
	/**
	 * Created when the class is first loaded, so that must happen once the Gdx graphics context
	 * exists.
	 */
	private static Texture ambience1 = new Texture(Gdx.files.internal("assets/galacticAmbience/galaxyAmbience1.png"));
	private static Texture ambience2 = new Texture(Gdx.files.internal("assets/galacticAmbience/galaxyAmbience2.png"));
	private static Texture ambience3 = new Texture(Gdx.files.internal("assets/galacticAmbience/galaxyAmbience3.png"));
	private static Texture ambience4 = new Texture(Gdx.files.internal("assets/galacticAmbience/galaxyAmbience4.png"));
	private static Texture ambience5 = new Texture(Gdx.files.internal("assets/galacticAmbience/galaxyAmbience5.png"));
	private static Texture ambience6 = new Texture(Gdx.files.internal("assets/galacticAmbience/galaxyAmbience6.png"));
	

	public Decal sprite1;
	public Decal sprite2;
	public Decal sprite3;
	public Decal sprite4;
	public Decal sprite5;
	public Decal sprite6;
	
	public Decal[] sprites;
	
	public GalacticAmbience(PerspectiveCamera camera){
		sprite1 = Decal.newDecal(1024, 1024, new TextureRegion(ambience1), true);
		sprite2 = Decal.newDecal(1024, 1024, new TextureRegion(ambience2), true);
		sprite3 = Decal.newDecal(1024, 1024, new TextureRegion(ambience3), true);
		sprite4 = Decal.newDecal(1024, 1024, new TextureRegion(ambience4), true);
		sprite5 = Decal.newDecal(1024, 1024, new TextureRegion(ambience5), true);
		sprite6 = Decal.newDecal(1024, 1024, new TextureRegion(ambience6), true);
		
		this.sprites = new Decal[6];
		
		this.sprites[0] = sprite1;
		this.sprites[1] = sprite2;
		this.sprites[2] = sprite3;
		this.sprites[3] = sprite4;
		this.sprites[4] = sprite5;
		this.sprites[5] = sprite6;
		
		// Each decal is fitted at scale 1 and then turned toward the camera's current position and
		// up vector.
		for (Decal sprite : sprites) {
			fitToGalaxy(1f, sprite, camera);
			sprite.lookAt(camera.position, camera.up);
		}
	}
	
	//Nothing for now
	public void update(){
		
	}
	
	// Same as in GalacticCenterSprite
	private void fitToGalaxy(float scaleFactor, Decal sprite, PerspectiveCamera camera) {
		// Length of the configured camera position; the live camera position below is divided by
		// it, which gives a unit direction when the two agree.
		float cameraGalaxyDistance = (float) Math.sqrt(
				Constants.CAMERA_POSITION[0] * Constants.CAMERA_POSITION[0] +
				Constants.CAMERA_POSITION[1] * Constants.CAMERA_POSITION[1] +
				Constants.CAMERA_POSITION[2] * Constants.CAMERA_POSITION[2]);
		
		// Smallest power of two not below the galaxy diameter: 2 doubles through 1024, which is
		// under 1500, and stops at 2048.
		int glowSize = 2;
		float galacticRadius = 750;
		while (glowSize < galacticRadius * 2)
			glowSize <<= 1;
		
		float[] galacticGlowPos = new float[] {
				-camera.position.x / cameraGalaxyDistance * (galacticRadius * 1.4f),
				-camera.position.y / cameraGalaxyDistance * (galacticRadius * 1.4f),
				-camera.position.z / cameraGalaxyDistance * (galacticRadius * 1.4f),
				glowSize
		};
		
		sprite.setPosition(galacticGlowPos[0], galacticGlowPos[1], galacticGlowPos[2]);
		sprite.setDimensions(galacticGlowPos[3] * scaleFactor, galacticGlowPos[3] * scaleFactor);
	}

}
