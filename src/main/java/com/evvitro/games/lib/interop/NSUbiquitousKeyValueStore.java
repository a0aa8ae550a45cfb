/*
 * Keeps a typed key-value save profile (booleans, longs, strings and byte blobs) with a version
 * counter, persists it through NSUserDefaults, and syncs it with a Google Play Games saved-game
 * snapshot. Setters record changed keys and, through the submitted flag, raise the version once
 * for the first change after an upload. synchronize checks the throttle and account state.
 * _synchronize then serializes the store and starts CloudSyncTask, which opens the snapshot and
 * compares the cloud progress value with the local version. Depending on the result it uploads
 * through commitData, does nothing, or downloads the cloud data and merges it into the live store
 * on the GL thread. The static flags syncing, syncAgainWhenReady and syncImmediateOnce coordinate
 * sync requests that overlap.
 */
package com.evvitro.games.lib.interop;

import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Tasks;
import com.elranor.engine.app.STAppConfig;
import com.elranor.engine.app.STMainActivity;
import com.elranor.engine.core.BooleanRef;
import com.elranor.engine.core.ZRunnable;
import com.elranor.engine.debug.D;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.games.mixnconnect.game.Game;
import com.evvitro.games.lib.util.STUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.DataFormatException;

public class NSUbiquitousKeyValueStore
{
    /**
     * Keys and reason codes placed in the userInfo of the NSNotification that CloudSyncTask hands
     * to the game when cloud data differs. The reason is ServerChange (1) when the live store had
     * data and a sync date was saved before, and InitialSyncChange (2) otherwise.
     */
    public static String NSUbiquitousKeyValueStoreChangeReasonKey = "NSUbiquitousKeyValueStoreChangeReasonKey";
    public static String NSUbiquitousKeyValueStoreChangedKeysKey = "NSUbiquitousKeyValueStoreChangedKeysKey";
    public static int NSUbiquitousKeyValueStoreServerChange = 1;
    public static int NSUbiquitousKeyValueStoreInitialSyncChange = 2;

    /**
     * Created lazily by defaultStore(); the background callbacks in this class reach the live
     * store only through that accessor.
     */
    private static NSUbiquitousKeyValueStore defaultStore;
    String name;
    /**
     * The same fixed snapshot name is used for every instance, whatever its name field holds.
     */
    final String snapshotName;
    /**
     * Values are held as Boolean, Long, String, NSData or NSMutableData; getStoreData throws
     * UnsupportedOperationException for any other class.
     */
    public NSDictionary<String, Object> keyValues = new NSDictionary<String, Object>();
    /**
     * Holds the keys that a setter added or changed since the last update() or reset(); update
     * returns this same list object.
     */
    public NSArray<String> changedKeys = new NSArray<String>();
    /**
     * True when the current version counts as uploaded. The next changing setter then clears it
     * and increments the version, so a batch of edits between uploads produces a single new
     * version.
     */
    public boolean submitted = false;

    /**
     * Shared by all instances. syncing is true from _synchronize until onPostExecute.
     * syncAgainWhenReady queues one more sync for that moment. syncImmediateOnce bypasses the
     * five-minute throttle until a sync succeeds. supressSync makes synchronize_new refuse to
     * start.
     */
    public static boolean syncing = false;
    public static boolean syncAgainWhenReady = false;
    public static boolean syncImmediateOnce = false;
    public static boolean supressSync = false;
    /**
     * Restores the data and the submitted flag from NSUserDefaults keys derived from name. With no
     * saved data, a fresh store gets version 0 and is marked submitted, so its first real edit
     * moves it to version 1.
     */
    public NSUbiquitousKeyValueStore(String name)
    {
        this.name = name;
        snapshotName = "ancient_bricks_main_save";


        NSData store = NSUserDefaults.standardUserDefaults().dataForKey(this.name + "_NSUbiquitousKeyValueStore");
        submitted = NSUserDefaults.standardUserDefaults().boolForKey(this.name + "_NSUbiquitousKeyValueStore_Submitted");

        if (store != null && store.length() > 0) set(store);
        else {
            setLong(0, "version");
            setSubmitted(true);
        }
    }

    /**
     * Builds a store from serialized bytes with a caller-chosen submitted flag and no defaults;
     * CloudSyncTask uses it under the name "temp" to decode device data. set() still writes the
     * flag under this name, but the data is saved only if commit is called.
     */
    public NSUbiquitousKeyValueStore(String name, NSData store, boolean submitted)
    {
        this.name = name;
        snapshotName = "ancient_bricks_main_save";
        this.submitted = submitted;
        if (store !=  null && store.length() > 0) {
            set(store);
        }
    }

    /**
     * Returns the shared "default" store, loading it from NSUserDefaults on the first call.
     */
    public static NSUbiquitousKeyValueStore defaultStore()
    {
        if (defaultStore == null)
        {
            defaultStore = new NSUbiquitousKeyValueStore("default");
        }
        return defaultStore;
    }

    /**
     * Writes the serialized map and the submitted flag under the name-based keys and flushes them;
     * the constructor reads back exactly these keys.
     */
    public void commit() {
        NSUserDefaults.standardUserDefaults().setObject(getStoreData(), name + "_NSUbiquitousKeyValueStore");
        NSUserDefaults.standardUserDefaults().setBool(submitted, name+"_NSUbiquitousKeyValueStore_Submitted");
        NSUserDefaults.standardUserDefaults().synchronize();
    }

    /**
     * Loads serialized data without starting a new version. submitted is cleared for the replay so
     * createNewVersionIfNeeded does nothing, then the caller's flag is put back and persisted.
     */
    public void set(NSData store) {
        boolean wasSubmitted = submitted;
        submitted = false;
        // update persists submitted as false while it runs; the next line writes the caller's
        // value back to NSUserDefaults.
        update(store, false, false);
        setSubmitted(wasSubmitted);
    }


    /**
     * A missing key reads as 0, so a store emptied by reset reports version 0.
     */
    public long getVersion() {
        return longForKey("version");
    }

    /**
     * Clears submitted around setLong so that writing the version key cannot itself start another
     * version. For example, reset sets submitted to true and then calls setVersion(0); without
     * this guard that write would bump the version. The flag is restored in memory only and is not
     * persisted here.
     */
    public void setVersion(long version) {
        boolean wasSubmitted = submitted;
        submitted = false;
        setLong(version, "version");
        submitted = wasSubmitted;
    }

    /**
     * Bumps the version the same way a setter does, but does not add the key to changedKeys.
     */
    public void removeObjectForKey(String key) {
        keyValues.removeObjectForKey(key);
        createNewVersionIfNeeded();
    }

    /**
     * Example: at version 4 with submitted true, setLong(10, "score") clears submitted and moves
     * the store to version 5. Further edits stay on version 5 until the flag is set again after an
     * upload.
     */
    public void createNewVersionIfNeeded() {
        if (submitted) {
            submitted = false;
            setVersion(getVersion() + 1);
            D.error("New save game version has been created: %d", getVersion());
        }
    }

    /**
     * Increments the version without checking submitted. Resolution uses it so the merged data
     * becomes a version above the cloud's.
     */
    public void createNewVersion() {
        submitted = false;
        setVersion(getVersion() + 1);
        D.error("New save game version has been created: %d", getVersion());
    }

    /**
     * Returns null for a missing key; any non-NSData value under the key raises ClassCastException
     * at the cast.
     */
    public NSData dataForKey(String key) {
        if (keyValues.containsKey(key)) {
            return (NSData)keyValues.get(key);
        }
        return null;
    }

    /**
     * Returns 0 when the key is missing; the cast requires the stored value to be a Long.
     */
    public long longForKey(String key) {
        if (keyValues.containsKey(key)) {
            return (Long)keyValues.get(key);
        }
        return 0;
    }

    /**
     * Returns a boxed Integer 0 rather than null for a missing key.
     */
    public Object objectForKey(String key) {
        if (keyValues.containsKey(key)) {
            return keyValues.get(key);
        }
        return 0;
    }

    /**
     * Records the key, and possibly bumps the version, only when the key is new or its stored
     * value is not equal by equals; an equal value is simply put again. The bump runs before the
     * put, so the version change lands first.
     */
    public void setObject(Object value, String key) {
        if (!keyValues.containsKey(key) || !keyValues.get(key).equals(value)) {
            changedKeys.addObject(key);
            createNewVersionIfNeeded();
        }
        keyValues.put(key, value);
    }

    /**
     * Persists the flag at once, unlike the in-memory restore done in setVersion.
     */
    public void setSubmitted(boolean value) {
        submitted = value;
        NSUserDefaults.standardUserDefaults().setBool(submitted, name+"_NSUbiquitousKeyValueStore_Submitted");
        NSUserDefaults.standardUserDefaults().synchronize();
    }

    public boolean boolForKey(String key) {
        if (keyValues.containsKey(key)) {
            return (Boolean)keyValues.get(key);
        }
        return false;
    }

    /**
     * Follows the same change rule as setObject; the value is boxed to Boolean, which getStoreData
     * writes as one byte.
     */
    public void setBool(boolean value, String key) {
        if (!keyValues.containsKey(key) || !keyValues.get(key).equals(value)) {
            changedKeys.addObject(key);
            createNewVersionIfNeeded();
        }
        keyValues.put(key, value);
    }

    /**
     * Boxed to Long, the type that getStoreData and longForKey expect. The version counter itself
     * is written through this setter.
     */
    public void setLong(long value, String key) {
        if (!keyValues.containsKey(key) || !keyValues.get(key).equals(value)) {
            changedKeys.addObject(key);
            createNewVersionIfNeeded();
        }
        keyValues.put(key, value);
    }

    /**
     * Follows the same change rule. The string is later written with writeUTF, which fails for
     * values over 65535 encoded bytes, and in that case getStoreData returns null.
     */
    public void setString(String value, String key) {
        if (!keyValues.containsKey(key) || !keyValues.get(key).equals(value)) {
            changedKeys.addObject(key);
            createNewVersionIfNeeded();
        }
        keyValues.put(key, value);
    }
    /**
     * Serializes each entry in keySet order as the key (writeUTF), the simple class name
     * (writeUTF), then the value. A Boolean takes one byte, a Long eight, a String is written with
     * writeUTF, and NSData is a four-byte length plus the bytes of its backing array. Example: key
     * "version" holding Long 3 takes 2+7, 2+4 and 8 bytes, 23 in all. update reads the same layout
     * back.
     */
    public NSData getStoreData() {
        try {
            ByteArrayOutputStream b_out = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(b_out);
            for(String key : keyValues.keySet()) {
                // Dispatch uses the exact simple class name, so an NSData subclass other than
                // NSMutableData falls to the exception branch.
                String type = keyValues.get(key).getClass().getSimpleName();
                out.writeUTF(key);
                out.writeUTF(type);
                if (type.equals("Boolean")) {
                    out.writeBoolean((Boolean)keyValues.get(key));
                } else  if (type.equals("Long")) {
                    out.writeLong((Long)keyValues.get(key));
                } else  if (type.equals("String")) {
                    out.writeUTF((String)keyValues.get(key));
                } else if (type.equals("NSData") || type.equals("NSMutableData")) {
                    out.writeInt(((NSData)keyValues.get(key))._buffer.array().length);
                    out.write(((NSData)keyValues.get(key))._buffer.array());
                } else {
                    // This exception is unchecked, so it escapes the IOException handler below and
                    // reaches the caller.
                    throw new UnsupportedOperationException(type);
                }
            }
            out.flush();
            out.close();
            b_out.flush();
            b_out.close();

            return new NSData(b_out.toByteArray());
        } catch (java.io.IOException ex) {
            // Returns null on an I/O failure, for example a string too long for writeUTF.
            D.error(ex);
            return null;
        }
    }

    /**
     * Empties the store, sets version 0 and submitted true, and persists the result. setSubmitted
     * runs first, and setVersion's guard stops that flag from causing a bump. clear then removes
     * the version key, and getVersion still reads 0.
     */
    public void reset() {
        setSubmitted(true);
        setVersion(0);
        changedKeys.clear();
        keyValues.clear();
        commit();
    }

    /**
     * Replays the serialized records through the setters, so changedKeys ends up holding the keys
     * whose incoming value is new or different. Keys absent from the input are kept, not removed.
     * When submitted is false, as in set and in resolution, the replay raises no version bump. On
     * a read error, the records read so far stay applied and commit is skipped.
     */
    public List<String> update(NSData store, boolean updateGame, boolean commit)
    {
        changedKeys.clear();
        try {
            ByteArrayInputStream b_in = new ByteArrayInputStream(store._buffer.array());
            DataInputStream in = new DataInputStream(b_in);
            // On this in-memory stream, available() is the count of unread bytes, so the loop
            // stops at the end of the buffer.
            while (in.available() > 0) {
                String key = in.readUTF();
                String type = in.readUTF();

                if (type.equals("Boolean")) {
                    setBool(in.readBoolean(), key);
                } else  if (type.equals("Long")) {
                    setLong(in.readLong(), key);
                } else  if (type.equals("String")) {
                    setObject(in.readUTF(), key);
                } else if (type.equals("NSData") || type.equals("NSMutableData")) {
                    // Reads a length-prefixed blob that matches the writeInt/write pair in
                    // getStoreData; the type name decides whether NSData or NSMutableData is
                    // rebuilt.
                    byte[] bytes = new byte[in.readInt()];
                    in.read(bytes);
                    if (type.equals("NSData")) {
                        setObject(new NSData(bytes), key);
                    } else {
                        setObject(new NSMutableData(bytes), key);
                    }
                } else {
                    throw new UnsupportedOperationException(type);
                }
            }
            in.close();
            b_in.close();
            if (commit) commit();
            // Writes the current submitted flag to NSUserDefaults even when commit is false.
            setSubmitted(submitted);
        } catch (java.io.IOException ex) {
            D.error(ex);
        }
        return changedKeys;
    }

    /**
     * Writes data into an open snapshot and closes it, blocking on the Play Games tasks, so it
     * must run off the main thread. The description records this install's appInstanceId and
     * whether the bytes are compressed, for example "abc:true". The progress value carries the
     * version that CloudSyncTask compares on the next sync. Returns false only when commitAndClose
     * fails; in that case the default store is marked unsubmitted and the snapshot is discarded.
     */
    public static boolean commitData(Snapshot snapshot, byte[] data, long version) {
        boolean compress = true;
        try {
            // If compression throws IOException, the raw bytes are written instead and the
            // description marks them uncompressed, so the reader skips decompression.
            snapshot.getSnapshotContents().writeBytes(STUtil.compress(data));
        } catch (IOException e) {
            compress = false;
            snapshot.getSnapshotContents().writeBytes(data);
            D.error("---Compression error", e);
        }
        try {
            SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                    .setDescription(STMainActivity.appInstanceId + ":" + (compress ? "true" : "false"))
                    .setProgressValue(version)
                    .build();

            SnapshotsClient snapshotsClient = Games.getSnapshotsClient(STMainActivity.instance, STMainActivity.instance.googleSignInAccount);
            try {
                Tasks.await(snapshotsClient.commitAndClose(snapshot, metadataChange));
            } catch (Exception e) {
                D.error("---Failed to update server Snapshot." + e.getMessage());
                // The flag change is posted to the GL thread instead of being made on this
                // background thread. Clearing submitted stops synchronize_new from skipping the
                // next attempt.
                STMainActivity.instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        defaultStore().setSubmitted(false);
                    }
                });


                try {
                    Tasks.await(snapshotsClient.discardAndClose(snapshot));
                } catch (Exception closeError) {
                    D.error("---Failed to close snapshot after commit");
                    D.error(closeError);
                }
                return false;
            }

            // A successful upload restarts the five-minute throttle in synchronize_new. It also
            // records the sync date that CloudSyncTask checks later to choose between the
            // ServerChange and InitialSync reasons.
            STUserDataManager.lastCloudSync.set(NSDate.timeIntervalSinceReferenceDate(), false);
            STUserDataManager.save("cloudsyncdate", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis())), true);

            STMainActivity.instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    defaultStore().setSubmitted(true);
                }
            });
        } catch (Exception e) {
            // Exceptions reaching this handler, such as one raised while building the metadata,
            // are only logged, and the method still returns true.
            D.error(e);
        }
        return true;
    }

    /**
     * While a task is running, this only queues one rerun, which onPostExecute starts with
     * syncImmediateOnce set. Otherwise it syncs at once with ignoreSubmit set to true.
     */
    public void synchronizeAgain() {
        if (syncing) {
            syncAgainWhenReady = true;
        } else {
            synchronize(true);
        }
    }

    /**
     * Passing ignoreSubmit as true lets a sync run even inside the five-minute window and when the
     * current version is already submitted.
     */
    public void synchronize(boolean ignoreSubmit) {
        D.error("---cloud sync initiated");
        synchronize_new(ignoreSubmit);
    }

    /**
     * An AsyncTask whose arguments are, in order, the store, the NSData serialized when the sync
     * began, and a Boolean that forces a cloud overwrite. doInBackground blocks on the snapshot
     * tasks. The pre and post callbacks run on the UI thread, and changes to the live store are
     * posted to the GL thread.
     */
    public static class CloudSyncTask extends AsyncTask<Object, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            syncing = true;
            D.error("***Syncing Saved Game");

            Bundle params = new Bundle();
            params.putString("item_name", "css_started");
            STMainActivity.instance.mFirebaseAnalytics.logEvent("cloud_sync_state", params);
        }

        @Override
        protected Boolean doInBackground(Object... inParams) {
            try {
                // The fatal flag is raised before the snapshot is opened and lowered once open
                // returns, and again in onPostExecute. If the task never gets that far the flag
                // stays set, and synchronize_new refuses to sync while it is set.
                STUserDataManager.cloudSyncFatal.set(true, true);

                NSUbiquitousKeyValueStore store = (NSUbiquitousKeyValueStore)inParams[0];
                NSData data = (NSData)inParams[1];

                SnapshotsClient snapshotsClient = Games.getSnapshotsClient(STMainActivity.instance, STMainActivity.instance.googleSignInAccount);

                Snapshot snapshot = null;

                try {
                    // Opens the snapshot with createIfNotFound set to true;
                    // processSnapshotOpenResult allows up to four conflict resolutions.
                    SnapshotsClient.DataOrConflict<Snapshot> snapshotData = Tasks.await(snapshotsClient.open(store.snapshotName, true));
                    STUserDataManager.cloudSyncFatal.set(false, true);
                    snapshot = store.processSnapshotOpenResult(snapshotData, 3);
                } catch (Exception e) {
                    D.error(e);
                    return false;
                }

                if (snapshot != null) {

                    // Development-only reset: it empties the snapshot, sets progress -1 and an
                    // empty description, then exits the process. A later sync reads that empty
                    // description as a cloud with nothing in it.
                    if (STAppConfig.DEV_MODE && STMainActivity.deleteCloudProfileOnce) {
                        STMainActivity.deleteCloudProfileOnce = false;
                        D.error("***Cloud Save Reseted");
                        byte[] snapshotData = new byte[]{};
                        snapshot.getSnapshotContents().writeBytes(snapshotData);
                        // Set the metadata change
                        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                                .setDescription("")
                                .setProgressValue(-1)
                                .build();
                        try {
                            Tasks.await(snapshotsClient.commitAndClose(snapshot, metadataChange));
                        } catch (Exception e) {
                            D.error(e);
                        }
                        STUserDataManager.cloudSyncFatal.set(false, true);
                        System.exit(0);
                        return true;
                    }

                    // The description has the form "id:true" or "id:false", written by commitData;
                    // an empty one means no commitData upload is on record.
                    String lastSubmittedFrom = snapshot.getMetadata().getDescription();
                    snapshot.getMetadata().getLastModifiedTimestamp();
                    long cloudVersion =  snapshot.getMetadata().getProgressValue();
                    // Decodes the data captured at sync start into an unsubmitted temp store, so
                    // diffing cloud bytes against it later bumps no version.
                    NSUbiquitousKeyValueStore tempStore = new NSUbiquitousKeyValueStore("temp", data, false);
                    byte[] deviceData = tempStore.getStoreData()._buffer.array();
                    long deviceVersion = tempStore.getVersion();
                    D.error("Cloud version %d, Device version %d" + " submitted: " + store.submitted, cloudVersion, deviceVersion);

                    // When overwriteCloud is set, the device data is uploaded with no comparison.
                    if ((Boolean)inParams[2]) {
                        D.error("Upload snapshot from this device");
                        return commitData(snapshot, deviceData, deviceVersion);
                    } else if (lastSubmittedFrom == null || lastSubmittedFrom.equals("")) {
                        if (tempStore.keyValues.count() > 0) {
                            D.error("Create new snapshot");
                            return commitData(snapshot, deviceData, deviceVersion);
                        } else {
                            D.error("There is nothing to load or submit");
                        }
                        return true;
                    } else {
                        D.error("Cloud Description: %s", lastSubmittedFrom);
                        boolean compress = false;
                        // A description without a colon is read as uncompressed, and the whole
                        // string is taken as the id.
                        if (lastSubmittedFrom.contains(":")) {
                            compress = lastSubmittedFrom.split(":")[1].equals("true");
                            lastSubmittedFrom = lastSubmittedFrom.split(":")[0];
                        }
                        if (lastSubmittedFrom.equals(STMainActivity.appInstanceId)) {
                            D.error("Server data is from this device");
                        }

                        // Resolution is needed when the cloud is ahead, or when the versions are
                        // equal and either the live store has unsubmitted edits or the cloud copy
                        // came from another install. Examples: device 4 with cloud 5 resolves.
                        // Device 5 with cloud 5 from this install, submitted, does nothing. Device
                        // 5 with cloud 5 from another install resolves. Device 7 with cloud 5
                        // uploads.
                        if (
                                deviceVersion < cloudVersion
                                        ||
                                (deviceVersion == cloudVersion && !store.submitted)
                                        ||
                                (!lastSubmittedFrom.equals(STMainActivity.appInstanceId) && deviceVersion == cloudVersion)
                                ) {
                            D.error("Resolution required");
                        } else {
                            if (deviceVersion > cloudVersion) {
                                if (lastSubmittedFrom.equals(STMainActivity.appInstanceId)) {
                                    D.error("Server data is from this device. Resolution is not needed, update server data");
                                } else {
                                    D.error("Server data already resolved, update server data");
                                }
                                return commitData(snapshot, deviceData, deviceVersion);
                            } else {
                                // Reached only with equal versions, a submitted store and cloud
                                // data from this install; the snapshot is discarded unchanged.
                                D.error("Device has the latest version. No action Required");

                                STUserDataManager.save("cloudsyncdate", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis())), true);

                                try {
                                    Tasks.await(snapshotsClient.discardAndClose(snapshot));
                                } catch (Exception e) {
                                    D.error("---Failed to close snapshot");
                                    D.error(e);
                                    return false;
                                }

                                STMainActivity.instance.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        defaultStore().setSubmitted(true);
                                    }
                                });
                                return true;
                            }
                        }

                        if (lastSubmittedFrom.equals(STMainActivity.appInstanceId)) {
                            D.error("Server data is from this device but it is newer. Restore");
                        } else {
                            D.error("Server data is changed by other device");
                        }

                        NSNotification notification = new NSNotification();
                        // A non-empty live store plus a stored sync date means this install has
                        // synced before, so the reason is ServerChange; otherwise it is
                        // InitialSyncChange.
                        if (store.keyValues.count() != 0 && !STUserDataManager.loadString("cloudsyncdate", "").equals("")) {
                            D.error("***Server Changed");
                            notification.userInfo.setObject(new NSNumber(NSUbiquitousKeyValueStoreServerChange), NSUbiquitousKeyValueStoreChangeReasonKey);
                        } else {
                            D.error("***Initial Sync");
                            notification.userInfo.setObject(new NSNumber(NSUbiquitousKeyValueStoreInitialSyncChange), NSUbiquitousKeyValueStoreChangeReasonKey);
                        }

                        byte[] downloadedSnapshot;

                        // The compression flag comes from the description parsed above. A
                        // decompression failure is logged and still reported as success.
                        if (compress) {
                            try {
                                downloadedSnapshot = STUtil.decompress(snapshot.getSnapshotContents().readFully());
                            } catch (DataFormatException e) {
                                D.error(e);
                                return true;
                            }
                        } else {
                            downloadedSnapshot = snapshot.getSnapshotContents().readFully();
                        }

                        // In this branch the snapshot is only read, so it is discarded instead of
                        // committed; any upload happens in a later sync.
                        try {
                            Tasks.await(snapshotsClient.discardAndClose(snapshot));
                        } catch (Exception e) {
                            D.error("!!!Failed to close snapshot");
                            D.error(e);
                            return false;
                        }

                        // Replays the cloud bytes over the temp copy of the device data; the
                        // returned keys are those whose cloud value is new or different. The
                        // version key is serialized too, so differing version numbers alone make
                        // the list non-empty.
                        List<String> changedKeys = tempStore.update(new NSData(downloadedSnapshot), true, false);

                        for (String k : changedKeys) {
                            D.error("Changed: " + k + " - " + tempStore.objectForKey(k));
                        }

                        if (changedKeys.size() > 0) {
                            D.error("Data is different on the server. Start resolution");
                            notification.userInfo.setObject(changedKeys, NSUbiquitousKeyValueStoreChangedKeysKey);
                            byte[] remoteBytes = downloadedSnapshot;
                            // On the GL thread, cloud data is merged into the live store with
                            // submitted cleared, so the store adopts the cloud version without a
                            // bump. The store is then committed and marked submitted. The game
                            // then handles the notification, and the value of noTransfer after
                            // that call decides the next step.
                            STMainActivity.instance.runOnGLThread(new ZRunnable<Boolean>() {
                                @Override
                                public void run() {
                                    try {
                                        defaultStore().submitted = false;
                                        defaultStore().update(new NSData(remoteBytes), false, true);
                                        defaultStore().setSubmitted(true);

                                        BooleanRef noTransfer = new BooleanRef(false);

                                        Game.game().updateKeyValueStoreItems(notification, noTransfer);
                                        if (!noTransfer.value) { //No replacement is required, change the version and upload
                                            D.error("No change in data, update origin");
                                            // Example: cloud version 5 is merged in and
                                            // createNewVersion moves the store to 6. The queued or
                                            // immediate sync then sees device 6 above cloud 5 and
                                            // uploads.
                                            syncImmediateOnce = true;
                                            defaultStore().createNewVersion();
                                            defaultStore().commit();
                                            defaultStore().synchronizeAgain();
                                        }
                                        STUserDataManager.lastCloudSync.set(NSDate.timeIntervalSinceReferenceDate(), false);
                                        STUserDataManager.save("cloudsyncdate", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(System.currentTimeMillis())), true);

                                        D.error("+++Resolution is done");
                                    } catch (Exception e) {
                                        // Any failure while the cloud data is applied wipes the
                                        // live store through reset.
                                        defaultStore().reset();
                                        D.error(e);
                                    }
                                }
                            });
                        } else {
                            //The data is the same on the server. Set version
                            D.error("Data is the same on the server, set version to cloud");
                            // For identical data, the store adopts the cloud version so the next
                            // comparison sees equal versions, and it is marked submitted.
                            STMainActivity.instance.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    defaultStore().setVersion(cloudVersion);
                                    defaultStore().commit();
                                    defaultStore().setSubmitted(true);
                                }
                            });
                        }
                        return true;
                    }

                } else  {
                    return false;
                }



            } catch (Exception e) {
                // The analytics event name carries at most the first 30 characters of the message;
                // String.valueOf turns a null message into "null".
                STUserDataManager.cloudSyncFatal.set(false, true);

                Bundle params = new Bundle();
                String message = String.valueOf(e.getMessage());
                params.putString("item_name", "cloudsync_error_" + message.substring(0, Math.min(30, message.length())));
                STMainActivity.instance.mFirebaseAnalytics.logEvent("common_error", params);

                D.error(e);
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The fatal and syncing flags are cleared whatever the result. syncImmediateOnce is
            // cleared only on success, so after a failure the next sync still bypasses the
            // throttle.
            STUserDataManager.cloudSyncFatal.set(false, true);
            syncing = false;
            if (result) {
                syncImmediateOnce = false;
                D.error("+++Saved_games_update_success");
                // The success event is sent once, guarded by a stored flag.
                if (!STUserDataManager.cloudSyncSuccessReported.value) {
                    Bundle params = new Bundle();
                    params.putString("item_name", "css_success");
                    STMainActivity.instance.mFirebaseAnalytics.logEvent("cloud_sync_state", params);
                    STUserDataManager.cloudSyncSuccessReported.set(true, true);
                }
            } else {
                Bundle params = new Bundle();
                params.putString("item_name", "css_failure");
                STMainActivity.instance.mFirebaseAnalytics.logEvent("cloud_sync_state", params);

                D.error("---Saved_games_update_failure");
            }
            // A sync requested while this task ran starts now, forced past the throttle and the
            // submitted check.
            if (NSUbiquitousKeyValueStore.syncAgainWhenReady) {
                D.error("***syncAgainWhenReady");
                NSUbiquitousKeyValueStore.syncAgainWhenReady = false;
                syncImmediateOnce = true;
                STMainActivity.instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        defaultStore().synchronize(true);
                    }
                });
            }

        }
    }
    /**
     * Proceeds when forced by syncImmediateOnce or ignoreSubmit, or when at least 300 seconds have
     * passed since lastCloudSync. It then requires sign-in, app-folder permission, no running
     * sync, no suppression, no fatal flag, and useCloudSave not 0 or -1. Example: a last sync 200
     * seconds ago with neither flag set is skipped; at 300 seconds the checks continue.
     */
    public void synchronize_new(final boolean ignoreSubmit) {
        double secondsSinceSync = NSDate.timeIntervalSinceReferenceDate() - STUserDataManager.lastCloudSync.value;

        if (syncImmediateOnce) D.error("Sync Immediatelly Once");
        if (syncImmediateOnce || ignoreSubmit || secondsSinceSync >= 60 * 5) {
            if (!STMainActivity.instance.isSignedIn()) {
                D.error("---but canceled becuase ignore cloud sync, the user is not logged in");
                return;
            }
            if (!STMainActivity.instance.hasAppFolderPermission()) {
                D.error("---but canceled becuase app has no permission to APP_FOLDER");
                return;
            }
            if (syncing) {
                D.error("---but canceled becuase being syncronized already");
                return;
            }
            if (supressSync) {
                D.error("---but canceled becuase cloud sync is supresssed");
                return;
            }
            if (STUserDataManager.cloudSyncFatal.value) {
                D.error("---but canceled becuase fatal error happened last time. Cloud sync is off");
                return;
            }
            if (STUserDataManager.useCloudSave.value == 0) {
                D.error("---but canceled becuase user turned cloud sync off");
                return;
            }
            if (STUserDataManager.useCloudSave.value == -1) {
                D.error("---but canceled becuase user confirm is needed");
                return;
            }
            // Without ignoreSubmit, a version that is already uploaded is not sent again; this
            // path always passes overwriteCloud as false.
            if (submitted && !ignoreSubmit) {
                D.error("---but canceled becuase ignore cloud sync, the profile is already submitted with version %d", getVersion());
                return;
            }
            _synchronize(false);
        } else {
            D.error("---but canceled becuase cloud was synced " + secondsSinceSync + "seconds ago");
        }
    }

    /**
     * Sets syncing before posting, so calls made in the meantime are refused or queued. The data
     * is serialized here on the calling thread, so later edits are not part of this sync. The task
     * is created and executed from the UI thread, where sign-in is checked again.
     */
    public void _synchronize(final boolean overwriteCloud) {
        syncing = true;
        D.error("Syncing version %d", getVersion());
        final NSData data = getStoreData();
        final NSUbiquitousKeyValueStore store = this;

        STMainActivity.instance.runOnUiThread(new ZRunnable() {
            @Override
            public void run() {
                if (!STMainActivity.instance.isSignedIn()) {
                    return;
                }
                new CloudSyncTask().execute(store, data, overwriteCloud);
            }
        });

    }

    /**
     * Returns the snapshot when the open had no conflict and the data is valid. On a conflict, it
     * resolves with the conflict's getSnapshot() copy, blocks on resolveConflict, and recurses
     * with one fewer retry. Starting from 3, that allows resolutions at 3, 2, 1 and 0 and stops at
     * -1. Returns null for invalid data, a null conflict, a failed resolution or exhausted
     * retries.
     */
    Snapshot processSnapshotOpenResult(SnapshotsClient.DataOrConflict<Snapshot> result, int retryCount) {
        if (!result.isConflict()) {
            if (result.getData() != null && result.getData().isDataValid()) {
                return result.getData();
            } else {
                D.error("---Invalid snapshot data");
                return null;
            }
        }
        if (result.getConflict() != null) {
            D.error("***Snapshot conflict, try remain: %d", retryCount);
            if (retryCount > -1) {
                Snapshot snapshot = null;
                try {
                    snapshot = result.getConflict().getSnapshot();
                    SnapshotsClient.DataOrConflict<Snapshot> snap = Tasks.await(Games.getSnapshotsClient(STMainActivity.instance, STMainActivity.instance.googleSignInAccount).resolveConflict(result.getConflict().getConflictId(), snapshot));
                    return processSnapshotOpenResult(snap, retryCount -1);
                } catch (Exception e) {
                    D.error(e);
                }
            } else {
                D.error("---Could not resolve snapshot conflict. No more attempt");
            }
        } else {
            D.error("***Snapshot conflict, but null: %d", retryCount);
        }
        return null;
    }

}
