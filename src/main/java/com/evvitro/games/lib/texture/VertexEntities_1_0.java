/*
 * Parses version 1.0 vertex data: an attribute count and one entry per attribute, an entity count
 * and a descriptor for each entity, then all remaining bytes as floats in one VertexArray.
 * drawEntity binds that array and draws the descriptor's vertex range with its primitive type.
 */
package com.evvitro.games.lib.texture;

import android.opengl.GLES20;

import com.elranor.engine.core.IntRef;
import com.evvitro.games.lib.glutil.VertexAttribute;
import com.evvitro.games.lib.interop.NSData;

public class VertexEntities_1_0 extends VertexEntitiesProtocol
{
	/**
	 * These fields have no initializers because initFromData fills them from inside the base
	 * constructor, and an initializer would run afterwards and overwrite them.
	 */
	VertexArray vertexArray;
	int entityCount;
	VertexEntityDescriptor_1_0[] entityDescriptors;

	public VertexEntities_1_0(NSData inNSData, IntRef offset)
	{
		super(inNSData, offset);
	}

	public void dealloc()
	{
	}

	@Override
	public void initFromData(NSData inNSData, IntRef offset)
	{
		int numVertexAttributes = inNSData.getInt(offset);
		VertexAttribute[] vertexAttributes = new VertexAttribute[numVertexAttributes];
		for (int i = 0; i < numVertexAttributes; i++)
		{
			// The four arguments are read one by one from the advancing offset, so the data has to
			// follow this order.
			vertexAttributes[i] = new VertexAttribute(inNSData.getInt(offset), VertexAttribute.GLKVertexAttribType.getFromData(inNSData, offset), inNSData.getInt(offset), inNSData.getInt(offset));
		}

		entityCount = inNSData.getInt(offset);
		entityDescriptors = new VertexEntityDescriptor_1_0[entityCount];
		for (int i = 0; i < entityCount; i++)
		{
			entityDescriptors[i] = new VertexEntityDescriptor_1_0(inNSData.getInt(offset), inNSData.getInt(offset), inNSData.getInt(offset));
		}

		// Every byte left after the descriptors is taken as vertex floats; a remainder of fewer
		// than 4 bytes is dropped.
		int dataLen = (inNSData.length() - offset.value) / 4;
		float[] data = new float[dataLen];
		inNSData.getBytes(data, offset);

		// Passed as static, so the VertexArray leaves its vertexDataSize unset.
		vertexArray = new VertexArray(data, dataLen, numVertexAttributes, vertexAttributes, true);
	}

	@Override
	public void drawEntity(int entityIndex)
	{
		vertexArray.bindArray();
		// entityIndex must be below entityCount.
		GLES20.glDrawArrays(entityDescriptors[entityIndex].type, entityDescriptors[entityIndex].start, entityDescriptors[entityIndex].length);
	}

}
