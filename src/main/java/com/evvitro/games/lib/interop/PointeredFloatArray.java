package com.evvitro.games.lib.interop;

/**
 * A float array with a start offset into it; the array is shared, not copied.
 */
public class PointeredFloatArray {
    public float[] array;
    /**
     * Starts at 0, the start of the array, until setPointer changes it.
     */
    public int pointer;

    public PointeredFloatArray(float[] array) {
        this.array = array;
    }

    public void setPointer(int pointer) {
        this.pointer = pointer;
    }
}
