package com.evvitro.games.lib.texture;

/**
 * One glDrawArrays call: primitive type, first vertex and vertex count.
 */
public class VertexEntityDescriptor_1_0 {
    public int type;
    /**
     * start and length count vertices, as the first and count arguments of glDrawArrays do.
     */
    public int start;
    public int length;

    public VertexEntityDescriptor_1_0(int type, int start, int length) {
        this.type = type;
        this.start = start;
        this.length = length;
    }
}
