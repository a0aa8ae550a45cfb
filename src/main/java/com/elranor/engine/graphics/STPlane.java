/*
 * Mesh for a flat rectangle in the z=0 plane, drawn as a four-vertex triangle strip with +z
 * normals and texture coordinates spanning 0 to 1. Both constructors build the interleaved
 * position, normal and uv array and pass it to Load, which uploads it. The layout fields must be
 * set before Load because it derives the stride from them.
 */
package com.elranor.engine.graphics;

import android.opengl.GLES20;

public class STPlane  extends STMesh {
    public STPlane(float width, float height) {
        // Vertex order top-left, bottom-left, top-right, bottom-right lets the strip form the
        // quad's two triangles.
        _drawMode       = GLES20.GL_TRIANGLE_STRIP;
        numberOfVertexes= 4;
        float[] set = new float[]{
                // X,Y,Z
                // Normal
                // u,v
                -.5f * width, .5f * height, 0f,
                0.0f, 0.0f, 1.0f,
                0.0f, 1.0f,

                -.5f * width, -.5f * height, 0f,
                0.0f, 0.0f, 1.0f,
                0.0f, 0.0f,

                .5f * width, .5f * height, 0f,
                0.0f, 0.0f, 1,
                1.0f, 1.0f,

                .5f * width, -.5f * height, 0f,
                0f, 0.0f, 1.0f,
                1.0f, 0.0f,
        };


        psPerVertex = 3;
        nmPerVertex = 3;
        uvPerVertex = 2;

        psOffset = 0;
        // Byte offsets: normals start after three 4-byte floats (12) and uv after six (24), within
        // the 32-byte stride Load computes.
        nmOffset = psOffset+(3<<2);
        uvOffset = nmOffset+(3<<2);

        Load(set);
    }

    /**
     * Corners are given directly, with v=1 paired to y1 and v=0 to y2, so the texture's vertical
     * orientation follows the order of the y arguments.
     */
    public STPlane(float x1, float y1, float x2, float y2) {
        _drawMode       = GLES20.GL_TRIANGLE_STRIP;
        numberOfVertexes= 4;
        float[] set = new float[]{
                // X,Y,Z
                // Normal
                // u,v
                x1, y1, 0f,
                0.0f, 0.0f, 1.0f,
                0.0f, 1.0f,

                x1, y2, 0f,
                0.0f, 0.0f, 1.0f,
                0.0f, 0.0f,

                x2, y1, 0f,
                0f, 0.0f, 1,
                1.0f, 1.0f,

                x2, y2, 0f,
                0f, 0.0f, 1.0f,
                1.0f, 0.0f,
        };


        psPerVertex = 3;
        nmPerVertex = 3;
        uvPerVertex = 2;

        psOffset = 0;
        nmOffset = psOffset+(3<<2);
        uvOffset = nmOffset+(3<<2);

        Load(set);
    }

}
