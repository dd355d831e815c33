// Stand-in for Google Play Games, which no registry serves; kept in memory.
package com.google.android.gms.games;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** Entry point for the clients; also holds the one in-memory service state of the process. */
public final class PlayGames {
    static final String DEFAULT_PLAYER_ID = "g_local_player";
    static final String DEFAULT_PLAYER_NAME = "Local Player";

    static Player player = new Player(DEFAULT_PLAYER_ID, DEFAULT_PLAYER_NAME);
    static boolean signedIn;
    static boolean signInFails;
    /** Leaderboard id to (player id to that player's best score). */
    static final Map<String, Map<String, Score>> scores = new HashMap<>();
    /** Player id to that player's saves by unique name. */
    static final Map<String, Map<String, Save>> saves = new HashMap<>();
    /** Version of the save each open snapshot handle was opened on. */
    static final Map<Snapshot, Integer> openVersions = new WeakHashMap<>();
    static int conflictCount;

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient();
    }

    /** Test control: sets the local player (the sign-in state is unchanged). */
    public static synchronized void setPlayer(String id, String displayName) {
        player = new Player(id, displayName);
    }

    /** Test control: when true, signIn() answers not authenticated. */
    public static synchronized void setSignInFails(boolean fails) {
        signInFails = fails;
    }

    /** Test control: back to defaults. */
    public static synchronized void reset() {
        player = new Player(DEFAULT_PLAYER_ID, DEFAULT_PLAYER_NAME);
        signedIn = false;
        signInFails = false;
        scores.clear();
        saves.clear();
        openVersions.clear();
        conflictCount = 0;
    }

    /** The current player's saves by unique name. */
    static Map<String, Save> saves() {
        return saves.computeIfAbsent(player.getPlayerId(), id -> new LinkedHashMap<>());
    }

    static <T> Task<T> notSignedIn() {
        return Tasks.forException(new ApiException(new Status(4)));
    }

    static <T> Task<T> notFound() {
        return Tasks.forException(new ApiException(new Status(26570)));
    }

    static final class Score {
        final Player player;
        final long score;

        Score(Player player, long score) {
            this.player = player;
            this.score = score;
        }
    }

    static final class Save {
        final String name;
        byte[] data;
        String description;
        Bitmap cover;
        long timestamp = System.currentTimeMillis();
        int version;
        Save conflict;
        String conflictId;

        Save(String name, byte[] data, String description, Bitmap cover) {
            this.name = name;
            this.data = data;
            this.description = description;
            this.cover = cover;
        }

        SnapshotMetadata metadata() {
            return new SnapshotMetadata(name, description, timestamp, cover);
        }
    }
}
