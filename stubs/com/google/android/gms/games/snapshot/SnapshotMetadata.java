/*
 * Stand-in for Google Play Games saved games, which no registry here serves; see
 * com.google.android.gms.games.SnapshotsClient, which keeps them.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    private final String description;
    private final long progressValue;
    private final long lastModifiedTimestamp;

    public SnapshotMetadata(String description, long progressValue, long lastModifiedTimestamp) {
        this.description = description;
        this.progressValue = progressValue;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public String getDescription() {
        return description;
    }

    public long getProgressValue() {
        return progressValue;
    }

    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }
}
