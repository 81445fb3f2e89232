/*
 * Builds a fixed textured surface for the instrument once, sized from the screen width at
 * construction. The mesh is a strip of six vertices forming two connected quads that bend at a
 * middle edge. render binds each instrument texture in turn and redraws the same mesh with the
 * "line" shader. That shader and every texture in Assets.TEXTURES_INSTRUMENT must be loaded before
 * render is called.
 */
package com.jalsavex.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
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

public class InstrumentVisualization {

	private static final float INSTRUMENT_PARTS_START_OFFSET = -500f;
	private static final float INSTRUMENT_PARTS_GAP_LEFT = 60;
	private static final float INSTRUMENT_PARTS_GAP_RIGHT = 30;
	private Matrix4 modelMatrix;
	private Mesh mesh;

	private static final float[] TEXTURE_MAPPING_DEFAULT;
	
	/**
	 * Height of the surface in world units. The constructor centres it on y = 0, so it runs from
	 * -187.2 to 187.2.
	 */
	private static final float INSTRUMENT_HEIGHT = 374.4f;
	
	static {
		TEXTURE_MAPPING_DEFAULT = new float[8];
		TEXTURE_MAPPING_DEFAULT[0] = 0;
		TEXTURE_MAPPING_DEFAULT[1] = 1;
		
		TEXTURE_MAPPING_DEFAULT[2] = 0;
		TEXTURE_MAPPING_DEFAULT[3] = 1;
		
		TEXTURE_MAPPING_DEFAULT[4] = 0;
		TEXTURE_MAPPING_DEFAULT[5] = 0;
		
		TEXTURE_MAPPING_DEFAULT[6] = 0;
		TEXTURE_MAPPING_DEFAULT[7] = 0;
	}
	
	public InstrumentVisualization(final Matrix4 modelMatrix) {	
		this.modelMatrix = modelMatrix;
		final float width = Gdx.graphics.getWidth();
		final float yStart = -INSTRUMENT_HEIGHT / 2f;
		
		// The three x positions scale with screen width, while the height is fixed. At 1920 pixels
		// they are 134.4, 57.6 and -384, so a different resolution changes the surface's
		// proportions.
		Vector3 bottomLeft = new Vector3(width * 0.07f, yStart, -75);
		Vector3 top = new Vector3(width * 0.03f, yStart, 30);
		Vector3 bottomRight = new Vector3(width * -0.2f, yStart, 30);
		
		final int vertsCount = 6;
		final float[] instrumentVertices = new float[vertsCount * 5];
		
		// position (x, y, z) followed by texture coordinates (u, v) for each vertex
		int pos = 0;
		// Each pair of vertices shares x and z and differs only in height. u is 0 at the lower
		// vertex and 1 at the upper one, while v falls from 1 through 0.61 to 0 along the three
		// edges. The first quad therefore shows 39 percent of the texture's v range and the second
		// quad shows the remaining 61 percent.
		instrumentVertices[pos++] = bottomLeft.x;
		instrumentVertices[pos++] = bottomLeft.y ;
		instrumentVertices[pos++] = bottomLeft.z;		
		instrumentVertices[pos++] = 0f;
		instrumentVertices[pos++] = 1f;	
		// Raising y after the lower vertex is written gives the upper vertex of the pair from the
		// same point.
		bottomLeft.y += INSTRUMENT_HEIGHT;
		
		instrumentVertices[pos++] = bottomLeft.x;
		instrumentVertices[pos++] = bottomLeft.y ;
		instrumentVertices[pos++] = bottomLeft.z;		
		instrumentVertices[pos++] = 1f;
		instrumentVertices[pos++] = 1f;
		
		
		instrumentVertices[pos++] = top.x;
		instrumentVertices[pos++] = top.y ;
		instrumentVertices[pos++] = top.z;		
		instrumentVertices[pos++] = 0f;
		instrumentVertices[pos++] = 0.61f;
		top.y += INSTRUMENT_HEIGHT;
		
		instrumentVertices[pos++] = top.x;
		instrumentVertices[pos++] = top.y ;
		instrumentVertices[pos++] = top.z;		
		instrumentVertices[pos++] = 1f;
		instrumentVertices[pos++] = 0.61f;
		
		
		
		instrumentVertices[pos++] = bottomRight.x;
		instrumentVertices[pos++] = bottomRight.y ;
		instrumentVertices[pos++] = bottomRight.z;		
		instrumentVertices[pos++] = 0f;
		instrumentVertices[pos++] = 0f;	
		bottomRight.y += INSTRUMENT_HEIGHT;
		
		instrumentVertices[pos++] = bottomRight.x;
		instrumentVertices[pos++] = bottomRight.y ;
		instrumentVertices[pos++] = bottomRight.z;		
		instrumentVertices[pos++] = 1f;
		instrumentVertices[pos++] = 0f;
		
		
		
		
		
		
		// The mesh is static and has no index buffer. The attribute names must match the inputs of
		// the "line" shader.
		this.mesh = new Mesh(true, vertsCount, 0, 
				new VertexAttribute(Usage.Position, 3, "a_position"), 
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord")
		);
		
		this.mesh.setVertices(instrumentVertices);
		
		
	}
	
	
	
	public void render(Matrix4 mvp) {		
		
		final AssetManager assetManager = SoundOfSpace.getAssetManager();
		final ShaderProgram lineShader = assetManager.get("line", ShaderProgram.class);
		
		lineShader.begin();
		lineShader.setUniformMatrix("u_projectionViewMatrix", mvp);
		// Eight floats sent as vec4 data, which makes two four-component values.
		lineShader.setUniform4fv("u_textureMapping", TEXTURE_MAPPING_DEFAULT, 0, TEXTURE_MAPPING_DEFAULT.length);
		
		for (AssetDescriptor<?> textureDescriptor : Assets.TEXTURES_INSTRUMENT) {
			final Texture texture = (Texture) assetManager.get(textureDescriptor);
			texture.bind();
			
			// As a triangle strip, the six vertices give four triangles, each new vertex forming a
			// triangle with the two before it.
			mesh.render(lineShader, GL20.GL_TRIANGLE_STRIP);						
		}	
		
		
		
		lineShader.end();
	}
}
