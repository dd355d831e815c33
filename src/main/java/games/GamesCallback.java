package games;

/** What NFGPGames answers the app with. */
public interface GamesCallback {
    void onCallBack(String str);

    void onSuccess(String str);

    void onFail(String str);

    void onCancel(String str);
}
