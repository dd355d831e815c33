// Stand-in for Google Play Games, which no registry serves; kept in memory.
package com.google.android.gms.games.snapshot;

import java.util.List;

public class SnapshotMetadataBuffer {
    private final List<SnapshotMetadata> items;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public SnapshotMetadata get(int index) {
        return items.get(index);
    }

    public void release() {
        items.clear();
    }
}
