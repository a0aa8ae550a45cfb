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
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    private static final Map<String, Long> bestScores = new HashMap<String, Long>();

    private final String player;

    LeaderboardsClient(String player) {
        this.player = player;
    }

    /** Keeps the player's best score on the board, as a leaderboard ranks it. */
    public void submitScore(String leaderboardId, long score) {
        synchronized (bestScores) {
            Long best = bestScores.get(player + "/" + leaderboardId);
            // A higher score always wins here; a real leaderboard may rank lower scores as better.
            if (best == null || score > best) {
                bestScores.put(player + "/" + leaderboardId, score);
            }
        }
    }

    /** Stand-in only: the player's best score on the board, or null when none was submitted. */
    public Long getScore(String leaderboardId) {
        synchronized (bestScores) {
            return bestScores.get(player + "/" + leaderboardId);
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS));
    }
}
