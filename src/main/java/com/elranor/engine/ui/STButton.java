/*
 * Clickable UI element drawn by an optional model, using its own transformation applied after the
 * parent's. Factory methods build its rectangular hit shape from a texture frame or from a width
 * and height.
 */
package com.elranor.engine.ui;

import com.elranor.engine.core.STVector4;
import com.elranor.engine.geometry.STRectangle;
import com.elranor.engine.geometry.STShape;
import com.elranor.engine.graphics.STModel;
import com.evvitro.games.lib.interop.GLKMatrix4;
import com.evvitro.games.lib.texture.Frame;

public class STButton extends STUIElement
{

    public STModel model;


    public static STButton createButton(String name, Frame f, float inset)
    {
        // Worked example: frame origin (10,20), size 100x40, inset 5 passes 15, 15, 105 and 65.
        // The x range narrows by the inset on both sides; the y values move outward by it.
        return new STButton(name, new STRectangle(f.rect.origin.x + inset, f.rect.origin.y - inset, f.rect.origin.x + f.rect.size.width - inset, f.rect.origin.y + f.rect.size.height + inset), new STModel(f));
    }

    public static STButton createRectangleButton(String name, float width, float height, STModel model)
    {
        return new STButton(name, new STRectangle(width, height), model);
    }

    public static STButton createSquareButton(String name, float size, STModel model)
    {
        return new STButton(name, new STRectangle(size, size), model);
    }

    public STButton(String name, STShape shape, STModel model) {
        super(name, shape);
        this.model = model;
    }


    /**
     * With no shape and no model, isTouched always returns false and draw does nothing.
     */
    public STButton(String name) {
        super(name);
        model = null;
    }

    @Override
    public void draw(GLKMatrix4 parentModelview, STVector4 parentTint) {

        if (model != null)
        {

            // tmpMatrix holds the parent transform followed by this button's own transform.
            if (parentModelview != null) {
                tmpMatrix.set(parentModelview).mul(GetTransformation());
                model.draw(tmpMatrix, parentTint);
            } else {
                model.draw(GetTransformation(), parentTint);
            }

        }

    }


    @Override
    public String toString() {
        return name + ",H: " + isHidden() + " B: " + busy;
    }
}
