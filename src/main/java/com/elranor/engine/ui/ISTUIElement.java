/*
 * Contract for UI elements with hidden and locked states, the on hooks those changes fire, an
 * event sink, and edge and centre coordinates in the element's parent space.
 */
package com.elranor.engine.ui;

import com.elranor.engine.core.STVector2;

public interface ISTUIElement
{
    void hide();
    void show();
    void lock();
    void unlock();

    boolean isHidden();
    boolean isLocked();

    void onHide();
    void onShow();
    void onLock();
    void onUnlock();

    void setUIEvents(STUIElementEvents events);

    float getTop();
    float getRight();
    float getBottom();
    float getLeft();

    STVector2 getCenter();
}
