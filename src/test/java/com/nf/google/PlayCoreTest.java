/*
 * Shadows Play's ReviewManagerFactory and AppUpdateManagerFactory so they return the Play Core
 * testing managers. Through logs and the captured update manager, it checks that app start runs
 * the update check and that rate and GooglePlayCore_customMethod pushes start the rating or update
 * flow. It also checks that app_update_long gates the update check and that no check happens once
 * FirebaseManager2's instance is cleared.
 */
package com.nf.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.games.PlayGames;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.melromex.puzzle.AppActivity;
import com.nf.notification.NFNotification;
import com.nf.service.JniService;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import core.FirebaseManager2;
import remoteconfig.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayCoreTest.Review.class, PlayCoreTest.Update.class})
public class PlayCoreTest {
    // The shadow's static create() stores each new manager here, so null means no update manager
    // was created since it was last cleared.
    static FakeAppUpdateManager update;
    AppActivity app;

    @Implements(ReviewManagerFactory.class)
    public static class Review {
        @Implementation
        public static ReviewManager create(Context c) {
            return new FakeReviewManager(c);
        }
    }

    @Implements(AppUpdateManagerFactory.class)
    public static class Update {
        @Implementation
        public static AppUpdateManager create(Context c) {
            update = new FakeAppUpdateManager(c);
            // Reports an update available with version code 2, so the immediate flow can start.
            update.setUpdateAvailable(2);
            return update;
        }
    }

    @Before
    public void setUp() {
        PlayGames.reset();
        ShadowLog.setLoggable("nf_common_lib", Log.DEBUG);
        update = null;
    }

    void start() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        JniService.initSdk(0);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("nf_google_play_core_lib").stream().anyMatch(l -> l.msg.equals(msg));
    }

    static void push(String type, String... args) {
        // Cleared first, so a non-null value afterwards proves that this push created an update
        // manager.
        update = null;
        // The cast passes args as the varargs array itself rather than as a single element.
        NFNotification.PushData("GooglePlayCore_customMethod", type, (Object[]) args);
        idle();
    }

    @Test
    public void appStartChecksUpdateAndHandsOnResult() {
        start();
        assertTrue(update.isImmediateFlowVisible());
        shadowOf(app).callOnActivityResult(9010, Activity.RESULT_OK, null);
        // Result code 9010 reaches AppUpdateManager.onActivityResult, which logs RESULT_OK as -1.
        assertTrue(logged("update flow resultCode=-1"));
    }

    @Test
    public void rateLaunchesReview() {
        start();
        JniService.rate(0);
        idle();
        assertTrue(logged("review flow done"));
    }

    @Test
    public void emptyTypeCarriesJsonAction() {
        start();
        // With an empty type, the first argument is JSON whose action picks the flow: gotoReview
        // for the rating flow, appUpdate for the update check.
        push("", "{\"action\":\"gotoReview\"}");
        assertTrue(logged("review flow done"));
        push("", "{\"action\":\"appUpdate\"}");
        assertNotNull(update);
    }

    @Test
    public void appUpdateLongSkipsAtMostZeroAndThree() {
        start();
        for (String v : new String[] {"-1", "0", "3", "x", "2", "4"}) {
            RemoteConfig.setValues(Map.of("app_update_long", v));
            push("appUpdate");
            // Of the values tried, -1, 0, 3 and the non-number x create no update manager, while 2
            // and 4 do; v in the message names any value that fails.
            assertEquals(v, v.equals("2") || v.equals("4"), update != null);
        }
    }

    @Test
    public void noUpdateCheckWithoutFirebaseLib() {
        // Nulls FirebaseManager2's static instance field, then calls NFGPGames.Init directly on a
        // plain Activity, and expects no update manager even with app_update_long set to 1.
        ReflectionHelpers.setStaticField(FirebaseManager2.class, "instance", null);
        RemoteConfig.setValues(Map.of("app_update_long", "1"));
        NFGPGames.getInstance().Init(Robolectric.buildActivity(Activity.class).setup().get());
        idle();
        assertNull(update);
    }
}
