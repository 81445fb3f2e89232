/*
 * Carries the difficulty that LevelLoader passes with the level file to the Level constructor.
 */
package com.jalsavex.util;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.jalsavex.mechanics.Level;

public class LevelParameter extends AssetLoaderParameters<Level> {

	public int difficulty;

	public LevelParameter(int difficulty) {
		this.difficulty = difficulty;
	}
}
