/*
 * Pooled list of SnapshotData; recycling the list also recycles every item it holds.
 */
package com.nf.google.data;

import java.util.ArrayList;
import java.util.List;

import pool.ObjectPool;
import pool.Poolable;

/** Several saves loaded at once. */
public class SnapshotDataList extends Poolable {
    public final List<SnapshotData> snapshotDatas = new ArrayList<>();

    public static SnapshotDataList Create() {
        return ObjectPool.obtainOrCreate(SnapshotDataList.class);
    }

    @Override
    protected void reset() {
        // Items go back to their own pool before the list is cleared, so none may be used after
        // the list is recycled.
        for (SnapshotData data : snapshotDatas) {
            data.ToRecycle();
        }
        snapshotDatas.clear();
    }
}
