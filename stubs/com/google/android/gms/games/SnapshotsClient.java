// Stand-in for Google Play Games, which no registry serves; kept in memory.
package com.google.android.gms.games;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves are kept by unique name, per player. A commit from a handle opened on an older version
 * than the save's current one is kept as a pending conflict of that save.
 */
public class SnapshotsClient {
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";
    public static final int RESOLUTION_POLICY_MANUAL = -1;

    SnapshotsClient() {
    }

    /**
     * The policy argument is ignored, so every conflict comes back to the caller as under manual
     * resolution, whereas the library settles conflicts itself under its other resolution
     * policies.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int policy) {
        synchronized (PlayGames.class) {
            if (!PlayGames.signedIn) {
                return PlayGames.notSignedIn();
            }
            PlayGames.Save save = PlayGames.saves().get(name);
            if (save == null) {
                if (!createIfNotFound) {
                    return PlayGames.notFound();
                }
                save = new PlayGames.Save(name, new byte[0], "", null);
                PlayGames.saves().put(name, save);
            }
            if (save.conflict != null) {
                SnapshotConflict conflict = new SnapshotConflict(handle(save, save),
                        handle(save, save.conflict), save.conflictId);
                return Tasks.forResult(new DataOrConflict<>(null, conflict));
            }
            return Tasks.forResult(new DataOrConflict<>(handle(save, save), null));
        }
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        return open(metadata.getUniqueName(), false, RESOLUTION_POLICY_MANUAL);
    }

    /**
     * forceReload is ignored because saves live only in memory, whereas the library goes back to
     * the server when it is true.
     */
    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        synchronized (PlayGames.class) {
            if (!PlayGames.signedIn) {
                return PlayGames.notSignedIn();
            }
            List<SnapshotMetadata> list = new ArrayList<>();
            for (PlayGames.Save save : PlayGames.saves().values()) {
                list.add(save.metadata());
            }
            return Tasks.forResult(new AnnotatedData<>(new SnapshotMetadataBuffer(list)));
        }
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        synchronized (PlayGames.class) {
            if (!PlayGames.signedIn) {
                return PlayGames.notSignedIn();
            }
            PlayGames.Save save = PlayGames.saves().get(snapshot.getMetadata().getUniqueName());
            if (save == null) {
                return PlayGames.notFound();
            }
            byte[] data;
            try {
                data = snapshot.getSnapshotContents().readFully();
            } catch (IOException e) {
                return Tasks.forException(e);
            }
            String description = snapshot.getMetadata().getDescription();
            Bitmap cover = snapshot.getMetadata().getCoverImage();
            if (change != null && change.getDescription() != null) {
                description = change.getDescription();
            }
            if (change != null && change.getCoverImage() != null) {
                cover = change.getCoverImage();
            }
            Integer version = PlayGames.openVersions.get(snapshot);
            if (version != null && version == save.version) {
                save.data = data;
                save.description = description;
                save.cover = cover;
                save.version++;
                save.timestamp = System.currentTimeMillis();
            } else {
                save.conflict = new PlayGames.Save(save.name, data, description, cover);
                save.conflictId = "conflict_" + (++PlayGames.conflictCount);
            }
            return Tasks.forResult(save.metadata());
        }
    }

    /** Closes the handle without committing it. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        synchronized (PlayGames.class) {
            PlayGames.openVersions.remove(snapshot);
            return Tasks.forResult(null);
        }
    }

    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        synchronized (PlayGames.class) {
            if (!PlayGames.signedIn) {
                return PlayGames.notSignedIn();
            }
            PlayGames.Save save = null;
            for (PlayGames.Save s : PlayGames.saves().values()) {
                if (s.conflict != null && s.conflictId.equals(conflictId)) {
                    save = s;
                }
            }
            if (save == null) {
                return PlayGames.notFound();
            }
            try {
                save.data = snapshot.getSnapshotContents().readFully();
            } catch (IOException e) {
                return Tasks.forException(e);
            }
            save.description = snapshot.getMetadata().getDescription();
            save.cover = snapshot.getMetadata().getCoverImage();
            save.version++;
            save.timestamp = System.currentTimeMillis();
            save.conflict = null;
            save.conflictId = null;
            return Tasks.forResult(new DataOrConflict<>(handle(save, save), null));
        }
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAdd, boolean allowDelete,
            int maxSnapshots) {
        synchronized (PlayGames.class) {
            if (!PlayGames.signedIn) {
                return PlayGames.notSignedIn();
            }
        }
        // A stub action takes the place of the library's intent for its own save-picker screen,
        // and the arguments are carried as plain extras.
        Intent intent = new Intent("com.google.android.gms.games.stub.SELECT_SNAPSHOT");
        intent.putExtra("title", title);
        intent.putExtra("allowAdd", allowAdd);
        intent.putExtra("allowDelete", allowDelete);
        intent.putExtra("maxSnapshots", maxSnapshots);
        return Tasks.forResult(intent);
    }

    /** A handle on save with a copy of source's bytes, opened on the save's current version. */
    private static Snapshot handle(PlayGames.Save save, PlayGames.Save source) {
        Snapshot snapshot = new Snapshot(source.metadata(), new SnapshotContents(source.data.clone()));
        PlayGames.openVersions.put(snapshot, save.version);
        return snapshot;
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;
        private final String conflictId;

        SnapshotConflict(Snapshot snapshot, Snapshot conflictingSnapshot, String conflictId) {
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
            this.conflictId = conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }
    }
}
