/*
 * Hooks for UI element state changes and per-frame updates, all empty by default; an element calls
 * them after changing the matching state or after its base update.
 */
package com.elranor.engine.ui;

public abstract class STUIElementEvents {

    public void onShow(STUIElement elem) {
    }

    public void onHide(STUIElement elem) {
    }

    public void onLock(STUIElement elem) {
    }

    public void onUnlock(STUIElement elem) {
    }

    public void onUpdate(STUIElement elem, float dt) {
    }

}
