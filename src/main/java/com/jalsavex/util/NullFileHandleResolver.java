/*
 * Shared resolver mapping every name to a null file handle, for loaders that build assets from
 * parameters alone and use names only as keys.
 */
package com.jalsavex.util;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public final class NullFileHandleResolver implements FileHandleResolver {

	private static NullFileHandleResolver instance = new NullFileHandleResolver();

	private NullFileHandleResolver() {
	}

	public static NullFileHandleResolver getInstance() {
		return instance;
	}

	@Override
	public FileHandle resolve(String fileName) {
		return null;
	}

}
