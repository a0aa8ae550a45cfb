/*
 * Stand-in for Google Play Games services (v1 client API), which no registry here serves. It plays
 * the Play Games server for this machine: per account it keeps the unlocked achievements, the best
 * leaderboard scores and the saved games, in memory, for as long as the process lives.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(account.getEmail());
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(account.getEmail());
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity, GoogleSignInAccount account) {
        return new SnapshotsClient(account.getEmail());
    }
}
