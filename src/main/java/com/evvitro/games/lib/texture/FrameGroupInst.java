/*
 * Tracks playback of one FrameGroup: the current frame, its index, and a fractional iteration
 * counter measured in frames. Setting a group picks the start frame by the group's type. The
 * iterate methods advance iteration by one frame or by elapsed time times the frame rate, wrap it,
 * and pass its whole part to setCurrentFrameIndex, which refreshes currentFrame. Each iterate
 * method returns false only when it advanced without wrapping, so true means a loop ended, a
 * once-only animation is finished, or the type does not animate.
 */
package com.evvitro.games.lib.texture;

import com.elranor.engine.core.IntRef;
import com.elranor.engine.core.M;
import com.evvitro.games.lib.interop.F;
import com.evvitro.games.lib.interop.NSData;
import com.evvitro.games.lib.util.STUtil;

public class FrameGroupInst {

    public FrameGroupInst(NSData data, IntRef index, Texture texture) {
        setFrameGroup(texture.frameGroupFromData(data, index));
    }

    public FrameGroupInst(FrameGroup _frameGroup) {
        setFrameGroup(_frameGroup);
    }

    public void setFrameGroup(FrameGroup _frameGroup) {

        // Reference comparison: setting the same group again keeps the frame and iteration, and
        // the first call always proceeds because frameGroup starts null.
        if (_frameGroup != frameGroup) {
            frameGroup = _frameGroup;
            int randFrame;
            // Both random types start on a random frame, but only fgtAnimationRandomStart also
            // starts iteration there; fgtRandom's iteration stays 0.
            if (frameGroup.type == Texture.FrameGroupType.fgtRandom || frameGroup.type == Texture.FrameGroupType.fgtAnimationRandomStart) {
                randFrame = F.arc4random() % frameGroup.frameCount();
            } else {
                randFrame = 0;
            }

            iteration = (frameGroup.type == Texture.FrameGroupType.fgtAnimationRandomStart ? randFrame : 0);
            currentFrameIndex = randFrame;
            currentFrame = frameGroup.frameAtIndex(currentFrameIndex);
        }
    }

    public void setCurrentFrameIndex(int index) {
        currentFrameIndex = STUtil.ensureRange(index, 0, frameGroup.frameCount() - 1);
        currentFrame = frameGroup.frameAtIndex(currentFrameIndex);
    }

    /**
     * Unlike the one-argument form this always resets. _iteration is a fraction of the group: 0.3
     * over 10 frames starts at frame 3, and 1.2 wraps to 2 via fmodf. Random types ignore it and
     * use STUtil.randomFloat times the frame count.
     */
    public void setFrameGroup(FrameGroup _frameGroup, float _iteration) {
        frameGroup = _frameGroup;
        if (frameGroup.type == Texture.FrameGroupType.fgtRandom || frameGroup.type == Texture.FrameGroupType.fgtAnimationRandomStart) {
            iteration = STUtil.randomFloat() * frameGroup.frameCount();
        } else {
            iteration = M.fmodf(_iteration * frameGroup.frameCount(), frameGroup.frameCount());
        }
        setCurrentFrameIndex((int) iteration);
    }

    /**
     * The extra + count keeps a negative remainder positive, e.g. index 0 with step = -1 over 5
     * frames gives 4.
     */
    public void incCurrentFrameIndex(int step) {
        // Wraps around in both directions
        setCurrentFrameIndex((((currentFrameIndex + step) % frameGroup.frameCount()) + frameGroup.frameCount()) % frameGroup.frameCount());
    }

    public float length() {
        // Seconds for one pass, e.g. 10 frames at 20 fps gives 0.5.
        return (float) (frameGroup.frameCount() / frameGroup.framePerSecond);
    }

    public float progress() {
        return (float) (iteration / frameGroup.frameCount());
    }

    public float timeLeft() {
        return (float) ((frameGroup.frameCount() - iteration) / frameGroup.framePerSecond);
    }

    public boolean iterateByFrame() {
        boolean result = true;
        // fgtAnimationOnce steps only while before the last frame, so one step never wraps it; it
        // returns false while stepping and true once it rests on the last frame.
        if ((frameGroup.type == Texture.FrameGroupType.fgtAnimation) || (frameGroup.type == Texture.FrameGroupType.fgtAnimationRandomStart)
                || ((frameGroup.type == Texture.FrameGroupType.fgtAnimationOnce) && (iteration < frameGroup.frameCount() - 1))) {

            iteration += 1;
            if (iteration >= frameGroup.frameCount()) {
                iteration = M.fmodf(iteration, frameGroup.frameCount());
            } else {
                result = false;
            }
            setCurrentFrameIndex((int) (iteration));
        }
        return result;
    }

    public boolean iterateByDelta(double delta, int firstOffset, int lastOffset) {
        boolean result = true;
        if ((frameGroup.type == Texture.FrameGroupType.fgtAnimation) || (frameGroup.type == Texture.FrameGroupType.fgtAnimationRandomStart)
                || ((frameGroup.type == Texture.FrameGroupType.fgtAnimationOnce) && (iteration < frameGroup.frameCount() - firstOffset - lastOffset - 1))) {

            if (frameGroup.type == Texture.FrameGroupType.fgtAnimationOnce) {
                // Clamping to the last span position stops once-only playback on the final frame
                // instead of wrapping.
                iteration = M.MIN(iteration + delta * frameGroup.framePerSecond, frameGroup.frameCount() - firstOffset - lastOffset - 1);
            } else {
                iteration += delta * frameGroup.framePerSecond;
            }

            // Offsets play only the middle span: with 10 frames, firstOffset 2 and lastOffset 3
            // the span is 5, so iteration 4.6 plus 0.8 wraps to 0.4 and frame 2 shows; a once-only
            // run halts at iteration 4, frame 6.
            if (iteration >= frameGroup.frameCount() - firstOffset - lastOffset) {
                iteration = M.fmodf(iteration, frameGroup.frameCount() - firstOffset - lastOffset);
            } else {
                result = false;
            }
            setCurrentFrameIndex(firstOffset + (int) (iteration));
        }
        return result;
    }

    public boolean iterateByDelta(double delta) {
        boolean result = true;
        if ((frameGroup.type == Texture.FrameGroupType.fgtAnimation) || (frameGroup.type == Texture.FrameGroupType.fgtAnimationRandomStart)
                || ((frameGroup.type == Texture.FrameGroupType.fgtAnimationOnce) && (iteration < frameGroup.frameCount() - 1))) {

            if (frameGroup.type == Texture.FrameGroupType.fgtAnimationOnce) {
                iteration = M.MIN(iteration + delta * frameGroup.framePerSecond, frameGroup.frameCount() - 1);
            } else {
                // Elapsed time counts in frames: 0.05 s at 10 fps adds 0.5 to iteration.
                iteration += delta * frameGroup.framePerSecond;
            }

            if (iteration >= frameGroup.frameCount()) {
                iteration = M.fmodf(iteration, frameGroup.frameCount());
            } else {
                result = false;
            }
            setCurrentFrameIndex((int) (iteration));
        }
        return result;
    }
    Frame currentFrame;
    int currentFrameIndex;
    FrameGroup frameGroup;
    double iteration;
}
