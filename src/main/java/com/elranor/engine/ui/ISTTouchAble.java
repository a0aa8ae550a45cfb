/*
 * Contract for elements that take touches. The Try methods return whether the element accepted or
 * held the touch, the on methods are callbacks fired from them, and click-through lets a touch go
 * on to elements beneath.
 */
package com.elranor.engine.ui;

public interface ISTTouchAble
{

    boolean TryTouchBegan(STUITouch touch);
    boolean TryTouchRelease(STUITouch touch);
    boolean TryTouchMove(STUITouch touch);

    boolean isTouched(STUITouch touch);

    void onTouchBegun(STUITouch touch);
    void onTouchMoved(STUITouch touch);
    void onTouchReleased(STUITouch touch);
    void onTouchReleasedOutside(STUITouch touch);

    void setOnTouchEventActions(STTouchEvents events);

    boolean isClickTroughEnabled();
    void setClickTrough(boolean clickTroughEnabled);

}
