/*
 * Stand-in for Google Play Games saved games, which no registry here serves; see
 * com.google.android.gms.games.SnapshotsClient, which keeps them.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data.clone();
    }

    public synchronized boolean writeBytes(byte[] content) {
        data = content.clone();
        return true;
    }

    public synchronized byte[] readFully() {
        return data.clone();
    }
}
