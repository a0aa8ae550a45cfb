/*
 * Holds the target music and sound-effect volumes as mutable statics, both starting at 1.0.
 */
package com.elranor.games.mixnconnect;

public class Config {

    public static float targetMusicVolume = 1.0f;
    public static float targetSfxVolume = 1.0f;
}
