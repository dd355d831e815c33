// Stand-in for Google Play Games, which no registry serves; kept in memory.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        synchronized (PlayGames.class) {
            if (!PlayGames.signedIn) {
                return PlayGames.notSignedIn();
            }
            return Tasks.forResult(PlayGames.player);
        }
    }
}
