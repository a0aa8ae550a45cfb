/*
 * Describes one texture file read from NSData: its path under a folder, size, wrap mode and mipmap
 * flag. The image is fetched lazily from the shared TextureController on load or bind and handed
 * back on unload. prepareLoad and prepareUnload only move loadCount, and load and unload reset it
 * to zero.
 */
package com.evvitro.games.lib.texture;

import com.elranor.engine.core.IntRef;
import com.evvitro.games.lib.interop.FixedPoint;
import com.evvitro.games.lib.interop.NSData;

public class TextureImage
{
	public String fileName;
	public TextureControllerImage image;

	public FixedPoint size;
	public Texture.ImageWrap imageWrap;
	public boolean useMipmapping;
	public boolean isStatic;

	public int loadCount;

	public TextureImage(NSData data, IntRef offset, String folder)
	{
		// Each read advances offset, so the fields must be read in this order to match the data
		// layout.
		fileName = folder + "/" + data.getStringAtIndex(offset);
		image = null;
		size = FixedPoint.FixedPointMake(data, offset);
		imageWrap = Texture.ImageWrap.getItem(data.getByte(offset));
		useMipmapping = data.getBoolean(offset);
		// mipmapping is always forced on, whatever the data says
		useMipmapping = true;
		isStatic = false;
		loadCount = 0;
	}

	public void dealloc()
	{
		unload();
	}

	public void prepareLoad()
	{
		loadCount++;
	}

	public void prepareUnload()
	{
		loadCount--;
	}

	public int load()
	{
		if (image == null)
		{
			// The controller call runs only on the first load after construction or unload; later
			// loads reuse the held image.
			image = TextureController.sharedTextureController().getTexture(fileName, imageWrap, useMipmapping);
		}
		loadCount = 0;
		return image.textureID;
	}

	public void unload()
	{
		if (image != null)
		{
			TextureController.sharedTextureController().releaseTexture(image);
			image = null;
		}
		loadCount = 0;
	}

	public void bind()
	{
		load();
		// load runs first, so image is set before it is bound.
		image.bind();
	}
}
