/*
 * Holds no settings and gives ShaderLoader its typed parameter class.
 */
package com.jalsavex.util;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class ShaderParameter extends AssetLoaderParameters<ShaderProgram> {

}
