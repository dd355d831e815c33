/*
 * Exercises saved games end to end. Each test resets PlayGames and builds AppActivity, and save()
 * commits snapshots directly through the SnapshotsClient. Tests then drive NFGPGames through
 * initSdk, loadSnapshot, writeSnapshot, resolvedSnapshot and the saved-games picker. Results are
 * read back from UnityPlayer.messages as DoCustomCallBack JSON; at() idles the main looper first,
 * so queued Task callbacks have run.
 */
package com.nf.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.melromex.puzzle.AppActivity;
import com.nf.service.JniService;
import com.unity3d.player.UnityPlayer;

import core.FirebaseManager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Saved games as Unity drives them through NFGPGames, on the Play Games stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SaveGameTest {
    private final NFGPGames nf = NFGPGames.getInstance();
    private ActivityController<AppActivity> app;
    private SnapshotsClient client;

    @Before
    public void setUp() {
        PlayGames.reset();
        UnityPlayer.messages.clear();
        app = Robolectric.buildActivity(AppActivity.class).setup();
        // Opened on the same activity NFGPGames works with, so saves committed here are the ones
        // it loads.
        client = PlayGames.getSnapshotsClient(app.get());
    }

    /** Signs in on the stand-in and commits "name=data" saves, as another device would. */
    private void save(String... saves) {
        PlayGames.getGamesSignInClient(app.get()).signIn();
        for (String s : saves) {
            // Each entry splits at '=' into name and contents, so "a=1" commits "1" under a; a
            // second '=' would cut the contents short.
            String[] p = s.split("=");
            Snapshot h = client.open(p[0], true, -1).getResult().getData();
            h.getSnapshotContents().writeBytes(p[1].getBytes());
            client.commitAndClose(h, null);
        }
    }

    /** Unity's initSdk: sign-in, which loads the player's save. */
    private JSONObject init() {
        JniService.initSdk(0);
        return at(0);
    }

    /** After idling, the GamesCallback answer that many messages before the last. */
    private JSONObject at(int back) {
        shadowOf(Looper.getMainLooper()).idle();
        // back 0 is the newest message, back 1 the one before it.
        String m = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1 - back);
        assertTrue(m, m.startsWith("Platform DoCustomCallBack "));
        // 26 is the length of the prefix "Platform DoCustomCallBack ".
        return JSON.parseObject(m.substring(26));
    }

    private ShadowActivity.IntentForResult picker() {
        ShadowActivity.IntentForResult f = shadowOf(app.get()).getNextStartedActivityForResult();
        // 9009 is the saved-games picker's request code.
        assertEquals(9009, f.requestCode);
        return f;
    }

    @Test
    public void signInAdoptsTheOnlySave() {
        save("mine={\"lv\":3}");
        JSONObject r = init();
        // A single existing save is adopted at sign-in instead of a new one being created.
        assertEquals("mine", r.getString("saveName"));
        assertEquals("{\"lv\":3}", r.getString("snapshotData"));
    }

    @Test
    public void signInLoadsSeveralSavesTogether() {
        save("a=1", "b=2");
        // With two saves and the picker flag off, both come back in one snapshotDatas array, a
        // before b.
        JSONArray l = init().getJSONArray("snapshotDatas");
        assertEquals(2, l.size());
        assertEquals("a", l.getJSONObject(0).getString("saveName"));
        assertEquals("2", l.getJSONObject(1).getString("snapshotData"));
    }

    @Test
    public void signInShowsPickerForSeveralSavesWhenFlagged() {
        // Sets the isShowSavedGamesUI meta-data flag on the installed package, so sign-in with
        // several saves opens the picker instead.
        shadowOf(app.get().getPackageManager()).getInternalMutablePackageInfo("com.sudokudom.gp")
                .applicationInfo.metaData.putBoolean("isShowSavedGamesUI", true);
        save("a=1", "b=2");
        JniService.initSdk(0);
        shadowOf(Looper.getMainLooper()).idle();
        picker();
        // No save is loaded while the picker waits for a choice.
        assertFalse(UnityPlayer.messages.toString().contains("DoCustomCallBack"));
    }

    @Test
    public void loadSnapshotOpensNamedSave() {
        init();
        // Committed after sign-in, so loadSnapshot must fetch it by name.
        save("other={\"o\":1}");
        nf.loadSnapshot("other");
        JSONObject r = at(0);
        assertEquals("other", r.getString("saveName"));
        assertEquals("{\"o\":1}", r.getString("snapshotData"));
    }

    @Test
    public void signInCreatesSaveFromPlayerIdThenWriteCommitsToIt() {
        PlayGames.setPlayer("p7", "Seven");
        JSONObject r = init();
        // A player with no saves gets a new empty save whose name starts with the player id.
        assertEquals("{}", r.getString("snapshotData"));
        String name = r.getString("saveName");
        assertTrue(name.startsWith("p7"));
        nf.writeSnapshot("{\"s\":5}", "cb");
        r = at(0);
        assertEquals("cb", r.getString("callBackName"));
        assertEquals(1, r.getIntValue("status"));
        SnapshotMetadataBuffer b = client.load(true).getResult().get();
        // Only one save exists afterwards, so writeSnapshot wrote into the sign-in save rather
        // than making another.
        assertEquals(1, b.getCount()); // the save made at sign-in
        SnapshotMetadata m = b.get(0);
        // The committed metadata has a description ending in "Save Name:" plus the save name, and
        // a cover image.
        assertTrue(m.getDescription().endsWith("Save Name:" + name));
        assertNotNull(m.getCoverImage());
        nf.LoadSnapshotByPlayerId();
        assertEquals("{\"s\":5}", at(0).getString("snapshotData"));
    }

    @Test
    public void conflictIsReportedAndResolvedToChosenVersion() {
        String name = init().getString("saveName");
        // A second handle on the same save, committed after NFGPGames' own write, makes the next
        // load see two versions.
        Snapshot stale = client.open(name, true, -1).getResult().getData();
        nf.writeSnapshot("{\"w\":1}", "w");
        at(0);
        stale.getSnapshotContents().writeBytes("{\"s\":2}".getBytes());
        client.commitAndClose(stale, null);
        nf.loadSnapshot(name);
        JSONObject r = at(0);
        assertTrue(r.getBooleanValue("isConflict"));
        assertEquals("{\"w\":1}", r.getString("snapshotData"));
        assertEquals("{\"s\":2}", r.getString("conflictSnapshotData"));
        assertEquals("conflict_1", r.getString("conflictId"));
        nf.resolvedSnapshot(true, "r");
        // Issued before idling, so it overlaps the first resolve; at(1) is its status-2 reply and
        // at(0) the first resolve's success.
        nf.resolvedSnapshot(false, "busy"); // while the first resolve runs
        assertEquals(2, at(1).getIntValue("status"));
        assertEquals("busy", at(1).getString("callBackName"));
        assertEquals(1, at(0).getIntValue("status"));
        // Resolving with true kept the conflicting version {"s":2}, and a fresh load then returns
        // it with no conflict.
        assertEquals("{\"s\":2}", at(0).getString("snapshotData"));
        nf.loadSnapshot(name);
        assertFalse(at(0).getBooleanValue("isConflict"));
        assertEquals("{\"s\":2}", at(0).getString("snapshotData"));
    }

    @Test
    public void pickerResultLoadsChosenOrNewSave() {
        String first = init().getString("saveName");
        save("b=2");
        nf.showSavedGamesUI();
        shadowOf(Looper.getMainLooper()).idle();
        // Tracking is disabled while the picker shows and enabled again once its result arrives.
        assertTrue(FirebaseManager2.getInstance().isTrackingDisabled());
        // Result code -1 is RESULT_OK; the metadata extra names save b, whose contents "2" are
        // then loaded.
        shadowOf(app.get()).receiveResult(picker().intent, -1, new Intent().putExtra(
                SnapshotsClient.EXTRA_SNAPSHOT_METADATA, new SnapshotMetadata("b", "", 0, null)));
        assertFalse(FirebaseManager2.getInstance().isTrackingDisabled());
        assertEquals("2", at(0).getString("snapshotData"));
        nf.showSavedGamesUI();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app.get()).receiveResult(picker().intent, -1,
                new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW, true));
        JSONObject r = at(0);
        assertEquals("{}", r.getString("snapshotData"));
        // Choosing a new save creates an empty one under a fresh g_local_player name that differs
        // from the first save.
        assertTrue(r.getString("saveName").startsWith("g_local_player"));
        assertFalse(r.getString("saveName").equals(first));
    }

    @Test
    public void errorsReportStatus2() {
        init();
        nf.resolvedSnapshot(true, "r"); // no conflict
        nf.writeSnapshot("a", "w1");
        nf.writeSnapshot("b", "w2"); // while w1 runs
        at(0);
        nf.onPlayerChanged(""); // empty player id; drops the open save
        nf.writeSnapshot("c", "w3"); // no open save
        // Replies, oldest first: r fails with no conflict, w2 fails while w1 runs, and w1
        // succeeds. The player change then replies with no callback name, status 2 and an empty
        // playerId, and w3 fails.
        String[] cb = {"r", "w2", "w1", null, "w3"};
        for (int i = 0; i < 5; i++) {
            JSONObject o = at(4 - i);
            assertEquals(cb[i], o.getString("callBackName"));
            assertEquals("w1".equals(cb[i]) ? 1 : 2, o.getIntValue("status"));
        }
        assertEquals("", at(1).getString("playerId"));
        int n = UnityPlayer.messages.size();
        // Resetting signs the player out, so loading x fails and adds exactly one status-2 reply.
        PlayGames.reset(); // signed out, so opening the save fails
        nf.loadSnapshot("x");
        assertEquals(2, at(0).getIntValue("status"));
        assertEquals(n + 1, UnityPlayer.messages.size()); // reported once
    }
}
