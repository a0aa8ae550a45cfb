/*
 * Measures the elapsed time of named code sections in nanoseconds and logs summaries through D.
 * Each name maps to a long[7] record. start and stop bracket a section and add to its total, and
 * pause and resume leave time out of it. checkpoint records laps after a start as child records
 * named name#0, name#1 and so on. Timing, clearing and reporting act only while both LOG_ENABLED
 * and DELTA_ENABLED are on, except clearAll.
 */
package com.elranor.engine.debug;

import android.os.SystemClock;

import com.elranor.engine.core.M;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Delta {
    public enum DeltaReportMode{
        drmFull,
        drmNameWithData,
        drmNamesOnly,
        drmDataOnly
    }

    /**
     * 0 - total > delta
     * 1 - endTime > delta
     * 2 - currentCheck > delta
     * 3 - timesRun
     * 4 - min
     * 5 - max
     * 6 - time paused
     */
    public LinkedHashMap<String, long[]> deltas = new LinkedHashMap<>();
    /**
     * Tag per record; reports print it after the name, and "#HIDDEN#" keeps a record out of
     * reports.
     */
    public LinkedHashMap<String, String> tags = new LinkedHashMap<>();
    /**
     * Set by start(String) only, and used by stop(), clear() and report() when no name is given.
     */
    public String lastDelta = "";

    public Delta pushOff() {
        D.pushFlagAndOff(D.DELTA_ENABLED);
        return this;
    }

    public Delta pushOn() {
        D.pushFlagAndOn(D.DELTA_ENABLED);
        return this;
    }

    public Delta popTrace() {
        D.popFlag(D.DELTA_ENABLED);
        return this;
    }

    public Delta off() {
        D.setFlagOff(D.DELTA_ENABLED);
        return this;
    }

    public Delta on() {
        D.setFlagOn(D.DELTA_ENABLED);
        return this;
    }

    /**
     * A new record starts with slot 4 at Long.MAX_VALUE and slot 2 at -1, so the first checkpoint
     * after a start is numbered 0. Starting an existing name resets the start time and checkpoint
     * counter but keeps its totals.
     */
    public Delta start(String deltaName) {
        if (D.isFlagOn(D.LOG_ENABLED) && D.isFlagOn(D.DELTA_ENABLED)) {
            lastDelta = deltaName;
            if (deltas.containsKey(deltaName)) {
                long[] arr = deltas.get(deltaName);
                arr[1] = SystemClock.elapsedRealtimeNanos();
                arr[2] = -1;
            } else {
                long[] arr = new long[7];
                deltas.put(deltaName, arr);
                tags.put(deltaName, "");
                arr[2] = -1;
                arr[1] = SystemClock.elapsedRealtimeNanos();
                arr[4] = Long.MAX_VALUE;
            }
        }
        return this;
    }

    /**
     * Records a checkpoint under deltaName with the given tag; it does not restart the record.
     */
    public Delta start(String deltaName, String tag) {
        return checkpoint(deltaName, tag);
    }

    public Delta stop() {
        return stop(lastDelta);
    }

    /**
     * Duration is the time since the last start or resume plus the running time kept in slot 6 by
     * pause. Example: start at 0, pause at 10, resume at 25 and stop at 30 add 5 + 10 = 15 ns,
     * leaving out the 15 ns paused. An unknown name is ignored.
     */
    public Delta stop(String deltaName) {
        if (D.isFlagOn(D.LOG_ENABLED) && D.isFlagOn(D.DELTA_ENABLED)) {
            long end = SystemClock.elapsedRealtimeNanos();
            if(!deltas.containsKey(deltaName)){
                return this;
            }
            long[] arr = deltas.get(deltaName);
            long deltaTime = (end - arr[1]) + arr[6];
            arr[0] += deltaTime;
            arr[1] = end;
            arr[3] += 1;
            arr[4] = M.MIN(arr[4], deltaTime);
            arr[5] = M.MAX(arr[5], deltaTime);
            arr[6] = 0;
        }
        return this;
    }

    /**
     * Adds the time run since start or resume to slot 6; the name must already have a record.
     */
    public Delta pause(String deltaName){
        if (D.isFlagOn(D.LOG_ENABLED) && D.isFlagOn(D.DELTA_ENABLED)) {
            long end = SystemClock.elapsedRealtimeNanos();
            long[] arr = deltas.get(deltaName);
            long deltaTime = end - arr[1];
            arr[6] += deltaTime;
        }
        return this;
    }

    /**
     * Restarts the clock without touching slot 6, so the gap since pause is not counted.
     */
    public Delta resume(String deltaName) {
        if (D.isFlagOn(D.LOG_ENABLED) && D.isFlagOn(D.DELTA_ENABLED)) {
            long[] arr = deltas.get(deltaName);
            arr[1] = SystemClock.elapsedRealtimeNanos();
        }
        return this;
    }

    public Delta checkpoint(String deltaName) {
        return checkpoint(deltaName, "#HIDDEN#");
    }

    /**
     * Each call advances the parent's counter in slot 2 and times from the end of the previous
     * lap, or from the parent's start for lap 0. Example: start("f") at 0, then checkpoints at 5
     * and 12, record f#0 = 5 and f#1 = 7. A tag is stored only when the lap record is first
     * created.
     */
    public Delta checkpoint(String deltaName, String tag) {
        if (D.isFlagOn(D.LOG_ENABLED) && D.isFlagOn(D.DELTA_ENABLED)) {
            long end = SystemClock.elapsedRealtimeNanos();

            if(!deltas.containsKey(deltaName)){
                return this;
            }

            long[] parentLine = deltas.get(deltaName);
            parentLine[2] += 1;
            String mainName = deltaName + "#" + parentLine[2];
            long[] previous;
            if(parentLine[2] > 0){
                String prevMainName = deltaName + "#" + (parentLine[2] - 1);
                previous = deltas.get(prevMainName);
            } else {
                previous = deltas.get(deltaName);
            }
            long[] checkpoint;
            if (!deltas.containsKey(mainName)) {
                checkpoint = new long[7];
                checkpoint[4] = Long.MAX_VALUE;
                deltas.put(mainName, checkpoint);
                tags.put(mainName, tag);
            } else {
                checkpoint = deltas.get(mainName);
            }
            long deltaTime = end - previous[1];
            checkpoint[0] += deltaTime;
            checkpoint[1] = end;
            checkpoint[3] += 1;
            checkpoint[4] = M.MIN(checkpoint[4], deltaTime);
            checkpoint[5] = M.MAX(checkpoint[5], deltaTime);
        }
        return this;
    }

    /**
     * Clears records only when the flags are on, so with them off the data is kept; tags are never
     * cleared here.
     */
    public Delta reportReset(float divisor) {
        if (D.isFlagOn(D.LOG_ENABLED) && D.isFlagOn(D.DELTA_ENABLED)) {
            reportAll(divisor);
            deltas.clear();
        }
        return this;
    }

    public Delta clearAll(){
        deltas.clear();
        return this;
    }

    public Delta clear() {
        return clear(lastDelta);
    }

    /**
     * Removes the record and all its laps. The keys are collected first, because removing from the
     * map while iterating its key set would throw ConcurrentModificationException.
     */
    public Delta clear(String deltaName) {
        if (D.isFlagOn(D.LOG_ENABLED) && D.isFlagOn(D.DELTA_ENABLED)) {
            List<String> toDelete = new ArrayList<String>();
            for (String key : deltas.keySet()) {
                if (key.equals(deltaName) || key.startsWith(deltaName + "#")) {
                    toDelete.add(key);
                }
            }
            for (String key : toDelete) {
                deltas.remove(key);
            }
        }
        return this;
    }

    public Delta report() {
        return report(lastDelta);
    }
    
    public Delta reportAll() {
        reportAll(1);
        return this;
    }
    
    public Delta report(String deltaName) {
        reportAll(1, deltaName, DeltaReportMode.drmFull);
        return this;
    }
    
    public Delta reportAll(float divisor) {
        return reportAll(divisor, null, DeltaReportMode.drmFull);
    }

    public Delta reportAll(float divisor, DeltaReportMode mode){
        return reportAll(divisor, null, mode);
    }
    
    /**
     * Reports each name in turn with the same divisor and mode.
     */
    public Delta report(float divisor, String[] names, DeltaReportMode mode) {
        for(String name: names) {
            reportAll(divisor, name, mode);
        }
        return this;
    }
    
    /**
     * A null prefix reports every record; otherwise only the record and its laps are reported. In
     * full mode the columns are total/divisor in ms, slots 4 and 5 in ms, count/divisor through
     * M.roundf, then the raw count. For example, a total of 30,000,000 ns with divisor 10 shows
     * 3.00. drmNamesOnly writes no line, and lines go through D.e, so D's buffering, header and
     * indent apply.
     */
    public Delta reportAll(float divisor, String prefix, DeltaReportMode mode) {
        if (D.isFlagOn(D.LOG_ENABLED) && D.isFlagOn(D.DELTA_ENABLED)) {
            for (String key : deltas.keySet()) {
                if (!key.equals(prefix) && !key.startsWith(prefix + "#") && prefix != null) {
                    continue;
                }
                if(tags.get(key).equals("#HIDDEN#")){
                    continue;
                }
                switch (mode){
                    case drmFull:
                        D.e("%s%s:\t%.2f\t%.2f\t%.2f\t|\t%.2f\t%d", key, "#" + tags.get(key), ((deltas.get(key)[0]) / divisor) / 1000000.0, deltas.get(key)[4] / 1000000.0, deltas.get(key)[5] / 1000000.0,(M.roundf(deltas.get(key)[3] / divisor)), deltas.get(key)[3]);
                        break;
                    case drmNameWithData:
                        D.e("%s%s:\t%.2f\t", key, "#" + tags.get(key), (deltas.get(key)[0] / divisor) / 1000000d);
                        break;
                    case drmDataOnly:
                        D.e("%.2f", (deltas.get(key)[0] / divisor) / 1000000d);
                        break;
                    case drmNamesOnly:
                        break;
                }
            }
        }
        return this;
    }

    /**
     * If the runnable throws, stop is not reached and the section stays open.
     */
    public Delta run(String name, Runnable runnable){
        start(name);
        runnable.run();
        stop(name);
        return this;
    }
}
