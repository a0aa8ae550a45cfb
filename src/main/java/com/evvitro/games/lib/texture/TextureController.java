/*
 * Serves as one shared controller that turns image files into OpenGL ES 2 textures, shared by file
 * name and reference-counted, alongside a static cache of decoded Bitmaps ordered by size.
 * getTexture reuses an existing texture by raising its count. Otherwise it takes the bitmap from
 * the cache or decodes it from assets, first letting releaseSomeCacheIfNeed recycle cached bitmaps
 * when the heap nears 85% of its maximum. releaseTexture lowers counts, and freeNotUsedExcept
 * deletes GL textures whose count is zero. The GL calls need a current GL context on the calling
 * thread.
 */
package com.evvitro.games.lib.texture;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.elranor.engine.app.STApplication;
import com.elranor.engine.app.STMainActivity;
import com.elranor.engine.core.G;
import com.elranor.engine.core.M;
import com.elranor.engine.utils.STLog;
import com.evvitro.games.lib.interop.NSArray;
import com.evvitro.games.lib.interop.NSDictionary;
import com.evvitro.games.lib.interop.NSMutableArray;
import com.evvitro.games.lib.interop.NSMutableDictionary;

import java.io.InputStream;
import java.nio.IntBuffer;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class TextureController {
    private static TextureController textureController;
    /**
     * Indexed by ImageWrap.getValue(): 0 is clamp to edge, 1 is repeat, and 2 is mirrored repeat.
     */
    public static int[] imageWraps = new int[] {
        GLES20.GL_CLAMP_TO_EDGE,
        GLES20.GL_REPEAT,
        GLES20.GL_MIRRORED_REPEAT,
    };

    /**
     * Decoded bitmaps keyed by file name; bitmapsInSizeOrder holds the same names sorted largest
     * first.
     */
    public static NSDictionary<String, Bitmap> cachedBitmaps = new NSDictionary<>();
    public static NSArray<String> bitmapsInSizeOrder = new NSArray<>();

    /**
     * Live GL textures keyed by file name.
     */
    NSMutableDictionary<String, TextureControllerImage> images = new NSMutableDictionary<>();

    /**
     * The instance is created lazily without synchronization.
     */
    public static TextureController sharedTextureController() {
        if (textureController == null) {
            textureController = new TextureController();
        }

        return textureController;
    }

    /**
     * Deletes every GL texture name but leaves the map entries in place.
     */
    public void dealloc() {
        for (String key : images.keySet()) {
            TextureControllerImage img = images.get(key);
            int textureId = img.textureID;
            IntBuffer texturesBuffer = IntBuffer.allocate(1);
            texturesBuffer.put(0, textureId);
            GLES20.glDeleteTextures(1, texturesBuffer);
            texturesBuffer.get(0);
        }
    }

    public static void clearCache() {
        cachedBitmaps.clear();
        bitmapsInSizeOrder.clear();
    }

    /**
     * A name already in the cache is ignored. The comparator compares s2 to s1, so the sort is
     * descending by rowBytes times height. For example, a 1024x1024 ARGB_8888 bitmap (4096 x 1024
     * = 4 MiB) sorts ahead of a 512x512 one (1 MiB).
     */
    public static void addToCache(String name, Bitmap bitmap) {
        if (!cachedBitmaps.containsKey(name)) {
            cachedBitmaps.addObject(bitmap, name);
            bitmapsInSizeOrder.add(name);
            STLog.e("--Addedto cache: " + name);

            if (bitmapsInSizeOrder.size() > 1) {
                Collections.sort(bitmapsInSizeOrder, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return Integer.compare(cachedBitmaps.get(s2).getRowBytes() * cachedBitmaps.get(s2).getHeight(), cachedBitmaps.get(s1).getRowBytes() * cachedBitmaps.get(s1).getHeight());
                    }
                });
            }
            for (String key : bitmapsInSizeOrder) {
                STLog.w("-------" + key);
            }
        }
    }

    /**
     * Drops the name from both collections without recycling the bitmap.
     */
    public static void removeFromCache(String name) {
        if (cachedBitmaps.containsKey(name)) {
            cachedBitmaps.remove(name);
            bitmapsInSizeOrder.remove(name);
            STLog.e("--Removed from cache: " + name);
        }

        for (String key : bitmapsInSizeOrder) {
            STLog.w("-------" + key);
        }
    }

    public static NSArray<String> getBitmapsFromCacheUntilSize(int size) {
        int total = 0;
        NSArray<String> arr = new NSArray<String>();

        for(int i = bitmapsInSizeOrder.size()-1; i > 0; i--) {
            total += cachedBitmaps.get(bitmapsInSizeOrder.get(i)).getRowBytes() * cachedBitmaps.get(bitmapsInSizeOrder.get(i)).getHeight();
            if (total >= size) {
                break;
            }
        }

        return arr;
    }

    /**
     * Reusing a texture raises refCount, so each successful call should be balanced by
     * releaseTexture.
     */
    public TextureControllerImage getTexture(String textureFileName, Texture.ImageWrap imageWrap, boolean mipMap) {
        TextureControllerImage img = images.get(textureFileName);
        if (img != null) {
            img.refCount++;
            return img;
        }
        // Texture not loaded yet: take the bitmap from the cache or decode it from assets
        try {
            AssetManager am = STApplication.context.getAssets();
            InputStream istr;
            Bitmap bitmap;

            if (cachedBitmaps.containsKey(textureFileName)) {
                bitmap = cachedBitmaps.get(textureFileName);
            } else {
                istr = am.open(textureFileName);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, only the dimensions are decoded; reset then rewinds
                // the stream for the full decode, which relies on the asset stream supporting
                // reset.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(istr, null, options);
                int width = options.outWidth;
                int height = options.outHeight;
                istr.reset();

                // Estimates the memory at 4 bytes per pixel in MiB, with integer division:
                // 2048x1024 gives 8, while 256x256 gives 0.
                int spaceToGet = (width * height * 4) / 1024/1024;
                releaseSomeCacheIfNeed(spaceToGet);

                bitmap = BitmapFactory.decodeStream(istr);
                istr.close();
            }

            if (bitmap != null) {

                IntBuffer texturesBuffer = IntBuffer.allocate(1);
                texturesBuffer.put(0, 0);
                // glGenTextures writes the new texture name into slot 0 of the buffer.
                GLES20.glGenTextures(1, texturesBuffer);
                int textureId = texturesBuffer.get(0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                // G.currentTexture is updated to follow the binding, because bind() in
                // TextureControllerImage skips rebinding a name that is already active.
                G.currentTexture = textureId;

                // Uploads level 0 from the bitmap; GL keeps its own copy of the pixels, so the
                // bitmap can be recycled afterwards.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

		        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (mipMap ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR));
		        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, imageWraps[imageWrap.getValue()]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, imageWraps[imageWrap.getValue()]);

		        // Mipmaps are generated only after the level-0 upload, since glGenerateMipmap
		        // builds the other levels from it.
		        if (mipMap) {
			        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		        }

                // The constructor starts refCount at 1 for this first caller.
                img = new TextureControllerImage(textureFileName, textureId);
                images.setObject(img, textureFileName);
            } else {
                // On a null bitmap, img stays null and null is returned.
                STLog.e("Could not load texture image %s", textureFileName);
            }

            if (!cachedBitmaps.containsKey(textureFileName)) {
                if (STMainActivity.getUsedMemorySize() <= STMainActivity.getMaxHeapSize() * 0.0f) {
                    addToCache(textureFileName, bitmap);
                } else {
                    STLog.w("Could not cache: " + textureFileName);
                    bitmap.recycle();
                    STLog.w("Call GC" + textureFileName);
                    System.gc();
                }
            }

            STLog.w("Memory Used: " + STMainActivity.getUsedMemorySize());
        } catch (Exception e) {
            STLog.e(e);
        }
        return img;
    }

    /**
     * Recycles every cached bitmap before clearing both collections.
     */
    public static void clearBitmapCache() {
        for (Bitmap bitmap : cachedBitmaps.values()) {
            bitmap.recycle();
        }
        clearCache();
        System.gc();
    }

    /**
     * Recycles cached bitmaps in map iteration order, not size order. It runs a GC after each one
     * and stops once used memory plus neededSpace is within 85% of the maximum heap.
     */
    public static void releaseSomeCacheIfNeed(int neededSpace) {
        STLog.w("--Release some cache if needed " + neededSpace);

        if (STMainActivity.getUsedMemorySize() + neededSpace > STMainActivity.getMaxHeapSize()  * 0.85f) {
            NSArray<String> namesToDelete = new NSArray<String>();

            for (Map.Entry<String, Bitmap> entry : cachedBitmaps.entrySet()) {
                entry.getValue().recycle();
                namesToDelete.add(entry.getKey());

                System.gc();
                STLog.w("--Used: " + STMainActivity.getUsedMemorySize());

                if (STMainActivity.getUsedMemorySize() + neededSpace <= STMainActivity.getMaxHeapSize() * 0.85f) {
                    break;
                }
            }

            // Names are removed after the loop so the map is not changed during its own iteration.
            for (String name : namesToDelete) {
                removeFromCache(name);
            }
        }
    }

    /**
     * Clamps the count at zero; the GL texture stays until freeNotUsedExcept runs.
     */
    public void releaseTexture(TextureControllerImage img) {
        img.refCount = M.MAX(img.refCount - 1, 0);
    }

    /**
     * When ignoreThese is null, every file name is a candidate; otherwise the listed names are
     * kept. Only textures with refCount 0 are deleted, and their keys are collected and removed
     * after the loop so the map is not changed while it is being iterated.
     */
    public void freeNotUsedExcept(NSArray<String> ignoreThese) {
        //iterate through textures and free not used
        NSMutableArray<String> toDelete = new NSMutableArray<String>();

        for(String fileName : images.keySet()) {
            boolean doDelete = false;
            if (ignoreThese != null) {
                if (!ignoreThese.containsObject(fileName)) {
                    doDelete = true;
                }
            } else {
                doDelete = true;
            }

            if(doDelete) {
                TextureControllerImage img = images.get(fileName);
                if(img.refCount == 0) {
                    int textureId = img.textureID;
                    IntBuffer texturesBuffer = IntBuffer.allocate(1);
                    texturesBuffer.put(0, textureId);
                    GLES20.glDeleteTextures(1, texturesBuffer);
                    toDelete.addObject(fileName);
                }
            }
        }
        images.removeObjectsForKeys(toDelete);
    }

    /**
     * Forgets all entries without deleting GL textures, so the next getTexture for any name
     * generates a new texture.
     */
    public void reset() {
        images.clear();
    }
}
