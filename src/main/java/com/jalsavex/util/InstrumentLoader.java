/*
 * Builds an Instrument from its parameter's name and note names, not from a file, since the
 * resolver yields no file handle. loadAsync stores it in a field, and loadSync must follow to
 * return it.
 */
package com.jalsavex.util;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.jalsavex.instrument.Instrument;

public class InstrumentLoader extends
		AsynchronousAssetLoader<Instrument, InstrumentLoaderParam> {

	private Instrument instrument;

	public InstrumentLoader() {
		super(NullFileHandleResolver.getInstance());
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName,
			FileHandle file, InstrumentLoaderParam parameter) {
		instrument = new Instrument(parameter.name, parameter.noteNames);
	}

	@Override
	public Instrument loadSync(AssetManager manager, String fileName,
			FileHandle file, InstrumentLoaderParam parameter) {
		Instrument ret = instrument;
		// Clearing the field stops the loader from holding the instrument after handing it over.
		instrument = null;
		return ret;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName,
			FileHandle file, InstrumentLoaderParam parameter) {
		return null;
	}

}
