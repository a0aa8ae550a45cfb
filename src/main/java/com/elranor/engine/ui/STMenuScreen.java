/*
 * A screen-sized container of child UI elements, kept both in a map keyed by the resolved id of a
 * name and in an ordered list. The list order is the draw order, and touch-begin checks it in
 * reverse so later children act as topmost. Screens start hidden; show and hide add or remove them
 * from STUIManager's active screens. Each child is drawn with the screen's transform and tint
 * combined with the parent's.
 */
package com.elranor.engine.ui;

import android.util.SparseArray;

import com.elranor.engine.app.STApplication;
import com.elranor.engine.core.G;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.geometry.STRectangle;
import com.evvitro.games.lib.interop.GLKMatrix4;
import com.evvitro.games.lib.texture.Frame;

import java.util.ArrayList;
import java.util.List;

public class STMenuScreen extends STUIElement {

    public int id;

    public SparseArray<STUIElement> elementsMap;
    public List<STUIElement> elementsList;

    public STVector4 tint = STVector4.newOne();

    public boolean alwaysOnTheTop = false;

    public String name;

    public STVector4 tmpTint = new STVector4();


    public STMenuScreen(String name) {
        super(name);

        // The hit shape uses G.screenWidth and G.screenHeight as they are at construction.
        shape = new STRectangle(G.screenWidth, G.screenHeight);

        this.name = name;
        // This class declares its own name field, hiding the inherited one; super(name) already
        // set that one, so both hold the same string.
        this.id = STApplication.ResolveStringId(name);
        elementsMap = new SparseArray<>();
        elementsList = new ArrayList<>();

        // The flag is set directly, so onHide does not fire and the screen is not added to the
        // active screens until show().
        hidden = true;
    }

    /**
     * Keyed by the id resolved from element.name. A second element resolving to the same id
     * replaces the map entry, but both stay in the list.
     */
    public int addElement(STUIElement element) {
        elementsMap.put(STApplication.ResolveStringId(element.name), element);
        elementsList.add(element);
        element.parent = this;
        return STApplication.ResolveStringId(element.name);
    }
    /**
     * Removes whatever map entry sits under this element's name id, even if a different element
     * was stored there.
     */
    public void removeElement(STUIElement element) {
        elementsMap.remove(STApplication.ResolveStringId(element.name));
        elementsList.remove(element);
        element.parent = null;
    }

    /**
     * The map key comes from the given name rather than element.name, so removeElement(element)
     * clears this entry only when both resolve to the same id.
     */
    public int addElement(String name, STUIElement element) {
        elementsMap.put(STApplication.ResolveStringId(name), element);
        elementsList.add(element);
        element.parent = this;
        return STApplication.ResolveStringId(name);
    }

    public STUIElement getElement(String name) {
        int id = STApplication.ResolveStringId(name);
        return elementsMap.get(id);
    }

    public STUIElement getElement(int id) {
        return elementsMap.get(id);
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        for (int i = 0; i < elementsList.size(); i++) {
            STUIElement elem = elementsList.get(i);
            // Hidden children are skipped; visible ones update in list order.
            if (!elem.isHidden()) elem.update(dt);
        }
    }


    @Override
    public void draw(GLKMatrix4 parentModelview, STVector4 parentTint) {

        if (!isHidden()) {


            // With no parent matrix, the screen's own transformation is the base for its children.
            if (parentModelview == null) tmpMatrix.set(GetTransformation());
            else {
                tmpMatrix.set(parentModelview).mul(GetTransformation());
            }

            for (int i = 0; i < elementsList.size(); i++) {
                STUIElement elem = elementsList.get(i);
                if (!elem.isHidden())
                    elem.draw(tmpMatrix, parentTint != null ? tmpTint.set(tint).mul(parentTint) : tmpTint.set(tint));
            }
        }
    }


    @Override
    public void show() {

        // The check stops a double add to the active screens and a second onShow.
        if (!STUIManager.getInstance().activeScreens.contains(this)) {
            super.show();
            STUIManager.getInstance().activeScreens.add(this);
        }
    }

    @Override
    public void hide() {
        if (STUIManager.getInstance().activeScreens.contains(this)) {
            super.hide();
            STUIManager.getInstance().activeScreens.remove(this);

        }
    }

    public void back(){
    }


    @Override
    public boolean TryTouchBegan(STUITouch touch) {


        // A locked screen rejects new touches only; moves and releases still pass, so touches
        // begun before locking can finish.
        if (locked) return false;

        boolean shouldConsume = super.TryTouchBegan(touch);

        if (shouldConsume) {
            // topmost elements first; stop at the first one that takes the touch
            for (int i = 0; i < elementsList.size(); i++) {
                STUIElement elem = elementsList.get(elementsList.size() - i - 1);
                // Example with the list [background, panel, button]: button is tried first, and if
                // it takes the touch without click-through, panel and background never see it.
                if (!elem.isHidden() && elem.TryTouchBegan(touch)) if (!elem.isClickTroughEnabled()) break;
            }
        }

        return shouldConsume;

    }

    @Override
    public boolean TryTouchMove(STUITouch touch) {


        boolean shouldConsume = super.TryTouchMove(touch);

        // Every child gets moves and releases, hidden or not, and each ignores touches it does not
        // hold. A child hidden mid-touch still gets its release.
        for (int i = 0; i < elementsList.size(); i++) {
            STUIElement elem = elementsList.get(i);
            elem.TryTouchMove(touch);
        }

        return shouldConsume;

    }

    @Override
    public boolean TryTouchRelease(STUITouch touch) {

        boolean shouldConsume = super.TryTouchRelease(touch);

        for (int i = 0; i < elementsList.size(); i++) {
            STUIElement elem = elementsList.get(i);
            elem.TryTouchRelease(touch);
        }

        return shouldConsume;
    }


    public STButton createButton(String name, Frame f, float inset){
        // The button is stored under its own name's id and drawn after, so above, earlier
        // children.
        STButton b = STButton.createButton(name,f,inset);
        addElement(b);
        return b;
    }

    @Override
    public String toString() {
        return name + ",H: " + isHidden() + " B: " + busy;
    }


}
