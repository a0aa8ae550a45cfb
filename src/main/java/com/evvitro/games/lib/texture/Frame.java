/*
 * Describes one region of a texture: its TextureImage, its run of vertices in a shared vertex
 * array, a placement rect and a rect in texture coordinates, plus an optional shape and size
 * values. The constructor reads these from NSData in a fixed order. The optional tail is present
 * only when a stream boolean or the Texture's frame flags say so. The other methods map points
 * between the two rects, test visibility, and bind the image before setting a rect uniform or
 * issuing a GL draw.
 */
package com.evvitro.games.lib.texture;

import android.opengl.GLES20;

import com.elranor.engine.core.IntRef;
import com.evvitro.games.lib.glutil.GLUtil;
import com.evvitro.games.lib.interop.CGPoint;
import com.evvitro.games.lib.interop.CGRect;
import com.evvitro.games.lib.interop.NSData;
import com.evvitro.games.lib.interop.PointeredFloatArray;

public class Frame {

    public Frame(NSData data, IntRef index, Texture texture, float[] vertexData) {
        super();
        textureImage = texture.textureImageAtIndex(data.getInt(index));
        vertexOffset = data.getInt(index);
        vertexLength = data.getInt(index);
        this.vertexData = new PointeredFloatArray(vertexData);
        this.vertexData.setPointer(vertexOffset * 4);
        rect = CGRect.CGRectMake(data, index);
        textureRect = CGRect.CGRectMake(data, index);
        // A boolean in the stream says whether shape data follows; without it shape stays null.
        if (data.getBoolean(index)) {
            shape = new Shape(data, index);
        }
        // These floats are read only when the matching texture flags are set, so the flags must
        // match the stream layout; skipped values stay 0.
        if (texture.frameRadiuses) {
            radius = data.getFloat(index);
        }
        if (texture.frameRealRadiuses) {
            realRadius = data.getFloat(index);
        }
        if (texture.frameAreas) {
            area = data.getFloat(index);
        }
        if (texture.frameRealAreas) {
            realArea = data.getFloat(index);
        }
    }

    public void draw() {
    }

    public CGPoint texCoordOfPosition(CGPoint p) {
        // Linear map from rect into textureRect: rect x 0 width 100 and textureRect x 0.5 width
        // 0.25 turn p.x 50 into 0.625; a zero-size rect gives infinite or NaN results.
        return CGPoint.CGPointMake(textureRect.origin.x
                + (p.x - rect.origin.x) / rect.size.width * textureRect.size.width, textureRect.origin.y
                + (p.y - rect.origin.y) / rect.size.height * textureRect.size.height);
    }

    public CGPoint positionOfTexCoord(CGPoint p) {
        return CGPoint.CGPointMake(rect.origin.x + (p.x - textureRect.origin.x)
                / textureRect.size.width * rect.size.width, rect.origin.y
                + (p.y - textureRect.origin.y) / textureRect.size.height * rect.size.height);
    }

    public boolean isVisibleInRect(CGRect _rect, CGPoint center) {
        return CGRect.CGRectContainsRect(_rect, CGRect.CGRectOffset(rect, center.x, center.y));
    }

    public void bindTextureWithRectIntoUniform(int uniformRect, float scale) {
        textureImage.bind();
        // Scale 1 skips CGRectScale and passes a copy of textureRect instead.
        CGRect rect = (scale == 1 ? textureRect.copy()
                : CGRect.CGRectScale(textureRect, scale));
        GLUtil.sharedUtil().bindCGRect(rect, uniformRect);
    }

    public void bindTextureWithRectIntoUniform(int uniformRect, Frame baseFrame) {
        textureImage.bind();
        // Origin becomes an offset from baseFrame and size a ratio to it, e.g. width 0.25 against
        // a base width 0.5 gives 0.5.
        CGRect rect = CGRect.CGRectMake(textureRect.origin.x - baseFrame.textureRect.origin.x,
                textureRect.origin.y - baseFrame.textureRect.origin.y, textureRect.size.width
                / baseFrame.textureRect.size.width, textureRect.size.height / baseFrame.textureRect.size.height);
        GLUtil.sharedUtil().bindCGRect(rect, uniformRect);
    }

    public void drawWithVertexMode(int mode) {
        textureImage.bind();
        // Binding first makes the draw use this frame's image; vertexOffset and vertexLength are
        // passed as first vertex and vertex count.
        GLES20.glDrawArrays(mode, vertexOffset, vertexLength);
    }
    public int vertexOffset;
    public int vertexLength;
    public CGRect rect;
    public CGRect textureRect;
    public Shape shape;
    public float radius;
    public float realRadius;
    public float area;
    public float realArea;
    public TextureImage textureImage;
    PointeredFloatArray vertexData;
}
