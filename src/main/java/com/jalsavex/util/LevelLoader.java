/*
 * Loads a Level from an internal file, passing the difficulty from its parameter. The Level is
 * built in loadAsync and held in a field until loadSync returns it and clears the field.
 */
package com.jalsavex.util;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.jalsavex.mechanics.Level;

public class LevelLoader extends
		AsynchronousAssetLoader<Level, LevelParameter> {

	private Level level;

	public LevelLoader() {
		// The asset name is resolved as an internal, read-only path.
		super(new InternalFileHandleResolver());
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName,
			FileHandle file, LevelParameter parameter) {
		this.level = new Level(file, parameter.difficulty);
	}

	@Override
	public Level loadSync(AssetManager manager, String fileName,
			FileHandle file, LevelParameter parameter) {
		Level ret = this.level;
		this.level = null;
		return ret;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName,
			FileHandle file, LevelParameter param) {
		return null;
	}
}
