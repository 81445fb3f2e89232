/*
 * Pulls an instrument's name and note names out of a level's metadata map for InstrumentLoader.
 */
package com.jalsavex.util;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.jalsavex.instrument.Instrument;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class InstrumentLoaderParam extends
		AssetLoaderParameters<Instrument> {

	public String name;
	public List<String> noteNames;

	public InstrumentLoaderParam(Map<String, Object> levelMetadata) {
		// A missing "instrument" entry makes the following lookups throw, and the casts check no
		// list elements.
		Map<String, Object> instrumentMetadata = (Map<String, Object>) levelMetadata
				.get("instrument");

		this.name = (String) instrumentMetadata.get("name");
		this.noteNames = (List<String>) instrumentMetadata.get("notes");
	}

}
