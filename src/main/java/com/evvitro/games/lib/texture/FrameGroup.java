/*
 * Loads an ordered list of frames sharing one Texture and vertex array, plus a playback type and
 * frame rate, and maps indices, fractions, times and random picks onto that list. Frames are built
 * by reflection, so the caller chooses the Frame subclass. The type and rate come from the stream
 * after all frames. FrameGroupInst keeps the playback state; this class only answers lookups.
 */
package com.evvitro.games.lib.texture;

import com.elranor.engine.core.IntRef;
import com.elranor.engine.core.M;
import com.evvitro.games.lib.interop.ExtendedRunnable;
import com.evvitro.games.lib.interop.F;
import com.evvitro.games.lib.interop.NSArray;
import com.evvitro.games.lib.interop.NSData;
import com.evvitro.games.lib.interop.NSMutableArray;

import java.lang.reflect.Constructor;

public class FrameGroup {

    public FrameGroup(final NSData data, IntRef index, final Texture texture, final Class<?> frameClass, final float[] vertexData) {

        frames = new NSMutableArray<Frame>(data, index, new ExtendedRunnable<Frame>() {

            @Override
            public Frame callback(IntRef index) {
                // Instantiates the frame class through its four-argument constructor
                try {
                    // The first declared constructor with four parameters is called with data,
                    // index, texture and vertexData; if none exists or it throws, that slot gets
                    // null.
                    for (Constructor c : frameClass.getDeclaredConstructors()) {
                        if (c.getParameterTypes().length == 4) {
                            return (Frame) c.newInstance(data, index, texture, vertexData);
                        }
                    }
                } catch (Exception e) {
                    return null;
                }
                return null;
            }
        });
        // Read only after every frame, matching the stream order.
        type = Texture.FrameGroupType.getFromData(data, index);
        framePerSecond = data.getDouble(index);

    }

    public FrameGroup setIsStaticTextureImage(boolean val) {

        for (Frame f : frames) {
            f.textureImage.isStatic = val;
        }
        return this;
    }

        
    public Frame frameAtIndex(int index){
        return frames.objectAtIndex(index);
    }

    public Frame frameAtFloatIndex(float index){
        // Maps a fraction to a frame: 0.5 over 8 frames gives index 4, while 1.0 gives count, one
        // past the last frame.
        return frames.objectAtIndex((int)M.truncf(index * frames.count()));
    }

    public int frameIndexAtIteration(float iteration){
        // Iteration is in seconds: 2.5 s at 10 fps over 8 frames gives 25 % 8 = 1; an empty group
        // throws ArithmeticException.
        return (int)M.truncf(iteration * framePerSecond) % frames.count();
    }

    public int frameCount(){
        return frames.count();
    }

    public int indexOfFrame(Frame frame){
        return frames.indexOfObject(frame);
    }

    public int randomFrameIndex(){
        return F.arc4random() % frames.count();
    }

    public Frame randomFrame(){
        return frames.objectAtIndex(F.arc4random() % frames.count());
    }

    public Frame frameFromData(NSData data, IntRef index) {
        int frameIndex = data.getInt(index);
        // The value -1 in the stream means no frame.
        return (frameIndex != -1 ? frames.objectAtIndex(frameIndex) : null);
    }

    public NSArray<Frame> allFrames(){
        return new NSArray<Frame>(frames);
    }        
    public void drawFrameAtIndex(int i){
        frames.objectAtIndex(i).draw();
    }
    public void drawFramesAtIndex(int i, int j){
        frames.objectAtIndex(i).draw();
        // A negative j draws only frame i.
        if (j >= 0) {
            frames.objectAtIndex(j).draw();
        }
    }

    public NSMutableArray<Frame> frames;
    public Texture.FrameGroupType type;
    public double framePerSecond;
}
