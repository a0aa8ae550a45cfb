/*
 * Stand-in for Google Play Games services (v1 client API), which no registry here serves. It plays
 * the Play Games server for this machine: per account it keeps the unlocked achievements, the best
 * leaderboard scores and the saved games, in memory, for as long as the process lives.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private static final Map<String, Set<String>> unlockedByPlayer = new HashMap<String, Set<String>>();

    private final String player;

    AchievementsClient(String player) {
        this.player = player;
    }

    /**
     * Any id is kept here; the real service accepts only achievement ids defined for the game.
     */
    public void unlock(String id) {
        synchronized (unlockedByPlayer) {
            if (!unlockedByPlayer.containsKey(player)) {
                unlockedByPlayer.put(player, new HashSet<String>());
            }
            unlockedByPlayer.get(player).add(id);
        }
    }

    /** Stand-in only: the player's unlocked achievement ids, as the achievements screen lists them. */
    public Set<String> getUnlocked() {
        synchronized (unlockedByPlayer) {
            Set<String> unlocked = unlockedByPlayer.get(player);
            return unlocked == null ? new HashSet<String>() : new HashSet<String>(unlocked);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }
}
