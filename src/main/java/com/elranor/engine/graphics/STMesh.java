package com.elranor.engine.graphics;

import android.opengl.GLES20;

import com.elranor.engine.core.G;
import com.elranor.engine.core.STMatrix4;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.effects.STColorEffect;
import com.elranor.games.mixnconnect.Application;
import com.evvitro.games.lib.interop.GLKMatrix4;
import com.evvitro.games.lib.texture.Frame;

import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A class that defines all mesh data needed to draw an object.
 * Stores all data interleaved in a single vertex buffer.
 * Interleaves a mesh to contain data for:
 * 1) position (3x floats for 3D [0-2 offset])
 * 2) normal (3x floats for 3D [3-5 offset])
 * 3) texture coordinates (2x floats for a 2D texture coordinate) [6-7 offset]
 */
public class STMesh implements ISTDrawable {
    // Interleaved mesh data (position (x,y,z)/normals (x,y,z)/texCoords(x,y))
    public FloatBuffer floatBuffer = null;
    /**
     * GL buffer name; it may be shared with other meshes when built from a Frame.
     */
    public int         vertexBuffer;
    /**
     * Bytes between the starts of consecutive vertices.
     */
    public int         vertexStride;

    public int numberOfVertexes;
    /**
     * GL primitive mode passed to the effect when drawing.
     */
    public int _drawMode;
    /**
     * First vertex index within a shared buffer; zero for meshes that own their buffer.
     */
    public int _startIndex;

    /**
     * Offsets are in bytes within a vertex; the PerVertex fields count floats.
     */
    public int psOffset;
    public int psPerVertex;
    public int nmOffset;
    public int nmPerVertex;
    public int uvOffset;
    public int uvPerVertex;

    public STMesh() {
    }

    /**
     * Refers to a slice of the shared texture vertex array instead of uploading new data.
     */
    public STMesh(Frame f) {
        _startIndex     = f.vertexOffset;
        vertexBuffer    = G.texture.vertexArray.vertexBuffer;
        vertexStride    = G.texture.vertexArray.stride;
        numberOfVertexes= f.vertexLength;
        _drawMode       = GLES20.GL_TRIANGLE_STRIP;
        psOffset        = G.texture.vertexArray.psOffset;
        nmOffset        = G.texture.vertexArray.nmOffset;
        uvOffset        = G.texture.vertexArray.uvOffset;

        psPerVertex     = G.texture.vertexArray.psPerVertex;
        nmPerVertex     = G.texture.vertexArray.nmPerVertex;
        uvPerVertex     = G.texture.vertexArray.uvPerVertex;
    }

    /**
     * Reads raw native-order floats, eight per vertex; any failure is swallowed and leaves the
     * mesh without a buffer.
     */
    public STMesh(String fileName) {
        try (InputStream  fis = Application.context.getAssets().open(fileName)) {
            _drawMode = GLES20.GL_TRIANGLES;

            // available() is assumed to give the whole asset length; readFully below fails if the
            // stream holds less.
            final byte[] buffer = new byte[fis.available()];
            float[] mesh = new float[buffer.length/4];
            // Eight floats per vertex: 3 position, 3 normal, 2 uv, so 32 bytes each.
            numberOfVertexes = mesh.length/8;

            DataInputStream dataIs = new DataInputStream(fis);
            dataIs.readFully(buffer);

            psPerVertex = 3;
            nmPerVertex = 3;
            uvPerVertex = 2;

            psOffset = 0;
            // 3<<2 is 12 bytes, three floats; normals start at byte 12 and uvs at byte 24.
            nmOffset = psOffset+(3<<2);
            uvOffset = nmOffset+(3<<2);
            Load(buffer);
        } catch(Exception ex) {
        }

    }

    /**
     * Sets all mesh data via CPU floatBuffer and uploads it to a vertex
     * buffer object on the GPU.
     *
     * @param set Float array containing interleaved mesh data
     */
    public void Load(float[] set) {
        // Place mesh data into a FloatBuffer
        floatBuffer = ByteBuffer.allocateDirect(set.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) floatBuffer.put(set)).position(0);
        // With 3+3+2 floats the stride is 32 bytes.
        vertexStride = (psPerVertex + nmPerVertex + uvPerVertex)* 4; // 4 bytes per float

        // Allocate a vertex buffer object
        int[] buffer = new int[1];
        // Needs a current GL context on this thread, otherwise the returned name is invalid.
        GLES20.glGenBuffers(buffer.length, buffer, 0);
        vertexBuffer = buffer[0];

        // Transfer buffered mesh data to vertex buffer object (VBO)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
        // The size is in bytes, so the float capacity is multiplied by 4.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, floatBuffer.capacity() * 4, floatBuffer, GLES20.GL_STATIC_DRAW);
        // Unbinds so later client-side attribute pointers are not read from this buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Uploads bytes as given; the byte order setting does not reorder bytes already put.
     */
    public void Load(byte[] set) {
        // Place mesh data into a ByteBuffer
        Buffer data = ((Buffer) ByteBuffer.allocate(set.length).put(set).order(ByteOrder.nativeOrder())).position(0);
        vertexStride = (psPerVertex + nmPerVertex + uvPerVertex)* 4; // 4 bytes per float

        // Allocate a vertex buffer object
        int[] buffer = new int[1];
        GLES20.glGenBuffers(buffer.length, buffer, 0);
        vertexBuffer = buffer[0];

        // Transfer buffered mesh data to vertex buffer object (VBO)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.capacity(), data, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void draw(GLKMatrix4 transformMatrix, STVector4 tintColor) {
        // Tinting is applied only when the active effect supports it; otherwise tintColor is
        // ignored.
        if(G.currentEffect instanceof  STColorEffect && tintColor != null) {
            ((STColorEffect)G.currentEffect).setTintColor0(tintColor);
        }
        G.currentEffect.draw(this, transformMatrix);
    }

    public void draw() {
        // Draws with no transform.
        G.currentEffect.draw(this, STMatrix4.identity);
    }

}
