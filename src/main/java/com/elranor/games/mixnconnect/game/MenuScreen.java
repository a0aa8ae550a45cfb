/*
 * Menu screen that carries a numeric state and the currently selected button.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.ui.STMenuScreen;

public class MenuScreen extends STMenuScreen {


    public int state;

    public CCButton selectedButton = null;

    public MenuScreen(String _name) {
        super(_name);
    }
}
