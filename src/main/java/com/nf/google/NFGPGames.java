/*
 * Serves Play Games sign-in, leaderboards and saved games to Unity through one shared instance.
 * Init builds the LoginGame, Leaderboards and SaveGame helpers and registers this object and
 * GooglePlayCoreManager with FirebaseManager2, so resume and activity results reach them. The
 * helper-backed methods therefore need Init to have run, and only isLoggedIn checks for that.
 * Leaderboard calls turn Unity's integer type into an id through the JniBridge delegate. Sign-in
 * data goes straight to Unity. Saved-game and leaderboard JSON goes to the static GamesCallback
 * set by setCallback.
 */
package com.nf.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nf.adapter.BaseAdapter;
import com.nf.jni.JniBridge;
import com.nf.service.UnitySendMessage;

import core.FirebaseManager2;
import games.GamesCallback;

/**
 * The Play Games lib: sign-in, leaderboards and saved games. Unity names a leaderboard by type; its
 * id comes from the JniBridge delegate.
 */
public class NFGPGames extends BaseAdapter {
    /**
     * The instance keeps the activity passed to Init, which is why the static-leak lint warning is
     * suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static final NFGPGames instance = new NFGPGames();
    /**
     * Static and possibly null; until setCallback runs, sendCallBack drops every result.
     */
    private static GamesCallback sCallback;

    private LoginGame mLoginGame;
    private Leaderboards mLeaderboards;
    private SaveGame mSaveGame;

    public static void setCallback(GamesCallback callback) {
        sCallback = callback;
    }

    public static NFGPGames getInstance() {
        return instance;
    }

    @Override
    public void Init(Activity activity) {
        super.Init(activity);
        mLoginGame = new LoginGame(activity);
        mLeaderboards = new Leaderboards(activity);
        mSaveGame = new SaveGame(activity);
        // Registering under these names makes FirebaseManager2's lifecycle forwarding reach both
        // this lib and the Play Core lib.
        FirebaseManager2.getInstance().registerLib("nf_google_play_games_lib", this);
        GooglePlayCoreManager.getInstance().Init(activity);
        FirebaseManager2.getInstance().registerLib("nf_google_play_core_lib", GooglePlayCoreManager.getInstance());
    }

    @Override
    public void onResume() {
        // Resume goes only to the sign-in and saved-game helpers; Leaderboards gets none.
        mLoginGame.onResume();
        mSaveGame.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only SaveGame receives activity results.
        mSaveGame.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isLoggedIn() {
        // The null check makes this answer false instead of throwing when Init has not run.
        return mLoginGame != null && mLoginGame.isSignedIn();
    }

    public String getPlayerId() {
        return mLoginGame.GetPlayerId();
    }

    public void signIn() {
        mLoginGame.signIn();
    }

    public void addPlayerUri(String playerId, Uri iconImageUri) {
        mLeaderboards.addPlayerUri(playerId, iconImageUri);
    }

    public void onPlayerLogin(String playerId, boolean isFirstLoad) {
        mSaveGame.loadPlayerSnapshot(playerId, isFirstLoad);
    }

    public void onPlayerChanged(String playerId) {
        mSaveGame.changedPlayerSnapshot(playerId);
    }

    /** Sign-in results go to Unity through onLoginData. */
    public NFGPGames getLoginListener() {
        return this;
    }

    /** Saved-game results go to the GamesCallback through onSnapshotLoaded, onSnapshotResult and onMultipleSnapshotsLoaded. */
    public NFGPGames getListener() {
        return this;
    }

    public void onLoginData(String data) {
        UnitySendMessage.LoginData(data);
    }

    public void onSnapshotLoaded(String json) {
        sendCallBack(json);
    }

    public void onSnapshotResult(String json) {
        sendCallBack(json);
    }

    public void onMultipleSnapshotsLoaded(String json) {
        sendCallBack(json);
    }

    /** Hands a result, as JSON, to the GamesCallback. */
    public void sendCallBack(String json) {
        if (sCallback != null) {
            sCallback.onCallBack(json);
        }
    }

    /**
     * Needs JniBridge's delegate to be set first, because getDelegate returns null until
     * setDelegate runs. The base JniBridge answers "" for every type.
     */
    private static String leaderboardId(int type) {
        return JniBridge.getDelegate().getLeaderBoardId(type);
    }

    public void submitScore(int type, long score, String callback) {
        mLeaderboards.submitScore(leaderboardId(type), score, callback);
    }

    public void showLeaderboard(int type) {
        mLeaderboards.showLeaderboard(leaderboardId(type));
    }

    public void showLeaderboards(int type) {
        mLeaderboards.showLeaderboards(leaderboardId(type));
    }

    public void showAllLeaderboards() {
        mLeaderboards.showAllLeaderboards();
    }

    public void loadCurrentPlayerScore(int type, String timeSpan, String collection, String callback) {
        mLeaderboards.loadCurrentPlayerScore(leaderboardId(type), timeSpan, collection, callback);
    }

    public void loadPlayerCenteredScores(int type, String timeSpan, String collection, int maxResults, boolean forceReload, String callback) {
        mLeaderboards.loadPlayerCenteredScores(leaderboardId(type), timeSpan, collection, maxResults, forceReload, callback);
    }

    public void loadTopScores(int type, String timeSpan, String collection, int maxResults, boolean forceReload, String callback) {
        mLeaderboards.loadTopScores(leaderboardId(type), timeSpan, collection, maxResults, forceReload, callback);
    }

    public void LoadSnapshotByPlayerId() {
        mSaveGame.LoadSnapshotByPlayerId();
    }

    public void loadSnapshot(String saveName) {
        mSaveGame.loadSnapshot(saveName);
    }

    public void writeSnapshot(String saveData, String callBack) {
        mSaveGame.writeSnapshot(saveData, callBack);
    }

    public void resolvedSnapshot(boolean useProvidedSnapshot, String callBack) {
        mSaveGame.resolvedSnapshot(useProvidedSnapshot, callBack);
    }

    public void showSavedGamesUI() {
        mSaveGame.showSavedGamesUI();
    }
}
