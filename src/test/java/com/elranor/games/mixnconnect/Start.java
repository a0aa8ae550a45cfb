package com.elranor.games.mixnconnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the game on a 1080x1920 phone and prints the screens as they show and hide
 * (README: "Start").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {
    @Test
    public void start() {
        // true turns on printing of the screens; nothing is asserted.
        GameHost.start(true).frames(60);
    }
}
