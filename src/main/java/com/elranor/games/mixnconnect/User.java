/*
 * Declares the player's counters and flags as statics. Hints, stars, completed levels, hints used
 * and extra-hint requests are counters; the level-definition version is an int and night mode is a
 * boolean. Each is built with its own numeric id and key name, from 10010 to 10050 for the
 * counters and 20010 and 20020 for the other two.
 */
package com.elranor.games.mixnconnect;

import com.elranor.engine.user.STCounter;
import com.elranor.engine.user.STUserDataBoolean;
import com.elranor.engine.user.STUserDataInt;

public class User {

    public static STCounter hints = new STCounter(10010, "hints", 3, 3, false, 0, 10);
    public static STCounter starsCollected = new STCounter(10020, "starsCollected", 0, 0, false);
    public static STCounter levelCompleted = new STCounter(10030, "levelCompleted", 0, 0, false);
    public static STCounter hintUsed = new STCounter(10040, "hintUsed", 0, 0, false);
    public static STCounter extraHintRequested = new STCounter(10050, "extraHintRequested", 0, 0, false);

    public static STUserDataInt levelDefVersion = new STUserDataInt("UD", 20010, "levelDefVersion", 0);
    public static STUserDataBoolean nightMode = new STUserDataBoolean(20020, "nightMode", false, false);

    public static void touch() {

    }

}
