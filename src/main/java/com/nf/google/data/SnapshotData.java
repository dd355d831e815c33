/*
 * Pooled holder for one save. It is obtained through Create, filled by its reader and given back
 * with ToRecycle. At that point reset clears every field, so a reused instance carries nothing
 * over.
 */
package com.nf.google.data;

import pool.ObjectPool;
import pool.Poolable;

/** One loaded save, as SaveGame reports it. Status 1 opened, 2 failed. */
public class SnapshotData extends Poolable {
    public String playerId;
    public String saveName;
    public int status;
    public long snapshotSaveTime;
    public String snapshotData;
    public String conflictSnapshotData;
    public long conflictSnapshotSaveTime;
    public boolean isConflict;
    public String conflictId;

    public static SnapshotData Create() {
        return ObjectPool.obtainOrCreate(SnapshotData.class);
    }

    @Override
    protected void reset() {
        // Any field added to this class must be cleared here too, or it leaks into the next
        // Create.
        playerId = null;
        saveName = null;
        status = 0;
        snapshotSaveTime = 0;
        snapshotData = null;
        conflictSnapshotData = null;
        conflictSnapshotSaveTime = 0;
        isConflict = false;
        conflictId = null;
    }
}
