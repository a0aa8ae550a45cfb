/*
 * Caches textures and meshes by file name per instance, so each file is loaded once per resource,
 * and numbers instances from a static counter starting at 0. loadTexture and loadMesh create and
 * store on first request and return the stored object afterwards, while getTexture only looks up
 * and returns null when absent.
 */
package com.elranor.engine.core;

import android.opengl.GLES20;

import com.elranor.engine.graphics.STMesh;
import com.elranor.engine.graphics.STTexture;

import java.util.HashMap;
import java.util.Map;

public class STResource {
    static int nextId;

    int vertexBufferId;
    int id;
    String name;

    public STResource(String name){
        id = nextId;
        this.name = name;
        meshes = new HashMap<>();
        textures = new HashMap<>();
        nextId++;
    }

    Map<String,STMesh> meshes;
    Map<String,STTexture> textures;

    public STTexture getTexture(String fileName){
        if(!textures.containsKey(fileName)){
            return null;
        }
        return textures.get(fileName);
    }
    public STTexture loadTexture(String fileName){
        if(!textures.containsKey(fileName)){
            STTexture tex = new STTexture(fileName);
            textures.put(fileName,tex);
            return tex;
        }
        return textures.get(fileName);
    }
    public STMesh loadMesh(String fileName){

        if(!meshes.containsKey(fileName)){
            STMesh m = new STMesh(fileName);
            meshes.put(fileName,m);
            return m;
        }
        return meshes.get(fileName);
    }

    public void bufferData()
    {
        int[] vbos = new int[1];
        // Needs a current GL context on the calling thread; each call generates a new buffer name
        // and overwrites the stored id.
        GLES20.glGenBuffers(1,vbos,0);
        vertexBufferId = vbos[0];

    }
}
