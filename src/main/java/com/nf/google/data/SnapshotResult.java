package com.nf.google.data;

import pool.ObjectPool;
import pool.Poolable;

/** The result of a write or a resolve. Status 1 done, 2 failed. */
public class SnapshotResult extends Poolable {
    public String callBackName;
    public int status;
    public String snapshotData;

    public static SnapshotResult Create() {
        return ObjectPool.obtainOrCreate(SnapshotResult.class);
    }

    @Override
    protected void reset() {
        callBackName = null;
        status = 0;
        snapshotData = null;
    }
}
