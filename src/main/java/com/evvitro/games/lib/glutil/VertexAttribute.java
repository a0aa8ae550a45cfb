/*
 * Describes one vertex attribute by a GL attribute handle, an enum slot, a size and a type. The
 * enum gives each of its five slots a fixed int and can read a slot from serialized data.
 */
package com.evvitro.games.lib.glutil;

import com.elranor.engine.core.IntRef;
import com.evvitro.games.lib.interop.NSData;

public class VertexAttribute {
    public enum GLKVertexAttribType {
        GLKVertexAttribPosition(0),
        GLKVertexAttribNormal(1),
        GLKVertexAttribColor(2),
        GLKVertexAttribTexCoord0(3),
        GLKVertexAttribTexCoord1(4);

        private final int value;
        private GLKVertexAttribType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

        /**
         * Reads one byte at pos; an out-of-range byte yields null.
         */
        public static GLKVertexAttribType getFromData(NSData data, IntRef pos) {
            // Reads one byte at the cursor and advances it; for example, byte 2 gives
            // GLKVertexAttribColor, while 7 matches no value and gives null.
            int k = data.getByte(pos);
            for (GLKVertexAttribType t : values()) {
                if (t.value == k) {
                    return t;
                }
            }
            return null;
        }
    }

    public int attribute;
    public GLKVertexAttribType index;
    public int size;
    public int type;

    public VertexAttribute(int attribute, GLKVertexAttribType index, int size, int type) {
        this.attribute = attribute;
        this.index = index;
        this.size = size;
        this.type = type;
    }
}
