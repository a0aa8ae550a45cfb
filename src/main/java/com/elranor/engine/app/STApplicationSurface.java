/*
 * GL surface view that creates its renderer, configures an OpenGL ES 2 context with continuous
 * rendering, and turns Android touch events into STUITouch objects tracked by pointer id. Each
 * touch phase is queued onto the renderer thread with queueEvent, where STUIManager receives the
 * begin, move and release calls.
 */
package com.elranor.engine.app;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.elranor.engine.core.G;
import com.elranor.engine.ui.STTouchRunnable;
import com.elranor.engine.ui.STUIManager;
import com.elranor.engine.ui.STUITouch;
import com.elranor.engine.utils.STLog;

public abstract class STApplicationSurface extends GLSurfaceView {
    public final STApplicationRenderer renderer;
    
    public SparseArray<STUITouch> uiTouches = new SparseArray<STUITouch>();
    
	public STApplicationSurface(Context context) {
		super(context);
		
		// GLSurfaceView requires the context version and config chooser to be set before
		// setRenderer; the later chooser call, RGBA 8888 with 16-bit depth and no stencil,
		// replaces the earlier one.
		this.setEGLContextClientVersion(2);
		this.setEGLConfigChooser(true);
		renderer = createRenderer();
		this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        this.setRenderer(renderer);
        this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        
	}
	
	public abstract STApplicationRenderer createRenderer();
	
	@Override
    public boolean onTouchEvent(final MotionEvent event){
    	int action = event.getActionMasked();
		STUITouch uiTouch = null;
				
		// The pointer id, unlike the index, stays the same for one finger across events, so
		// touches are keyed by it.
		final int id = event.getPointerId(event.getActionIndex());
		
		switch(action) {
    	case MotionEvent.ACTION_DOWN:
    	case MotionEvent.ACTION_POINTER_DOWN:
			uiTouch = new STUITouch(id, event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
			uiTouches.put(uiTouch.id, uiTouch);
			STLog.d("Touch Begun (" + id + "):" + uiTouch);
			
			queueEvent(new STTouchRunnable (uiTouch) {
                @Override public void run() {
                	STUIManager.getInstance().touchBegun(touch);
                }
            });
            
        	break;
    	case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			uiTouch = uiTouches.get(id);
			uiTouches.remove(uiTouch.id);
			
			queueEvent (new STTouchRunnable (uiTouch) {
                @Override public void run() {
                	STUIManager.getInstance().touchRelease(touch);
                }
            });
            
        	break;
    	case MotionEvent.ACTION_MOVE:
			
			uiTouch = uiTouches.get(id);
			
			float diffScaledPix = uiTouch._currentScreenCoord.dst(event.getX(), event.getY());
    		
    		// A move proceeds only once the touch is more than four times dwr pixels from its
    		// stored coordinate or is already marked moving; e.g. a dwr of 2 needs over 8 px.
    		if(!(event.getEventTime() - event.getDownTime() > 100 && diffScaledPix > G.dwr * 4 || 
    				diffScaledPix > G.dwr * 4 ||
    				uiTouch.move)
    				)
    			break;
    		
    		// Sub-pixel jitter is ignored even for a touch that is already moving.
    		if(diffScaledPix < 1)
    			break;
			// otherwise, continue the move event.
			
			uiTouch.Update(event.getX(), event.getY());
			uiTouch.move = true;
			
			queueEvent (new STTouchRunnable(uiTouch) {
                @Override 
                public void run() {
                	// The run counter makes this queued move call touchMove only on its first run.
                	if(this.run == 0)
                		STUIManager.getInstance().touchMove(touch);
                	
                	this.run++;
                }
            });
			       
        	break;
        }
		
		
    	
    	// Every touch event is reported as consumed.
    	return true;
    }
}
