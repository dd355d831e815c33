/*
 * Robolectric tests that follow JniService's ad calls to the ad library and back to Unity as
 * status messages. setUp clears FirebaseManager2's private singleton and the PlayGames state and
 * empties UnityPlayer.messages, so no ad library is registered when a test begins. Most tests call
 * start(), which builds AppActivity, runs JniService.initSdk(0) and then drops the messages that
 * produced, so each assertion sees only what its own ad calls sent.
 * withoutAdLibShowFallsBackToActivity skips initSdk to check the path taken when no ad library
 * exists.
 */
package com.nf.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;

import com.melromex.puzzle.AppActivity;
import com.nf.ad.AdInfo;
import com.nf.ad.AdNetwork;
import com.unity3d.player.UnityPlayer;

import ads.AdRegistry;
import core.FirebaseManager2;

import com.google.android.gms.games.PlayGames;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Every status message is this prefix followed by JSON with placement, status and type keys in
     * that order, and the assertions compare whole strings.
     */
    static final String ST = "Platform AdStatusListen ";
    AppActivity activity;

    /** Records the activity's showAd fallback. */
    public static class FallbackActivity extends AppActivity {
        /**
         * Holds showAd's arguments run together, so "1p350" means type 1, placement "p", x 3 and y
         * 50.
         */
        String shown;

        @Override
        public void showAd(int type, String placement, int x, int y) {
            shown = type + placement + x + y;
        }
    }

    @Before
    public void setUp() throws Exception {
        // A fresh SDK core: libs registered by an earlier test are gone.
        Field f = FirebaseManager2.class.getDeclaredField("instance");
        // The field is private and static, so it needs setAccessible and a null receiver.
        f.setAccessible(true);
        f.set(null, null);
        PlayGames.reset();
        UnityPlayer.messages.clear();
    }

    private void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        JniService.initSdk(0);
        // initSdk can itself send messages, so the list is cleared after it.
        UnityPlayer.messages.clear();
    }

    @Test
    public void adLibStartsWithApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Building the activity alone registers no ad library; only initSdk(0) adds nf_ad_lib and
        // the listener that AdRegistry hands out.
        assertNull(FirebaseManager2.getInstance().getAd("nf_ad_lib"));
        JniService.initSdk(0);
        assertTrue(FirebaseManager2.getInstance().getAd("nf_ad_lib") instanceof AdNetwork);
        assertNotNull(AdRegistry.getAdListener());
    }

    @Test
    public void checkIsFalseUntilLoadMakesTheTypeReady() {
        start();
        assertFalse(JniService.checkAd(1, "p"));
        JniService.onLoadAd(1, "p");
        assertTrue(JniService.checkAd(1, "p"));
        // Readiness is kept per type: loading type 1 for "p" leaves type 2 not ready, and only the
        // load sends a message, with status 1.
        assertFalse(JniService.checkAd(2, "p"));
        assertEquals(Arrays.asList(ST + "{\"placement\":\"p\",\"status\":1,\"type\":1}"), UnityPlayer.messages);
    }

    @Test
    public void showRewardedVideoSendsStatusAndReward() {
        start();
        JniService.onLoadAd(2, "v");
        UnityPlayer.messages.clear();
        JniService.showAd(2, "v", 0, 0);
        String shown = "{\"placement\":\"v\",\"status\":2,\"type\":2}";
        // A shown rewarded video sends status 2, then the reward with the same JSON, then status
        // 3, in that order.
        assertEquals(Arrays.asList(ST + shown, "Platform OnVideoAdReward " + shown,
                ST + "{\"placement\":\"v\",\"status\":3,\"type\":2}"), UnityPlayer.messages);
        // Showing the ad uses up its load.
        assertFalse(JniService.checkAd(2, "v"));
    }

    @Test
    public void closeBannerReportsClosed() {
        start();
        JniService.closeAd(1);
        // With no placement given, the placement in the JSON is an empty string.
        assertEquals(Arrays.asList(ST + "{\"placement\":\"\",\"status\":3,\"type\":1}"), UnityPlayer.messages);
    }

    @Test
    public void withoutAdLibShowFallsBackToActivity() {
        FallbackActivity a = Robolectric.buildActivity(FallbackActivity.class).setup().get();
        // With no ad library, a load marks nothing ready and showAd reaches the activity's own
        // showAd.
        JniService.onLoadAd(1, "p");
        assertFalse(JniService.checkAd(1, "p"));
        JniService.closeAd(1);
        JniService.showAd(1, "p", 3, 50);
        assertEquals("1p350", a.shown);
        a.showAdInspector(null);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(FirebaseManager2.getInstance().isTrackingDisabled());
    }

    @Test
    public void failingStatusSendIsPushedAsCaughtException() {
        start();
        ShadowLog.clear();
        // The status JSON cannot be built because getPlacement throws; the listener catches the
        // exception, sends Unity nothing and logs an error under the crashlytics tag.
        AdRegistry.getAdListener().AdStatusListen(new AdInfo(1, "p", 1) {
            public String getPlacement() {
                throw new IllegalStateException("boom");
            }
        });
        assertTrue(UnityPlayer.messages.isEmpty());
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("nf_firebase_crashlytics").get(0);
        assertEquals(Log.ERROR, item.type);
        assertTrue(item.msg, item.msg.startsWith("customize [AdStatusListen="));
    }

    @Test
    public void adInspectorOpensAndTellsTheCore() {
        start();
        activity.showAdInspector(null);
        assertEquals("com.nf.ad.SHOW_AD_INSPECTOR", shadowOf(activity).getNextStartedActivity().getAction());
        // Opening the inspector also sets the core's tracking-disabled flag; LifecycleTest shows
        // that this flag stops background time from being added.
        assertTrue(FirebaseManager2.getInstance().isTrackingDisabled());
    }
}
