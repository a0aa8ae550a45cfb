/*
 * Base for touchable entities. Each one keeps a list of the touches it has accepted and reports
 * begin, move and release to an optional STTouchEvents. A touch must first be accepted by
 * TryTouchBegan; only then are its moves and releases delivered. isTouched returns false here, so
 * subclasses must supply the hit test.
 */
package com.elranor.engine.ui;

import com.elranor.engine.core.STEntity;
import com.elranor.engine.core.STVector2;

import java.util.ArrayList;
import java.util.List;

public abstract class STTouchAble extends STEntity implements ISTTouchAble {


    protected STTouchEvents touchEventActions = null;
    protected STUIElementEvents events = null;

    /**
     * Cap on touches held at once; TryTouchBegan rejects more once the list reaches it.
     */
    public byte maxTouch = 32;
    public List<STUITouch> touches = new ArrayList<>();
    protected boolean clickTroughEnabled = false;

    @Override
    public boolean TryTouchBegan(STUITouch touch) {


        // A touch is accepted only when there is room under maxTouch and the hit test passes.
        if (maxTouch > touches.size() && isTouched(touch)) {
            touches.add(touch);
            if (touches.size() > 0) {
                onTouchBegun(touch);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean TryTouchRelease(STUITouch touch) {


        if (touches.contains(touch)) {

            // The touch is removed before the callbacks run, so they already see it released.
            touches.remove(touch);

            // The hit test runs again at release: lifting inside fires onTouchReleased, and
            // dragging off first fires onTouchReleasedOutside instead.
            if (isTouched(touch))
                onTouchReleased(touch);
            else
                onTouchReleasedOutside(touch);
            return true;
        }

        return false;
    }

    @Override
    public boolean TryTouchMove(STUITouch touch) {


        // Moves reach only touches accepted in TryTouchBegan.
        if (touches.contains(touch)) {
            onTouchMoved(touch);
            return true;
        }
        return false;

    }

    @Override
    public boolean isTouched(STUITouch touch) {
        // The default hit test never passes, so a subclass that does not override it never accepts
        // touches.
        return false;

    }

    @Override
    public void onTouchBegun(STUITouch touch) {
        if (touchEventActions != null)
            touchEventActions.onTouchBegan(this, touch);

    }

    @Override
    public void onTouchMoved(STUITouch touch) {
        if (touchEventActions != null)
            touchEventActions.onTouchMoved(this, touch);
    }

    @Override
    public void onTouchReleased(STUITouch touch) {
        if (touchEventActions != null)
            touchEventActions.onTouchReleased(this, touch);
    }

    @Override
    public void onTouchReleasedOutside(STUITouch touch) {
        if (touchEventActions != null)
            touchEventActions.onTouchReleasedOutside(this, touch);
    }

    @Override
    public void setOnTouchEventActions(STTouchEvents events) {
        touchEventActions = events;
    }

    @Override
    public boolean isClickTroughEnabled() {
        return clickTroughEnabled;
    }

    @Override
    public void setClickTrough(boolean clickTroughEnabled) {
        this.clickTroughEnabled = clickTroughEnabled;
    }

    public void SetPosition(float x, float y) {
        // The 2D setters always put z at 0.
        SetPosition(x, y, 0);
    }

    public void SetPosition(STVector2 newPosition) {
        SetPosition(newPosition.x, newPosition.y);
    }




}
