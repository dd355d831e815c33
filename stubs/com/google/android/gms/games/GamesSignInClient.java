// Stand-in for Google Play Games, which no registry serves; kept in memory.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        synchronized (PlayGames.class) {
            return Tasks.forResult(new AuthenticationResult(PlayGames.signedIn));
        }
    }

    /**
     * Signs in at once without UI, unlike Play Games, which may prompt the user.
     */
    public Task<AuthenticationResult> signIn() {
        synchronized (PlayGames.class) {
            if (PlayGames.signInFails) {
                return Tasks.forResult(new AuthenticationResult(false));
            }
            PlayGames.signedIn = true;
            return Tasks.forResult(new AuthenticationResult(true));
        }
    }
}
