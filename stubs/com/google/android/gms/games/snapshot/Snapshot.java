/*
 * Stand-in for Google Play Games saved games, which no registry here serves; see
 * com.google.android.gms.games.SnapshotsClient, which keeps them.
 */
package com.google.android.gms.games.snapshot;

public class Snapshot {
    public final String name;
    private final SnapshotContents contents;
    private final SnapshotMetadata metadata;

    public Snapshot(String name, byte[] data, SnapshotMetadata metadata) {
        this.name = name;
        this.contents = new SnapshotContents(data);
        this.metadata = metadata;
    }

    public Snapshot copy() {
        return new Snapshot(name, contents.readFully(), metadata);
    }

    public boolean isDataValid() {
        return true;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }
}
