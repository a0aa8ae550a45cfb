/*
 * Base UI element adding hidden and locked states with hooks, a shape for hit tests and layout,
 * and a parent link. Positions are in parent space: the shape is scaled by scale and offset from
 * position by the scaled pivot. State changes set the flag first and then call the matching on
 * hook, which passes to the optional STUIElementEvents.
 */
package com.elranor.engine.ui;

import com.elranor.engine.core.M;
import com.elranor.engine.core.STVector2;
import com.elranor.engine.geometry.STShape;
import com.elranor.engine.graphics.ISTDrawable;
import com.elranor.engine.utils.STScreenUtil;

public abstract class STUIElement extends STTouchAble implements ISTUIElement, ISTDrawable {

    protected boolean hidden = false;
    protected boolean locked = false;

    public STShape shape;
    public STUIElement parent = null;
    public boolean busy = false;
    public String name;
    /**
     * Drawn once per instance at construction.
     */
    public float seed = M.rnd.nextFloat();

    public STUIElement(String name, STShape shape) {
        super();
        this.name = name;
        this.shape = shape;
    }

    public STUIElement(String name) {
        super();
        this.name = name;
    }

    @Override
    public boolean isTouched(STUITouch touch) {
        if (shape == null) return false;

        STVector2 test = new STVector2(touch.getUICoord());
        // Moves the touch into the shape's local frame. With position (100,50), pivot (10,5) and
        // scale (2,2) the origin is (80,40), so a touch at (90,45) is tested as (10,5) against the
        // scaled shape.
        test.sub(position.x - pivot.x * scale.x, position.y - pivot.y * scale.y);
        return shape.IsInside(test, scale);
    }

    @Override
    public void setUIEvents(STUIElementEvents events) {
        this.events = events;
    }

    @Override
    public void onHide() {
        if (events != null) events.onHide(this);
    }

    @Override
    public void onShow() {
        if (events != null) events.onShow(this);
    }

    @Override
    public void onLock() {
        if (events != null) events.onLock(this);
    }

    @Override
    public void onUnlock() {
        if (events != null) events.onUnlock(this);
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // The base update runs before the onUpdate hook.
        if (events != null) events.onUpdate(this, dt);
    }

    @Override
    public void hide() {
        // The flag changes before the hook, so handlers see the new state.
        this.hidden = true;
        onHide();
    }

    @Override
    public void show() {
        this.hidden = false;
        onShow();
    }

    @Override
    public void lock() {
        this.locked = true;
        onLock();
    }

    @Override
    public void unlock() {
        this.locked = false;
        onUnlock();
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    public void SetPosition(float x, float y, STScreenUtil.Align alignment) {
        // Needs a non-null shape. The shape's point for the alignment, scaled, is subtracted so
        // that point lands on (x,y): an aligned point at (20,10) with scale 2 gives position
        // (x-40, y-20).
        STVector2 align = shape.getPoint(alignment);
        SetPosition(x - align.x * scale.x, y - align.y * scale.y, 0);
    }

    public void SetPosition(STVector2 newPosition, STScreenUtil.Align alignment) {
        // Without a shape the point is used as the position itself, so alignment has no effect.
        if (shape != null) {
            STVector2 align = shape.getPoint(alignment);
            SetPosition(newPosition.x - align.x * scale.x, newPosition.y - align.y * scale.y, 0);
        } else SetPosition(newPosition.x, newPosition.y, 0);
    }

    @Override
    public float getTop() {
        // Each edge getter needs a shape and returns position plus the scaled shape point for that
        // side; none of them adds the pivot.
        return position.y + shape.getPoint(STScreenUtil.Align.Top).y * scale.y;
    }

    @Override
    public float getRight() {
        return position.x + shape.getPoint(STScreenUtil.Align.Right).x * scale.x;
    }

    @Override
    public float getBottom() {
        return position.y + shape.getPoint(STScreenUtil.Align.Bottom).y * scale.y;
    }

    @Override
    public float getLeft() {
        return position.x + shape.getPoint(STScreenUtil.Align.Left).x * scale.x;
    }

    @Override
    public STVector2 getCenter() {
        return new STVector2(position.x + shape.getPoint(STScreenUtil.Align.Center).x * scale.x,
                position.y + shape.getPoint(STScreenUtil.Align.Center).y * scale.y);
    }
}
