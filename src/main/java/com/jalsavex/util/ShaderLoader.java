/*
 * Compiles a ShaderProgram from a vertex and fragment source pair named after the asset, during
 * the manager's synchronous load step. The file argument is unused, since its resolver returns
 * null.
 */
package com.jalsavex.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;

public class ShaderLoader extends
    SynchronousAssetLoader<ShaderProgram, ShaderParameter> {

  private static final String SHADER_PATH = "shaders/";

  public ShaderLoader() {
    super(new FileHandleResolver() {
      @Override
      public FileHandle resolve(String fileName) {
        return null;
      }
    });
  }

  @Override
  public ShaderProgram load(AssetManager assetManager, String fileName,
      FileHandle file, ShaderParameter parameter) {

    // For the name "blur" this reads shaders/blur.vert and shaders/blur.frag as internal files.
    FileHandle vertex = Gdx.files.internal(SHADER_PATH + fileName + ".vert");
    FileHandle fragment = Gdx.files.internal(SHADER_PATH + fileName + ".frag");
    ShaderProgram shader = new ShaderProgram(vertex, fragment);
    // A failed compile throws with the shader log rather than returning an unusable program.
    if (!shader.isCompiled()) {
      throw new RuntimeException("Shader with name \"" + fileName
          + "\" could not be compiled: " + shader.getLog());
    }

    return shader;
  }

  @Override
  public Array<AssetDescriptor> getDependencies(String fileName,
      FileHandle file, ShaderParameter parameter) {
    // No other assets are needed first.
    return null;
  }

}
