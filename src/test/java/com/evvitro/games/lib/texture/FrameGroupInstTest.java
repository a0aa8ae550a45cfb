/*
 * Builds a bare frame group from a small byte record and steps a FrameGroupInst through it one
 * second at a time, for a looping and a play-once animation.
 */
package com.evvitro.games.lib.texture;

import static org.junit.Assert.assertEquals;

import com.elranor.engine.core.IntRef;
import com.evvitro.games.lib.interop.NSMutableData;

import org.junit.Test;

public class FrameGroupInstTest {
    /** A group of 8 frames (left empty) played at one frame a second. */
    private static FrameGroup group(Texture.FrameGroupType type) {
        NSMutableData data = new NSMutableData();
        data.appendBytes(8);
        data.appendBytes((byte) type.getValue());
        data.appendBytes(1.0);
        return new FrameGroup(data, new IntRef(), null, Object.class, null);
    }

    @Test
    public void offsetAnimationStaysBetweenTheOffsets() {
        FrameGroupInst loop = new FrameGroupInst(group(Texture.FrameGroupType.fgtAnimation));
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // With 8 frames and the two 2s, the frames shown run 3, 4, 5 and then wrap to 2, so
            // play stays within 2 to 5.
            loop.iterateByDelta(1, 2, 2);
            shown.append(loop.currentFrameIndex);
        }
        assertEquals("345234", shown.toString());

        FrameGroupInst once = new FrameGroupInst(group(Texture.FrameGroupType.fgtAnimationOnce));
        for (int i = 0; i < 6; i++) {
            once.iterateByDelta(1, 2, 2);
        }
        // The play-once group stops on 5, the last frame of that range, however many steps follow.
        assertEquals(5, once.currentFrameIndex);
    }
}
