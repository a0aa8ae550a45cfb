/*
 * Loads a binary vertex file from the "GameResources" folder, reads a leading float version, and
 * for version 1.0 hands the rest of the data to VertexEntities_1_0; any other version leaves
 * entities null. Texture images are assigned separately, one per entity index. drawEntity binds
 * the matching image when there is one and then draws through entities.
 */
package com.evvitro.games.lib.texture;

import com.elranor.engine.core.IntRef;
import com.evvitro.games.lib.interop.NSArray;
import com.evvitro.games.lib.interop.NSData;
import com.evvitro.games.lib.interop.NSMutableArray;

import java.util.Locale;

public class VertexEntities
{
	public NSMutableArray<TextureImage> textureImages;
	public VertexEntitiesProtocol entities;

	public VertexEntities(String fileName)
	{
		// fileName is appended with no separator between it and the folder name.
		NSData data = new NSData(String.format(Locale.US, "%s%s", "GameResources", fileName));

		IntRef offset = new IntRef();

		float versionFloat = data.getFloatAtIndex(offset);

		if (versionFloat == 1.0f)
		{
			entities = new VertexEntities_1_0(data, offset);
		}
	}

	public void assignTextureImage(TextureImage textureImage)
	{
		// Replaces any earlier list, so entity 0 uses this image and other entities bind none.
		textureImages = new NSMutableArray<TextureImage>();
		textureImages.add(textureImage);
	}

	public void assignTextureImages(NSArray<TextureImage> textureImages)
	{
		this.textureImages = new NSMutableArray<TextureImage>(textureImages);
	}

	public void assignTextureImagesFromFrameGroup(FrameGroup frameGroup)
	{
		textureImages = new NSMutableArray<TextureImage>(frameGroup.frameCount());
		for (int i = 0; i < frameGroup.frameCount(); i++)
		{
			textureImages.addObject(frameGroup.frameAtIndex(i).textureImage);
		}
	}

	public void drawEntity(int entityIndex)
	{
		// An entity with no matching image draws with whatever texture is already bound.
		if (textureImages != null && entityIndex < textureImages.count())
		{
			textureImages.objectAtIndex(entityIndex).bind();
		}
		entities.drawEntity(entityIndex);
	}

}
