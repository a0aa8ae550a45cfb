/*
 * Animates the main menu in and out. show() and hide() make every MenuButton child animate and set
 * busy. The onUpdate handler then copies the busy flag of the element named WebButton each frame
 * until it clears. When that happens in the hiding state, superHide performs the real STMenuScreen
 * hide.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.ui.STMenuScreen;
import com.elranor.engine.ui.STUIElement;
import com.elranor.engine.ui.STUIElementEvents;

public class MainMenuScreen extends STMenuScreen
{
    public static final int lmsReady = 0;
    public static final int lmsShowing = 1;
    public static final int lmsHidding = 2;
    public static final int lmsUnlocking = 3;
    
    public int state;
    /**
     * The state setters set this to 5 for showing and hiding and to 2 for unlocking.
     */
    public float animSpeed = 5.0f;
    
    public void setStateHiding(){
        animSpeed = 5.0f;
        state = lmsHidding;
    }
    
    public void setStateShowing(){
        animSpeed = 5.0f;
        state = lmsShowing;
    }
    
    public void setStateUnlocking(){
        animSpeed = 2.0f;
        state = lmsUnlocking;
    }
    
    /**
     * Bypasses the overriding hide(), which only starts the button animations.
     */
    public void superHide(){
        super.hide();
    }

    public MainMenuScreen()
    {
        super("MainMenu");
        
        setUIEvents(new STUIElementEvents()
        {
            @Override
            public void onUpdate(STUIElement element, float interval){
                super.onUpdate(element, interval);

                if (state == lmsHidding)
                {
                    if (!element.busy)
                    {
                        state = lmsReady;
                        
                        MainMenuScreen mms = (MainMenuScreen)element;
                        mms.superHide();
                    }
                    else {
                        // Only WebButton is waited on, so other buttons may still be animating
                        // when the state returns to ready.
                        element.busy = getElement("WebButton").busy;
                    }
                }

                if (state == lmsShowing) {
                    if (!element.busy)
                    {
                        state = lmsReady;
                    }
                    else {
                        // Showing finishes once WebButton has finished animating in.
                        element.busy = getElement("WebButton").busy;
                    }
                }
                
                // Unlocking uses the same WebButton poll as showing. Within this class it is set
                // only by setStateUnlocking.
                if (state == lmsUnlocking) {
                    if (!element.busy)
                    {
                        state = lmsReady;
                    }
                    else {
                        element.busy = getElement("WebButton").busy;
                    }
                }
            }
        });
    }
    
    @Override
    public void back()
    {
        super.back();
    }
    
    @Override
    public void show() {
        super.show();
        
        busy = true;
        state = lmsShowing;
        
        //Show update elements
        for (STUIElement el : elementsList)
        {
            if (el instanceof MenuButton)
            {
                el.show();
            }
        }
    }
    
    @Override
    public void hide()
    {
        // The screen stays visible until onUpdate sees busy clear. hide here only starts the child
        // animations.
        busy = true;
        state = lmsHidding;
        
        //Hide update elements
        for (STUIElement el : elementsList)
        {
            if (el instanceof MenuButton)
            {
                el.hide();
            }
        }
    }
}
