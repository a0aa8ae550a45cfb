/*
 * Holds static scale and shift values and two models that are rebuilt from frames 0 and 1 of the
 * "Debug" frame group each time reloadResources runs.
 */
package com.elranor.games.mixnconnect;

import com.elranor.engine.core.G;
import com.elranor.engine.graphics.STModel;

public class MTDebug {
    public static float screenScale = 1.0f;
    public static float screenShift = 0;
    public static STModel square;
    public static STModel circle;

    public static void reloadResources() {
        square = new STModel(G.itemsByName.get("Debug").frameAtIndex(0));
        circle = new STModel(G.itemsByName.get("Debug").frameAtIndex(1));
    }

}
