/*
 * Stand-in for Google Play Games services (v1 client API), which no registry here serves. It plays
 * the Play Games server for this machine: per account it keeps the unlocked achievements, the best
 * leaderboard scores and the saved games, in memory, for as long as the process lives.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    /** The saved games on the server: committed contents and metadata per player and name. */
    private static final Map<String, Snapshot> saved = new HashMap<String, Snapshot>();

    private final String player;

    SnapshotsClient(String player) {
        this.player = player;
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public boolean isConflict() {
            return false;
        }

        public T getData() {
            return data;
        }

        /** One device writes at a time here, so an open never conflicts. */
        public SnapshotConflict getConflict() {
            return null;
        }
    }

    public static class SnapshotConflict {
        public Snapshot getSnapshot() {
            return null;
        }

        public String getConflictId() {
            return null;
        }
    }

    /** Hands out a working copy of the saved game; it changes the server only when committed. */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
        synchronized (saved) {
            Snapshot stored = saved.get(player + "/" + name);
            if (stored == null && !createIfNotFound) {
                return Tasks.forException(new FileNotFoundException(name));
            }
            Snapshot copy = stored == null ? new Snapshot(name, new byte[0], new SnapshotMetadata("", -1, 0)) : stored.copy();
            return Tasks.forResult(new DataOrConflict<Snapshot>(copy));
        }
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        SnapshotMetadata metadata = new SnapshotMetadata(change.getDescription(), change.getProgressValue(), System.currentTimeMillis());
        Snapshot committed = new Snapshot(snapshot.name, snapshot.getSnapshotContents().readFully(), metadata);
        synchronized (saved) {
            saved.put(player + "/" + snapshot.name, committed);
        }
        return Tasks.forResult(metadata);
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    /**
     * The conflictId is ignored here; the given snapshot is committed as the winner and then
     * reopened.
     */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        commitAndClose(snapshot, new SnapshotMetadataChange.Builder()
                .setDescription(snapshot.getMetadata().getDescription())
                .setProgressValue(snapshot.getMetadata().getProgressValue()).build());
        return open(snapshot.name, true);
    }
}
