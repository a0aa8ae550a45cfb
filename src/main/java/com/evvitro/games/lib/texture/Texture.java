/*
 * Reads a texture description from a binary NSData stream, with every read advancing the one
 * shared IntRef cursor, so the constructor's read order must match the stream layout exactly. The
 * layout is: the image list, a vertex-mode byte, four boolean flags, a byte-sized block of floats,
 * and then the frame groups. All frame groups share that float block, and a VertexArray is built
 * over it at the end. After construction, other stream data can refer back to frame groups and
 * frames by index, with -1 meaning none. The texture also loads, unloads and swaps its
 * TextureImages in coordination with TextureController.
 */
package com.evvitro.games.lib.texture;

import com.elranor.engine.core.IntRef;
import com.evvitro.games.lib.interop.ExtendedRunnable;
import com.evvitro.games.lib.interop.NSData;
import com.evvitro.games.lib.interop.NSMutableArray;

public class Texture {
    /**
     * Stream codes 0 to 2; getItem returns null for any other code.
     */
    public enum VertAlignment {
        vaTop(0),
        vaCenter(1),
        vaBottom(2);

        private final int value;
        private VertAlignment(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

        /**
         * Reads the next byte through the shared cursor and maps it with getItem.
         */
        public static VertAlignment getFromData(NSData data, IntRef pos) {
            return getItem(data.getByte(pos));
        }

        public static VertAlignment getItem(int k) {
            switch (k) {
                case 0:
                    return vaTop;
                case 1:
                    return vaCenter;
                case 2:
                    return vaBottom;
                default:
                    return null;
            }
        }
    }

    public enum HorzAlignment {
        haLeft(0),
        haCenter(1),
        haRight(2);

        private final int value;
        private HorzAlignment(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

        public static HorzAlignment getFromData(NSData data, IntRef pos) {
            return getItem(data.getByte(pos));
        }

        /**
         * Any code outside 0 to 2 falls out of the switch and yields null.
         */
        public static HorzAlignment getItem(int k) {
            switch (k) {
                case 0:
                    return haLeft;
                case 1:
                    return haCenter;
                case 2:
                    return haRight;
            }
            return null;
        }
    }

    /**
     * The value indexes TextureController.imageWraps, which has entries only for 0 to 2, so
     * iwCount (3) has no wrap mode to map to.
     */
    public enum ImageWrap {
        iwClampToEdge(0),
        iwRepeat(1),
        iwMirroredRepeat(2),
        iwCount(3);

        private final int value;
        private ImageWrap(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

        public static ImageWrap getFromData(NSData data, IntRef pos) {
            return getItem(data.getByte(pos));
        }

        public static ImageWrap getItem(int k) {
            switch (k) {
                case 0:
                    return iwClampToEdge;
                case 1:
                    return iwRepeat;
                case 2:
                    return iwMirroredRepeat;
                case 3:
                    return iwCount;
            }
            return null;
        }
    }

    /**
     * The value indexes frameClassTypes in the constructor: 0 selects TriangleFanFrame and 1
     * selects TriangleStripFrame, while vmCount (2) has no entry there.
     */
    public enum VertexMode {
        vmTriangleFan(0),
        vmTriangleStrip(1),
        vmCount(2);

        private final int value;
        private VertexMode(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

        public static VertexMode getFromData(NSData data, IntRef pos) {
            return getItem(data.getByte(pos));
        }

        public static VertexMode getItem(int k) {
            switch (k) {
                case 0:
                    return vmTriangleFan;
                case 1:
                    return vmTriangleStrip;
                case 2:
                    return vmCount;
            }
            return null;
        }
    }

    /**
     * Stream codes 0 to 4; getItem returns null for any other code.
     */
    public enum FrameGroupType {
        fgtManual(0),
        fgtRandom(1),
        fgtAnimation(2),
        fgtAnimationRandomStart(3),
        fgtAnimationOnce(4);

        private final int value;
        private FrameGroupType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

        public static FrameGroupType getFromData(NSData data, IntRef pos) {
            return getItem(data.getByte(pos));
        }

        public static FrameGroupType getItem(int k) {
            switch (k) {
                case 0:
                    return fgtManual;
                case 1:
                    return fgtRandom;
                case 2:
                    return fgtAnimation;
                case 3:
                    return fgtAnimationRandomStart;
                case 4:
                    return fgtAnimationOnce;
            }
            return null;
        }
    }

    /**
     * Kept in stream order, so stream indexes and textureImageAtIndex refer to the same images.
     */
    public NSMutableArray<TextureImage> textureImages;
    public NSMutableArray<FrameGroup> frameGroups;
    /**
     * One float buffer shared by every FrameGroup and by vertexArray.
     */
    public float[] vertexData;
    public VertexArray vertexArray;
    /**
     * These four flags are read right after the vertex-mode byte, in this order.
     */
    boolean frameRadiuses;
    boolean frameRealRadiuses;
    boolean frameAreas;
    boolean frameRealAreas;

    public Texture(final NSData data, final IntRef pos, final String path) {
        // Each element is built by the callback from the same data and cursor, and every
        // TextureImage receives the same path.
        textureImages = new NSMutableArray<TextureImage>(data, pos, new ExtendedRunnable<TextureImage>() {
            @Override
            public TextureImage callback(IntRef pos) {
                return new TextureImage(data, pos, path);
            }
        });

        final Class<?>[] frameClassTypes = {
            TriangleFanFrame.class,
            TriangleStripFrame.class,
        };
        // The vertex mode must be read before the flags and the vertex block, because the stream
        // stores it first.
        VertexMode vertexMode = VertexMode.getFromData(data, pos);
        frameRadiuses = data.getBoolean(pos);
        frameRealRadiuses = data.getBoolean(pos);
        frameAreas = data.getBoolean(pos);
        frameRealAreas = data.getBoolean(pos);
        // For example, a vertex-mode byte of 1 selects TriangleStripFrame; an unknown code makes
        // getFromData return null, and getValue then throws NullPointerException.
        final Class<?> frameClass = frameClassTypes[vertexMode.getValue()];
        
        // The size is in bytes at 4 bytes per float, so a 96-byte block fills 24 floats.
        int vertexDataSize = data.getInt(pos);
        vertexData = new float[vertexDataSize / 4];
        data.getBytes(vertexData, pos);
        
        // The Texture is handed to ExtendedRunnable so the callback can reach it through ref.
        // Frame groups come after the vertex block because each one receives vertexData.
        frameGroups = new NSMutableArray<FrameGroup>(data, pos, new ExtendedRunnable<FrameGroup>(this) {
            @Override
            public FrameGroup callback(IntRef pos) {
                return new FrameGroup(data, pos, (Texture)this.ref, frameClass, vertexData);
            }
        });

        // Built last, once vertexData is filled, and given the byte size rather than the float
        // count.
        vertexArray = new VertexArray(vertexData, vertexDataSize, VertexArray.texture2DVertexAttributes.length, VertexArray.texture2DVertexAttributes, false);
    }

    public void dealloc() {
        
    }

    public TextureImage textureImageAtIndex(int index) {
        return textureImages.objectAtIndex(index);
    }
    public int textureImageCount() {
        return textureImages.count();
    }

    FrameGroup frameGroupAtIndex(int index) {
        return frameGroups.objectAtIndex(index);
    }
    public int frameGroupCount() {
        return frameGroups.count();
    }
    /**
     * An index of -1 in the stream encodes no group and returns null.
     */
    public FrameGroup frameGroupFromData(NSData data, IntRef pos) {
        int index = data.getInt(pos);
        return index != -1?frameGroups.objectAtIndex(index):null;
    }

    /**
     * Both ints are always consumed, even when the group index is -1, so the cursor stays aligned.
     * The result is null if either index is -1.
     */
    public Frame frameFromData(NSData data, IntRef pos) {
        int groupIndex = data.getInt(pos);
        int frameIndex = data.getInt(pos);
        return groupIndex != -1 && frameIndex != -1 ? frameGroups.objectAtIndex(groupIndex).frameAtIndex(frameIndex) : null;
    }

    public int indexOfFrameGroup(FrameGroup frameGroup) {
        return frameGroups.indexOfObject(frameGroup);
    }

    /**
     * Appends only names not already present, so calling this for several textures collects each
     * file name once.
     */
    public void addTextureImageFileNames(NSMutableArray<String> array) {
        for(TextureImage textureImage : textureImages) {
            if(!array.containsObject(textureImage.fileName)) array.addObject(textureImage.fileName);
        }
    }

    /**
     * Runs two passes. The first loads only images whose file is in
     * TextureController.bitmapsInSizeOrder, which already has a decoded bitmap cached. The second
     * loads every eligible image except names containing "Splash.png". When isStaticImage is true,
     * non-static images are skipped in both passes; when it is false, every image is eligible.
     */
    public void loadTextureImagesStaticOnly(boolean isStaticImage) {
        for (TextureImage img : textureImages) {
            if (isStaticImage && !img.isStatic)
                continue;

            if (TextureController.bitmapsInSizeOrder.contains(img.fileName))
                img.load();
        }

        for (TextureImage img : textureImages) {
            if (img.fileName.contains("Splash.png"))
                continue;

            if (isStaticImage && !img.isStatic)
                continue;

            img.load();
        }
    }
    /**
     * When isStaticImage is true, only static images are unloaded; when it is false, all images
     * are unloaded.
     */
    public void unloadTextureImagesStaticOnly(boolean isStaticImage) {
        for (TextureImage img : textureImages) {
            if (isStaticImage) {
                if (img.isStatic) {
                    img.unload();
                }
            } else {
                img.unload();
            }
        }
    }

    /**
     * The order matters. First, non-static images with a negative loadCount are unloaded. Then the
     * controller deletes every GL texture whose refCount has reached zero, since null means no
     * names are exempt. Only after that are non-static images with a positive loadCount loaded.
     */
    public void exchangeTextureImages() {
        for (TextureImage img : textureImages) {
            if (!img.isStatic && img.loadCount < 0) {
                img.unload();
            }
        }

        TextureController.sharedTextureController().freeNotUsedExcept(null);

        for (TextureImage img : textureImages) {
            if (!img.isStatic && img.loadCount > 0) {
                img.load();
            }
        }
    }

    public void bindVertexArray() {
        vertexArray.bindArray();
    }
}
