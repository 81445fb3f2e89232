package com.jalsavex.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.jalsavex.mechanics.SoundOfSpace;
import com.jalsavex.util.RelativeTime;

/**
 * Renders the path for a {@link NoteLine} on which {@link NoteSprite}s move from the perspective of the 'pathview'.
 */
public class NotePath {

  /** The path (!) to the notepath texture file. */
  public static final String PATH_TEXTURE = "textures/path.png";

  /** The maximum number of texture mapping vectors (4 floats each). */
  private static final int MAX_TEXTURE_MAPPING_VECS = 2;

  /** The approximate width of the whole texture file in pixels. */
  private static final int TEXTURE_WIDTH = 5;

  /** The approximate width of one pixel in the texture. In the number range of [0,1], NOT pixels. */
  private static final float PIXEL_WIDTH = 1f / TEXTURE_WIDTH;

  /** The approximate width of the middle part (the same size is used for the corners): */
  private static final float MIDDLE = PIXEL_WIDTH / 2f;

  /** Texture mapping used for default rendering. */
  private static final float[] TEXTURE_MAPPING_DEFAULT = new float[] {
      0f, 1f, MIDDLE, MIDDLE, // initial vector
      0f, 0f, 0f, 0f // empty vector
  };

  /**
   * Shares its first vector with the default mapping, so blending from this to the default mostly
   * changes the second vector.
   */
  private static final float[] TEXTURE_MAPPING_CORRECT_NOTE = new float[] {
      0f, 1f, MIDDLE, MIDDLE, // initial vector
      0.5f, 1f, 3 * PIXEL_WIDTH + MIDDLE, 4 * PIXEL_WIDTH + MIDDLE
  };

  private static final float[] TEXTURE_MAPPING_WRONG_NOTE = new float[] {
          0f, 1f, MIDDLE, MIDDLE, // initial vector
          0.5f, 1f, PIXEL_WIDTH + MIDDLE, 2 * PIXEL_WIDTH + MIDDLE
  };

  /** The mesh we're using to draw the path. */
  private Mesh triangleStrip;

  /** The current texture mapping. */
  private float[] textureMapping;

  /** The texture mapping used in the blending operation. */
  private float[] oldTextureMapping = null;

  /** The target texture mapping for the next operation. */
  private float[] newTextureMapping = null;

  /** The duration of the ongoing blend between the last to texture mappings. */
  private float blendDuration = -1f;

  /** The point (time) at which the ongoing blend operation started. */
  private RelativeTime blendStart = new RelativeTime();

  /** Defines if the ongoing blend operation is a "blend-back" operation. */
  private boolean blendBack;

  /** Temporary vector used in mesh creation. */
  private Vector3 tmp = new Vector3();

  /**
   * Creates a new NotePath, describing a line connecting the centres of all NoteSprites placed along a {@link NoteLine}.
   * 
   * @param firstPoint The position of the first NoteSprite.
   * @param lastPoint The position of the last NoteSprite.
   * @param viewUpDirection The offset from the centre line of the path to its upper and lower edges.
   */
  public NotePath(Vector3 firstPoint, Vector3 lastPoint, Vector3 viewUpDirection) {

    // Cloned because the render loop writes into textureMapping, which must not alter the shared
    // static default array.
    this.textureMapping = TEXTURE_MAPPING_DEFAULT.clone();
    // Both buffers hold all 8 floats (2 vec4) uploaded as u_textureMapping, so a full copy of
    // either always fits.
    this.oldTextureMapping = new float[4 * MAX_TEXTURE_MAPPING_VECS];
    this.newTextureMapping = new float[4 * MAX_TEXTURE_MAPPING_VECS];

    triangleStrip = createTriangleStrip(firstPoint, lastPoint, viewUpDirection);

  }

  /**
   * Creates a thin elongated mesh made of two triangles (a triangle strip) along the points between which this NotePath
   * shall be drawn. Used primarily for drawing a notepath using a pixel shader.
   * 
   * @param firstPoint The position of the first NoteSprite.
   * @param lastPoint The position of the last NoteSprite.
   * @param viewDirection The offset from the centre line of the path to its upper and lower edges.
   */
  private Mesh createTriangleStrip(Vector3 firstPoint, Vector3 lastPoint, Vector3 viewDirection) {

    // 4 vertices of 5 floats each (xyz position plus uv) make 20 floats.
    int vertexCount = 4;
    float[] verts = new float[vertexCount * (3 + 2)]; // (Vector size + texture coordinate size)
    int vertPos = 0;
    Vector3 vertex;

    // upper left
    vertex = tmp.set(firstPoint).add(viewDirection);
    verts[vertPos++] = vertex.x;
    verts[vertPos++] = vertex.y;
    verts[vertPos++] = vertex.z;
    verts[vertPos++] = 0f; // left
    verts[vertPos++] = 1f; // top

    // lower left
    vertex = tmp.set(firstPoint).sub(viewDirection);
    verts[vertPos++] = vertex.x;
    verts[vertPos++] = vertex.y;
    verts[vertPos++] = vertex.z;
    verts[vertPos++] = 0f; // left
    verts[vertPos++] = 0f; // bottom

    // upper right
    vertex = tmp.set(lastPoint).add(viewDirection);
    verts[vertPos++] = vertex.x;
    verts[vertPos++] = vertex.y;
    verts[vertPos++] = vertex.z;
    verts[vertPos++] = 1f; // right
    verts[vertPos++] = 1f; // top

    // lower right
    vertex = tmp.set(lastPoint).sub(viewDirection);
    verts[vertPos++] = vertex.x;
    verts[vertPos++] = vertex.y;
    verts[vertPos++] = vertex.z;
    verts[vertPos++] = 1f; // right
    verts[vertPos++] = 0f; // bottom

    // Static mesh with 4 vertices and no indices. The attribute order must match the 3+2 float
    // layout of verts.
    triangleStrip =
        new Mesh(true,
            vertexCount,
            0,
            new VertexAttribute(Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE),
            new VertexAttribute(Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE));

    triangleStrip.setVertices(verts);

    return triangleStrip;
  }

  /**
   * Sets the vectors for the (top/bottom left/right) texture mapping properties based on the specified array.
   * @param mapping An array of up to 8 floats defining the first 2 vectors that serve as texture mapping properties for
   *          the notepath.
   */
  private void setTextureMapping(float[] mapping) {
    // Shorter arrays are accepted; the floats after them are zeroed below.
    if (mapping.length > 4 * MAX_TEXTURE_MAPPING_VECS) {
      throw new RuntimeException("There should be " + 4 * MAX_TEXTURE_MAPPING_VECS + " floats or less, but passed "
          + mapping.length);
    }
    // Overwrite first MAX_TEXTURE_MAPPING_VECS vectors in textureMapping.
    System.arraycopy(mapping, 0, textureMapping, 0, mapping.length);
    // initialize remaining texture vectors to zero
    for (int i = mapping.length; i < textureMapping.length; i++) {
      textureMapping[i] = 0f;
    }
  }

  /**
   * Store a new texture mapping.
   * @param newTextureMapping 8 floats encoding 2 vec4 as texture mapping properties.
   * @param blendDuration Duration of blend operation between current and passed texture mapping in seconds.
   * @param blendBack If true, we will revert to the current texture mapping UI after the passed duration is over.
   */
  private void blendToTextureMapping(float[] newTextureMapping, float blendDuration, boolean blendBack) {
    // A value of -1 means no blend is running. A new blend starts only then; otherwise only the
    // clock restarts and the running blend keeps its targets.
    if (this.blendDuration == -1f) {
      System.arraycopy(this.textureMapping, 0, this.oldTextureMapping, 0, this.textureMapping.length);
      System.arraycopy(newTextureMapping, 0, this.newTextureMapping, 0, this.newTextureMapping.length);
      // With blendBack, each direction gets half the time, so there and back together last
      // blendDuration (e.g. 0.5 gives 0.25 each way).
      this.blendDuration = blendBack ? blendDuration / 2f : blendDuration;
      this.blendBack = blendBack;
    }
    this.blendStart.reset();
  }

  /**
   * Starts the wrong note effect, blending back to the default mapping.
   */
  public void startWrongNoteEffect() {
    // The effect mapping shows at once, then fades to the default over 0.5 s. If a blend is
    // already running, only its clock restarts.
    setTextureMapping(TEXTURE_MAPPING_WRONG_NOTE);
    blendToTextureMapping(TEXTURE_MAPPING_DEFAULT, 0.5f, false);
  }

  /**
   * Starts the correct note effect, blending back to the default mapping.
   */
  public void startCorrectNoteEffect() {
    setTextureMapping(TEXTURE_MAPPING_CORRECT_NOTE);
    blendToTextureMapping(TEXTURE_MAPPING_DEFAULT, 0.5f, false);
  }

  /**
   * Render the notepath.
   * @param mvp The ModelViewProjection matrix.
   */
  public void render(Matrix4 mvp) {
    // The "line" shader and the path texture must already be loaded in the asset manager before
    // the first render.
    AssetManager assetManager = SoundOfSpace.getAssetManager();
    ShaderProgram lineShader = assetManager.get("line", ShaderProgram.class);
    Texture noteTexture = assetManager.get(PATH_TEXTURE, Texture.class);
    lineShader.begin();

    noteTexture.bind();
    // Alpha blending is switched on here and left on after rendering.
    Gdx.gl.glEnable(GL20.GL_BLEND);
    Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

    lineShader.setUniformMatrix("u_projectionViewMatrix", mvp);

    // check if ongoing blend operation is finished:
    if (blendDuration != -1f) {
      // Fraction of the current blend phase elapsed; stays below 1 until the phase ends.
      float timeFactor = blendStart.getDeltaSecs() / blendDuration;
      if (timeFactor < 1f) {
        // smoothly increase size of effect
        textureMapping[1] = 1f - (1f - timeFactor) * 0.5f;
        textureMapping[4] = textureMapping[1];
        // interpolate between the old and the new mapping
        for (int i = 0; i < 3; ++i) {
          textureMapping[i] = (1f - timeFactor) * oldTextureMapping[i] + timeFactor * newTextureMapping[i];
        }
      }
      else {
        // Swapping makes the next phase run back towards the mapping held before the blend, with
        // the same halved duration.
        if (blendBack) {
          // swap old texture mapping and new texture mapping
          float[] helpMapping = this.oldTextureMapping;
          this.oldTextureMapping = this.newTextureMapping;
          this.newTextureMapping = helpMapping;
          this.blendBack = false;
          this.blendStart.reset();
        }
        else {
          // end blend operation by simply overwriting value
          System.arraycopy(this.newTextureMapping, 0, this.textureMapping, 0, this.newTextureMapping.length);
          this.blendDuration = -1f; // end blending operation
        }
      }
    }

    // Length is given in floats: 8 floats are 2 vec4.
    lineShader.setUniform4fv("u_textureMapping", textureMapping, 0, textureMapping.length);

    triangleStrip.render(lineShader, GL20.GL_TRIANGLE_STRIP);

    lineShader.end();
  }

}
