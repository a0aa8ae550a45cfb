/*
 * Callbacks for the touch phases of an STTouchAble, all empty by default; subclasses override the
 * ones they need and are installed with setOnTouchEventActions.
 */
package com.elranor.engine.ui;

public abstract class STTouchEvents {

    public void onTouchBegan(STTouchAble elem, STUITouch touch){}
    public void onTouchReleased(STTouchAble elem, STUITouch touch){}
    public void onTouchMoved(STTouchAble elem, STUITouch touch){}
    public void onTouchReleasedOutside(STTouchAble elem, STUITouch touch){}

}
