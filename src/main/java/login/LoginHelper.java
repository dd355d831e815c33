package login;

import com.nf.google.NFGPGames;

/** Play Games sign-in, asked for by Unity. */
public class LoginHelper {
    public static void login() {
        NFGPGames games = NFGPGames.getInstance();
        if (!games.isLoggedIn()) {
            games.signIn();
        }
    }
}
