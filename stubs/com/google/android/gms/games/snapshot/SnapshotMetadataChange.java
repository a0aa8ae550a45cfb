/*
 * Stand-in for Google Play Games saved games, which no registry here serves; see
 * com.google.android.gms.games.SnapshotsClient, which keeps them.
 */
package com.google.android.gms.games.snapshot;

/**
 * An unset progress value reads as 0 here, unlike Play Games, whose getProgressValue gives null
 * when unchanged.
 */
public class SnapshotMetadataChange {
    private String description;
    private long progressValue;

    public String getDescription() {
        return description;
    }

    public long getProgressValue() {
        return progressValue;
    }

    public static final class Builder {
        private final SnapshotMetadataChange change = new SnapshotMetadataChange();

        public Builder setDescription(String description) {
            change.description = description;
            return this;
        }

        public Builder setProgressValue(long progressValue) {
            change.progressValue = progressValue;
            return this;
        }

        public SnapshotMetadataChange build() {
            return change;
        }
    }
}
