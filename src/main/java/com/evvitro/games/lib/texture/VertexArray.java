/*
 * Wraps an OpenGL array buffer of interleaved float vertex data. The constructor copies the floats
 * into a direct native-order buffer, uploads them, and works out each attribute's component size
 * and the per-vertex stride. bindArray then enables each attribute and points it at its byte
 * offset within the stride. G.currentBuffer records the bound buffer so bindBuffer can skip a bind
 * that is already in place. Every method here that binds updates it.
 */
package com.evvitro.games.lib.texture;

import android.opengl.GLES20;

import com.elranor.engine.core.G;
import com.evvitro.games.lib.glutil.VertexAttribute;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class VertexArray
{
	public static final VertexAttribute[] color2DVertexAttributes =
			{
					new VertexAttribute(0, VertexAttribute.GLKVertexAttribType.GLKVertexAttribPosition, 2, GLES20.GL_FLOAT) // Position
			};

	public static final VertexAttribute[] texture2DVertexAttributes =
			{
					new VertexAttribute(0, VertexAttribute.GLKVertexAttribType.GLKVertexAttribPosition, 2, GLES20.GL_FLOAT),                // POSITION
					new VertexAttribute(2, VertexAttribute.GLKVertexAttribType.GLKVertexAttribTexCoord0, 2, GLES20.GL_FLOAT)    // CHAR_TEXTURE_COORDS
			};

	public static final VertexAttribute[] texture2DColorVertexAttributes =
			{
					new VertexAttribute(0, VertexAttribute.GLKVertexAttribType.GLKVertexAttribPosition, 2, GLES20.GL_FLOAT),                // POSITION
					new VertexAttribute(2, VertexAttribute.GLKVertexAttribType.GLKVertexAttribTexCoord0, 2, GLES20.GL_FLOAT),    // CHAR_TEXTURE_COORDS
					new VertexAttribute(3, VertexAttribute.GLKVertexAttribType.GLKVertexAttribColor, 4, GLES20.GL_FLOAT)        // CHAR_COLOR_COORDS
			};

	public static final VertexAttribute[] texture3DVertexAttributes =
			{
					new VertexAttribute(0, VertexAttribute.GLKVertexAttribType.GLKVertexAttribPosition, 3, GLES20.GL_FLOAT),                // POSITION
					new VertexAttribute(1, VertexAttribute.GLKVertexAttribType.GLKVertexAttribNormal, 3, GLES20.GL_FLOAT),        // NORMAL
					new VertexAttribute(2, VertexAttribute.GLKVertexAttribType.GLKVertexAttribTexCoord0, 2, GLES20.GL_FLOAT)    // TEXTURE
			};

	/**
	 * Bytes per vertex, summed over all attributes.
	 */
	public int stride = 0;
	/**
	 * Bytes per component for each attribute, in attribute order.
	 */
	public int[] componentSizes;

	public boolean isStatic;

	public int vertexArray;
	public FloatBuffer floatBuffer;
	public int vertexBuffer;
	public int vertexDataSize;
	public int vertexAttributeCount;
	public VertexAttribute[] vertexAttributes;

	/**
	 * Per-vertex counts and byte offsets for position, normal and texture coordinates; these are
	 * set only for the three known layouts.
	 */
	public int psPerVertex;
	public int nmPerVertex;
	public int uvPerVertex;
	public int psOffset;
	public int nmOffset;
	public int uvOffset;

	public static List<VertexArray> vertexArrays = new ArrayList<VertexArray>();

	public void dealloc()
	{
		int[] buffers = {vertexBuffer};
		GLES20.glDeleteBuffers(1, buffers, 0);
	}

	public VertexArray(float[] vertexData, int dataSize, int attrCount, VertexAttribute[] attributes, boolean isStatic)
	{
		this.isStatic = isStatic;
		vertexAttributeCount = attrCount;
		vertexAttributes = attributes;
		int[] buffers = new int[1];
		GLES20.glGenBuffers(1, buffers, 0);
		vertexBuffer = buffers[0];
		// GL reads from native memory, so the buffer is direct and in native byte order, at 4
		// bytes per float.
		floatBuffer = ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		floatBuffer.put(vertexData).position(0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
		G.currentBuffer = vertexBuffer;
		// The size passed is in bytes, four per float.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, floatBuffer.capacity() * 4, floatBuffer, isStatic ? GLES20.GL_DYNAMIC_DRAW : GLES20.GL_STATIC_DRAW);
		componentSizes = new int[vertexAttributeCount];
		for (int i = 0; i < vertexAttributeCount; i++)
		{
			// Byte types take 1 byte and short types 2; anything else counts as 4. For
			// texture2DColorVertexAttributes this gives a stride of 2*4 + 2*4 + 4*4 = 32.
			componentSizes[i] = attributes[i].type == GLES20.GL_UNSIGNED_BYTE || attributes[i].type == GLES20.GL_BYTE ? 1 : attributes[i].type == GLES20.GL_UNSIGNED_SHORT || attributes[i].type == GLES20.GL_SHORT ? 2 : 4;
			stride += attributes[i].size * componentSizes[i];
		}
		// These are identity comparisons, so an array with the same contents but a different
		// reference matches none and leaves all counts and offsets at 0.
		if (attributes == color2DVertexAttributes)
		{
			psPerVertex = 2;
			nmPerVertex = 0;
			uvPerVertex = 0;
			psOffset = 0;
			nmOffset = 0;
			uvOffset = 0;
		}
		else if (attributes == texture2DVertexAttributes)
		{
			psPerVertex = 2;
			nmPerVertex = 0;
			uvPerVertex = 2;
			psOffset = 0;
			nmOffset = 0;
			// Two position floats take 8 bytes, so texture coordinates start at byte 8.
			uvOffset = 8;
		}
		else if (attributes == texture3DVertexAttributes)
		{
			psPerVertex = 3;
			nmPerVertex = 3;
			uvPerVertex = 2;
			psOffset = 0;
			// Three position floats take 12 bytes, so normals start at 12 and texture coordinates
			// at 24.
			nmOffset = 12;
			uvOffset = 24;
		}
		if (!isStatic)
		{
			this.vertexDataSize = dataSize;
		}
	}

	public void bindArray()
	{
		bindBuffer();
		// Offsets build up in bytes, on the premise that the attributes are interleaved in the
		// listed order. For texture2DVertexAttributes that is 0 for position and 8 for texture
		// coordinates, with a stride of 16.
		int offset = 0;
		for (int i = 0; i < vertexAttributeCount; i++)
		{
			GLES20.glEnableVertexAttribArray(vertexAttributes[i].index.getValue());
			GLES20.glVertexAttribPointer(vertexAttributes[i].index.getValue(), vertexAttributes[i].size, vertexAttributes[i].type, false, stride, offset);
			offset += vertexAttributes[i].size * componentSizes[i];
		}
	}

	public void bindBuffer()
	{
		if (G.currentBuffer != vertexBuffer)
		{
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
			G.currentBuffer = vertexBuffer;
		}
	}

	/**
	 * Generates a new buffer name and uploads the retained floatBuffer into it again, replacing
	 * vertexBuffer.
	 */
	public void reBufferData()
	{
		int[] buffers = new int[1];
		GLES20.glGenBuffers(1, buffers, 0);
		vertexBuffer = buffers[0];
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
		G.currentBuffer = vertexBuffer;
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, floatBuffer.capacity() * 4, floatBuffer, isStatic ? GLES20.GL_DYNAMIC_DRAW : GLES20.GL_STATIC_DRAW);
	}
}
