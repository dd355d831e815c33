/*
 * Robolectric tests of what happens when the app leaves the screen and comes back: whether Unity
 * gets EnterForeground and whether FirebaseManager2's paused time grows. away() drives the
 * activity through pause and stop, moves the main looper's clock forward, then restarts and
 * resumes the activity. It returns the messages that reached Unity during that round trip. setUp
 * resets the PlayGames state and the message list, and every test calls launch() first.
 */
package com.nf.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import com.google.android.gms.games.PlayGames;
import com.melromex.puzzle.AppActivity;
import com.nf.google.NFGPGames;
import com.unity3d.player.UnityPlayer;

import core.FirebaseManager2;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

// Instrumenting com.nf.service puts NFLifecycleObserver's System.currentTimeMillis on Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.nf.service")
public class LifecycleTest {
    /**
     * EnterForeground carries an empty payload, so the whole message is the name and a trailing
     * space.
     */
    static final String FG = "Platform EnterForeground ";
    ActivityController<AppActivity> app;

    @Before
    public void setUp() {
        PlayGames.reset();
        UnityPlayer.messages.clear();
    }

    private void launch() {
        app = Robolectric.buildActivity(AppActivity.class).setup();
    }

    private void idle(long ms) {
        // idleFor moves Robolectric's clock forward and runs the tasks that fall due; with 0 it
        // only runs tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Leaves the app for ms, then comes back; returns what reached Unity meanwhile. */
    private List<String> away(long ms) {
        UnityPlayer.messages.clear();
        app.pause().stop();
        idle(ms);
        app.restart().resume();
        // Returns the shared list itself, so the next away() call clears what an earlier caller
        // holds.
        return UnityPlayer.messages;
    }

    @Test
    public void backToForegroundSendsEnterForeground() {
        launch();
        // One second away, with none of the app's own screens open, gives exactly one
        // EnterForeground.
        assertEquals(List.of(FG), away(1000));
    }

    @Test
    public void ownScreensSendNoEnterForeground() {
        launch();
        JniService.initSdk(0);
        // Lets whatever initSdk posted to the main looper run before the leaderboard screen is
        // requested.
        idle(0);
        NFGPGames.getInstance().showAllLeaderboards();
        idle(0);
        assertFalse(away(1000).contains(FG));

        NFGPGames.getInstance().showSavedGamesUI();
        idle(0);
        app.pause().stop().restart();
        // The cancelled result is delivered while the activity is stopped, before it resumes, as
        // on a device.
        shadowOf(app.get()).receiveResult(shadowOf(app.get()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        app.resume();
        assertFalse(UnityPlayer.messages.contains(FG));

        app.get().showAdInspector(null);
        assertFalse(away(1000).contains(FG));
        // The inspector suppresses only one return: the plain round trip after it sends
        // EnterForeground again.
        assertTrue(away(1000).contains(FG));
    }

    private static long pausedTime() throws Exception {
        Field f = FirebaseManager2.class.getDeclaredField("mPausedTime");
        f.setAccessible(true);
        return f.getLong(FirebaseManager2.getInstance());
    }

    @Test
    public void backgroundTimeIsAddedUnlessTrackingIsDisabled() throws Exception {
        // The device's part: androidx.startup's provider starts ProcessLifecycleOwner before the activity.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.sudokudom.gp.androidx-startup");
        launch();
        // ApplicationBase adds one NFLifecycleObserver per Application; earlier tests' observers stay on the singleton.
        int observers = ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount();
        long before = pausedTime();
        away(3000); // ON_PAUSE comes 700 ms after the activity's pause
        // 3000 ms away minus the 700 ms delay gives 2300 ms for each observer.
        assertEquals(2300L, (pausedTime() - before) / observers);

        FirebaseManager2.getInstance().setInOtherActivity(true);
        before = pausedTime();
        away(3000);
        // With the other-activity flag set, a 3000 ms trip adds nothing to the paused time.
        assertEquals(0, pausedTime() - before);
    }
}
