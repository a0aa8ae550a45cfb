/*
 * Reuses a fixed array of STMatrix4 objects, handing them out in turn; init must fill the array
 * before getNewMatrix, which otherwise returns null.
 */
package com.elranor.engine.core;

public class STObjectPool {

    private static final int matrix4Count = 1000;
    public static int nextVector2 = 0;
    public static int nextVector3 = 0;
    public static int nextVector4 = 0;
    public static int nextMatrix4 = 0;
    private static STMatrix4[] matrices = new STMatrix4[matrix4Count];
    public static STMatrix4 getNewMatrix(){
        STMatrix4 mat = matrices[nextMatrix4++];
        // Wraps on reaching 999, so slots 0 to 998 cycle and every 999th call returns the same
        // object again.
        if(nextMatrix4 == matrix4Count - 1){
            nextMatrix4 =0;
        }
        return mat;
    }
    public static void init(){
        for(int i =0; i < matrix4Count; i++){

            matrices[i] = new STMatrix4();
        }

    }
}
