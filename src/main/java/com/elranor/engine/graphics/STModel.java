/*
 * Drawable entity that owns a mesh list and a texture id. It draws the mesh picked by the state
 * index with the entity transformation and a combined tint. The Frame constructor and set(Frame)
 * load the frame's texture image first, then read its texture id and wrap the frame in an STMesh.
 * draw binds the texture only when it differs from G.currentTexture, a cache that STTexture also
 * updates.
 */
package com.elranor.engine.graphics;

import android.opengl.GLES20;

import com.elranor.engine.core.G;
import com.elranor.engine.core.STEntity;
import com.elranor.engine.core.STVector3;
import com.elranor.engine.core.STVector4;
import com.evvitro.games.lib.interop.GLKMatrix4;
import com.evvitro.games.lib.texture.Frame;

import java.util.ArrayList;
import java.util.List;

public class STModel extends STEntity implements ISTDrawable {

    /**
     * Index into meshes that must be below meshes.size() when draw runs; set() leaves one mesh, so
     * only 0 is valid afterwards.
     */
    public int state = 0;
    public List<STMesh> meshes;
    public int texture;
    public STVector4 tint;
    public STVector3 selectionColor;
    public Frame frame;

    public STModel() {
        state = 0;
        this.meshes = new ArrayList<STMesh>();
        this.tint    = new STVector4(1,1,1,1);
    }

    public STModel(STMesh mesh, int texture) {
        this();
        this.meshes.add(mesh);
        this.texture = texture;
    }

    public STModel(Frame f) {
        this();
        frame           = f;
        frame.textureImage.load();
        texture = f.textureImage.image.textureID;
        meshes.add(new STMesh(f));
    }

    public void set(Frame f) {
        f.textureImage.load();
        set(new STMesh(f), f.textureImage.image.textureID);
    }

    public void set(STMesh mesh, int texture) {
        this.meshes.clear();
        this.meshes.add(mesh);
        this.texture = texture;
    }

	@Override
	public void draw(GLKMatrix4 transformMatrix, STVector4 tintColor) {
        // Skips redundant binds by comparing against the globally tracked bound texture.
        if(G.currentTexture != texture) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            G.currentTexture = texture;
        }
        if(transformMatrix != null) {
            // Parent transform first, then this model's own transformation; tmpMatrix is reused
            // instead of allocating a matrix per draw.
            tmpMatrix.set(transformMatrix).mul(GetTransformation());
            meshes.get(state).draw(tmpMatrix, tintColor ==null ? tint :
                    tint.MulAsNew(tintColor));
        }
        else {
            meshes.get(state).draw(this.GetTransformation(), tintColor ==null ? tint :
                    tint.MulAsNew(tintColor));
        }
	}
}
