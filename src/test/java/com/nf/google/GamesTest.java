/*
 * Drives NFGPGames through JniService and direct calls on a Robolectric AppActivity, and checks
 * the messages handed to UnityPlayer. Sign-in results arrive as LoginData, and leaderboard, score
 * and save results as DoCustomCallBack JSON. PlayGames.setPlayer or setSignInFails must be called
 * before start(), which builds the activity, calls initSdk and idles the main looper.
 */
package com.nf.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.games.PlayGames;
import com.melromex.puzzle.AppActivity;
import com.nf.service.JniService;
import com.sudokudom.gp.R;
import com.unity3d.player.UnityPlayer;

import core.FirebaseManager2;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * The accepted spellings for the all-time span and the public collection.
     */
    static final String ALL = "TimeSpan.TIME_SPAN_ALL_TIME", PUB = "CollectionType.COLLECTION_PUBLIC";
    final NFGPGames games = NFGPGames.getInstance();
    /**
     * Refers to UnityPlayer.messages itself, so sent.clear() empties the shared list that every
     * test reads.
     */
    final List<String> sent = UnityPlayer.messages;
    ActivityController<AppActivity> app;

    @Before
    public void setUp() {
        // Player and sign-in state live in PlayGames statics and the message list is shared, so
        // both are reset before each test.
        PlayGames.reset();
        sent.clear();
    }

    void start() {
        app = Robolectric.buildActivity(AppActivity.class).setup();
        JniService.initSdk(0);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last result handed to Unity through the GamesCallback. */
    JSONObject result() {
        // Only the newest message is read; the assertion message shows it when it is not a
        // callback.
        String last = sent.get(sent.size() - 1), prefix = "Platform DoCustomCallBack ";
        assertTrue(last, last.startsWith(prefix));
        return JSON.parseObject(last.substring(prefix.length()));
    }

    static String login(String name, String id) {
        // status 1 marks a signed-in player; a failed sign-in sends status 2 with no player
        // fields.
        return "Platform LoginData {\"displayName\":\"" + name + "\",\"playerId\":\"" + id + "\",\"status\":1}";
    }

    String board() {
        return app.get().getString(R.string.leaderboard_numerical_legend);
    }

    @Test
    public void initSdkSignsInAndLoadsThePlayersSave() {
        PlayGames.setPlayer("p1", "Ann");
        start();
        assertTrue(sent.contains(login("Ann", "p1")));
        // The last message is the save load that follows sign-in, carrying the same playerId.
        assertEquals("p1", result().getString("playerId"));
    }

    @Test
    public void failedSignInSendsStatus2ThenOnLoginSignsInOnce() {
        PlayGames.setSignInFails(true);
        start();
        assertEquals("Platform LoginData {\"status\":2}", sent.get(sent.size() - 1));
        PlayGames.setSignInFails(false);
        JniService.onLogin(0);
        idle();
        // Without setPlayer, the player who signs in is g_local_player, named Local Player.
        assertTrue(sent.contains(login("Local Player", "g_local_player")));
        int n = sent.size();
        JniService.onLogin(0);
        idle();
        // A second onLogin while signed in sends nothing more.
        assertEquals(n, sent.size());
    }

    @Test
    public void resumeWithAnotherPlayerSignsInAgainAsThatPlayer() {
        start();
        games.writeSnapshot("{\"owner\":\"Local\"}", "w");
        idle();
        sent.clear();
        app.pause().resume();
        idle();
        assertEquals(List.of(), sent);
        PlayGames.setPlayer("p2", "Bob");
        app.pause().resume();
        idle();
        // A different player at resume triggers a new sign-in, whose LoginData is the first
        // message after the list was cleared; resuming as the same player sent nothing.
        assertEquals(login("Bob", "p2"), sent.get(0));
        assertEquals("p2", games.getPlayerId());
        assertEquals("p2", result().getString("playerId"));
        assertEquals("{}", result().getString("snapshotData")); // saves are the player's own
        PlayGames.setPlayer("g_local_player", "Local Player");
        app.pause().resume();
        idle();
        // Switching back to the first player reloads the save written for it at the start.
        assertEquals("{\"owner\":\"Local\"}", result().getString("snapshotData"));
    }

    @Test
    public void signInAgainAsTheSamePlayerReloadsItsSave() {
        start();
        sent.clear();
        // An explicit signIn as the player already signed in still resends LoginData and reloads
        // the save, unlike onLogin.
        games.signIn();
        idle();
        assertEquals(login("Local Player", "g_local_player"), sent.get(0));
        assertEquals("g_local_player", result().getString("playerId"));
    }

    @Test
    public void submitScoreSendsTheResultForTheAppsLeaderboard() {
        start();
        games.submitScore(3, 120, "sub");
        idle();
        var r = result();
        assertEquals("sub", r.getString("callBackName"));
        assertEquals(1, r.get("status"));
        // Index 3 was passed, yet the result names the same leaderboard_numerical_legend board
        // that index 0 gives.
        assertEquals(board(), r.getString("leaderboardId"));
        assertEquals(120, r.getLongValue("score"));
        assertTrue(r.getBooleanValue("newBest"));
    }

    @Test
    public void showLeaderboardsStartTheirScreensForResult() {
        start();
        var a = shadowOf(app.get());
        games.showLeaderboard(0);
        idle();
        var one = a.getNextStartedActivityForResult();
        // 9004 is the request code for a single board's screen, and the extra names that board.
        assertEquals(9004, one.requestCode);
        assertEquals(board(), one.intent.getStringExtra("leaderboardId"));
        // While a leaderboard screen is open, FirebaseManager2 reports tracking disabled; the
        // pause and resume that follow turn it back on.
        assertTrue(FirebaseManager2.getInstance().isTrackingDisabled());
        app.pause().resume();
        assertFalse(FirebaseManager2.getInstance().isTrackingDisabled());
        games.showAllLeaderboards();
        idle();
        // 9005 is the all-leaderboards screen, and showLeaderboards(0) opens the single-board
        // screen 9004 again.
        assertEquals(9005, a.getNextStartedActivityForResult().requestCode);
        assertTrue(FirebaseManager2.getInstance().isTrackingDisabled());
        games.showLeaderboards(0);
        idle();
        assertEquals(9004, a.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void loadScoresReturnSubmittedScoresRanked() {
        start();
        PlayGames.setPlayer("p2", "Bob");
        // Bob submits 200, then Local Player submits 100, so the top list puts Bob first and Local
        // Player second.
        games.submitScore(0, 200, "s");
        PlayGames.setPlayer("g_local_player", "Local Player");
        games.submitScore(0, 100, "s");
        games.loadTopScores(0, ALL, PUB, 5, false, "top");
        idle();
        var s = result().getJSONArray("scores");
        assertEquals("Bob", s.getJSONObject(0).getString("displayName"));
        assertEquals(100, s.getJSONObject(1).getLongValue("score"));
        games.loadPlayerCenteredScores(0, ALL, PUB, 1, true, "mid");
        idle();
        // Centred on the current player with a window of 1, the first entry returned has rank 2,
        // the place behind Bob's 200.
        assertEquals(2, result().getJSONArray("scores").getJSONObject(0).getIntValue("rank"));
        games.loadCurrentPlayerScore(0, ALL, PUB, "me");
        idle();
        assertEquals("g_local_player", result().getJSONObject("score").getString("playerId"));
    }

    @Test
    public void onlyKnownTimeSpansAndCollectionsAreAccepted() {
        start();
        // TIME_SPAN_DAILY, TIME_SPAN_WEEKLY and COLLECTION_FRIENDS are accepted alongside the
        // all-time and public spellings.
        games.loadTopScores(0, "TimeSpan.TIME_SPAN_DAILY", "CollectionType.COLLECTION_FRIENDS", 5, false, "ok");
        games.loadCurrentPlayerScore(0, "TimeSpan.TIME_SPAN_WEEKLY", PUB, "ok");
        idle();
        sent.clear();
        // Any other string, such as "daily", or a null collection throws before anything is sent;
        // a null time span throws NullPointerException.
        assertThrows(RuntimeException.class, () -> games.loadTopScores(0, "daily", PUB, 5, false, "x"));
        assertThrows(RuntimeException.class, () -> games.loadCurrentPlayerScore(0, ALL, null, "x"));
        assertThrows(NullPointerException.class, () -> games.loadPlayerCenteredScores(0, null, PUB, 5, false, "x"));
        idle();
        assertEquals(List.of(), sent);
    }

    @Test
    public void beforeSignInLeaderboardsFailOrShowNothing() {
        PlayGames.setSignInFails(true);
        start();
        games.showLeaderboards(0);
        idle();
        // Without a signed-in player, showLeaderboards starts no activity.
        assertNull(shadowOf(app.get()).getNextStartedActivityForResult());
        games.submitScore(0, 5, "sub");
        idle();
        // submitScore answers with only the callback name and status 2, and the score loads below
        // report status 2 likewise.
        assertEquals("{\"callBackName\":\"sub\",\"status\":2}", result().toJSONString());
        games.loadTopScores(0, ALL, PUB, 5, false, "top");
        idle();
        assertEquals(2, result().getIntValue("status"));
        games.loadCurrentPlayerScore(0, ALL, PUB, "me");
        idle();
        assertEquals(2, result().getIntValue("status"));
    }
}
