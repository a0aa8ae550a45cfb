/*
 * Base action with empty handlers for a single touch or a list of touches; subclasses override the
 * one they use.
 */
package com.elranor.engine.ui;

import java.util.List;

public abstract class ISTTouchAction
{
    public void doAction(STTouchAble elem, STUITouch touch)
    {
    }

    public void doAction(STTouchAble elem, List<STUITouch> touches)
    {
    }
}
