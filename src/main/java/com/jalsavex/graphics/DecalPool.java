/*
 * Keeps one libGDX Pool of decals per loaded texture, keyed by the texture's GL object handle, so
 * decals are reused instead of rebuilt for each note. obtain looks the texture up in the game's
 * AssetManager, so the texture must already be loaded. free finds the pool again through the
 * decal's own texture, and dispose drops all pools.
 */
package com.jalsavex.graphics;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Pool;
import com.jalsavex.mechanics.SoundOfSpace;

public class DecalPool implements Disposable {
	
	private IntMap<Pool<Decal>> pools;
	
	public DecalPool() {
		pools = new IntMap<Pool<Decal>>(8);
	}
	
	
	public Decal obtain(String textureFile, final int width, final int height) {
		
		final AssetManager assetManager = SoundOfSpace.getAssetManager();
		final Texture texture = assetManager.get(textureFile, Texture.class);
		final int textureHandle = texture.getTextureObjectHandle();
		
		
		Pool<Decal> pool = pools.get(textureHandle);
		
		if (pool == null) {
			// Width and height are captured from the call that creates this pool. Later obtain
			// calls for the same texture therefore get new decals of that first size.
			pool = new Pool<Decal>() {
				@Override
				protected Decal newObject() {
					final Decal newDecal = Decal.newDecal(new TextureRegion(texture), true);
					newDecal.setDimensions(width, height);
					
					return newDecal;
				}
				
			};
			
			pools.put(textureHandle, pool);
		}
		
		return pool.obtain();			
		
	}
	
	public void free(Decal decal) {
		final int textureHandle = decal.getTextureRegion().getTexture().getTextureObjectHandle();
		final Pool<Decal> pool = pools.get(textureHandle);
		if (pool != null) {
			pool.free(decal);
		} else {
			throw new RuntimeException("Tried to free a decal that was not managed by DecalPool");
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.badlogic.gdx.utils.Disposable#dispose()
	 */
	@Override
	public void dispose() {
		pools.clear();
	}

}
