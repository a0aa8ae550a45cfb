/*
 * Unlocks platform achievements from the player's experience level and from campaign progress, and
 * keeps a running total of elapsed time. checkAll does nothing unless the activity reports a
 * signed-in player. It then tests each threshold on its own, so a level of 100 requests the level
 * 1, 15, 30, 60 and 100 achievements in one call. The progress checks read the first epic, that
 * epic's first pack, and the pack's level at index 20.
 */
package com.elranor.games.mixnconnect;

import com.elranor.engine.user.STUserDataManager;
import com.elranor.games.mixnconnect.game.Game;

public class Achievements {

    public final static String NeedSubmit = "NeedSubmit";

    /**
     * Grows only through update; nothing in this class resets it.
     */
    public static float elapsedTime = 0;

    public static void update(float dt) {
        elapsedTime += dt;
    }

    public static void checkAll(boolean force) {
        if(MainActivity.getInstance().isSignedIn()) {
            try {
                // These are separate ifs rather than else-if, so every achievement at or below the
                // current level is requested again on each call, and a level of 0 requests none.
                if (STUserDataManager.UserExperienceLevel.value > 0) {
                    MainActivity.unlockAchievement(R.string.achievement_level_1);
                }
                if (STUserDataManager.UserExperienceLevel.value >= 15) {
                    MainActivity.unlockAchievement(R.string.achievement_level_15);
                }
                if (STUserDataManager.UserExperienceLevel.value >= 30) {
                    MainActivity.unlockAchievement(R.string.achievement_level_30);
                }
                if (STUserDataManager.UserExperienceLevel.value >= 60) {
                    MainActivity.unlockAchievement(R.string.achievement_level_60);
                }
                if (STUserDataManager.UserExperienceLevel.value >= 100) {
                    MainActivity.unlockAchievement(R.string.achievement_level_100);
                }
                if (STUserDataManager.UserExperienceLevel.value >= 200) {
                    MainActivity.unlockAchievement(R.string.achievement_level_200);
                }
                if (STUserDataManager.UserExperienceLevel.value >= 300) {
                    MainActivity.unlockAchievement(R.string.achievement_level_300);
                }
                // The progress checks sit inside the try. If an epic, pack or level list is
                // shorter than the index used, the lookup throws, the stack trace is printed, and
                // every check after it in this call is skipped.
                if (Game.instance.epics.get(0).complete) {
                    MainActivity.unlockAchievement(R.string.achievement_epic_complete);
                }
                if (Game.instance.epics.get(0).packs.get(0).complete) {
                    MainActivity.unlockAchievement(R.string.achievement_pack_complete);
                }
                if (Game.instance.epics.get(0).packs.get(0).levels.get(20).complete) {
                    MainActivity.unlockAchievement(R.string.achievement_mixer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void touch() {
    }
}
