/*
 * Robolectric tests of JniService's and AppActivity's utility calls, each checked by what it
 * leaves behind: a system service state, a started intent, a message to Unity or an NFNotification
 * event. Every test gets a freshly set up AppActivity and an empty message list. Tests that watch
 * events subscribe onEvent by name. onEvent records each event's type and string in events and
 * copies any bundle argument into logged. idle() moves the instrumented SDK's clock, so elapsed
 * times can be set exactly.
 */
package com.nf.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.InsetsState;

import com.melromex.puzzle.AppActivity;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Instrumenting com.nf puts the SDK's System.currentTimeMillis on Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.nf")
public class UtilitiesTest {
    AppActivity activity;
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    final List<String> events = new ArrayList<>();
    Bundle logged;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        UnityPlayer.messages.clear();
    }

    /**
     * Called by name through NFNotification.Subscribe, so renaming it breaks both subscriptions
     * below.
     */
    private void onEvent(NFEvent e) {
        events.add(e.mType + " " + e.getString());
        if (e.mArgs.length > 1) {
            // A second argument is cast to NFBundle, so an event whose second argument is another
            // type would throw here.
            logged = ((NFBundle) e.mArgs[1]).copyBundle();
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void vibrateRunsForTheGivenTime() throws Exception {
        String[] asked = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.VIBRATE));
        JniService.vibrate(250);
        // The shadow vibrator records the length of the last vibration.
        assertEquals(250, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void toShareSendsTheScreenshotOnlyWhenItExists() throws Exception {
        JniService.toShare("t", "x", "u");
        idle(0);
        // With no screenshot file, toShare starts nothing; idle(0) first runs whatever it posted
        // to the main looper.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An empty file is enough, because the check only needs the file to exist.
        File png = new File(activity.getFilesDir(), "CacheImage/screenShot.png");
        png.getParentFile().mkdirs();
        png.createNewFile();
        JniService.toShare("t", "x", "u");
        idle(0);
        // The started intent wraps the send intent under EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a content URI from the app's file provider, not a file path.
        assertEquals("content://com.sudokudom.gp.fileprovider/files/CacheImage/screenShot.png",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void isIphoneXTellsWhetherTheDisplayHasACutout() {
        assertFalse(JniService.isIphoneX());
        // The window manager's part: it reports a cutout in the window's insets.
        InsetsController insets = activity.getWindow().getDecorView().getViewRootImpl().getInsetsController();
        InsetsState state = new InsetsState(insets.getState(), true);
        // Reports an 80 px top inset with a 200 by 80 cutout; onStateChanged passes it to the
        // window, and idle(0) lets that dispatch run.
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 600, 80), null, null));
        insets.onStateChanged(state);
        idle(0);
        assertTrue(JniService.isIphoneX());
    }

    @Test
    public void getChannelReturnsTheManifestChannel() {
        assertEquals("GooglePlay", JniService.getChannel());
    }

    @Test
    public void joinQQGroupStartsTheViewIntentWhenAnAppTakesIt() {
        // With activity checks on, an intent that no activity resolves is not started, and
        // joinQQGroup returns false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(JniService.joinQQGroup("k1"));

        ComponentName qq = new ComponentName("com.tencent.mobileqq", "Q");
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mqqopensdkapi");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(qq);
        // A QQ-package activity whose filter takes the DEFAULT category and the mqqopensdkapi
        // scheme lets the view intent resolve.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(qq, filter);
        assertTrue(JniService.joinQQGroup("k1"));
        // The key is appended URL-encoded: %26k%3D is the encoded form of "&k=".
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("%26k%3Dk1"));
    }

    @Test
    public void pushUserDataSendsUserLoginData() {
        JniService.pushUserData("u1");
        assertEquals(List.of("SDK UserLoginData u1"), UnityPlayer.messages);
    }

    @Test
    public void subscribeStatePushesCheckSubs() {
        NFNotification.Subscribe("GooglePay", this, "onEvent");
        JniService.subscribeState("vip");
        // The checkSubs event carries an empty string; the "vip" argument does not appear in it.
        assertEquals(List.of("checkSubs "), events);
    }

    @Test
    public void statOpenAppTimeLogsSecondsSinceOpenOnce() {
        NFNotification.Subscribe("Firebase_onEvent", this, "onEvent");
        // Moves the clock 90 500 ms past the activity's start.
        idle(90_500);
        JniService.StatOpenAppTime("open_time", "wifi");
        assertEquals(List.of("LogEvent_NFBundle open_time"), events);
        // The time is stored in whole seconds, so 90 500 ms becomes 90.
        assertEquals(90, logged.getLong("save_time"));
        assertEquals("wifi", logged.getString("nf_network"));
        // The open time is used up: a second call has none and pushes nothing.
        JniService.StatOpenAppTime("open_time", "wifi");
        assertEquals(1, events.size());
    }

    @Test
    public void clipboardReturnsTheCopiedTextAndNullBeforeAnyCopy() throws Exception {
        // Before any copy, the result is the four-letter string "null", not a null reference.
        assertEquals("null", activity.getTextFromClipboard());
        activity.copyTextToClipboard("abc");
        assertEquals("abc", activity.getTextFromClipboard());
    }

    @Test
    public void permissionResultReachesUnity() {
        activity.onRequestPermissionsResult(7, new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Each permission maps to whether its result is PERMISSION_GRANTED, in the order given,
        // next to the request code.
        assertEquals(List.of("Platform PermissionsFinish {\"requestCode\":7,\"granted\":"
                + "{\"android.permission.CAMERA\":true,\"android.permission.RECORD_AUDIO\":false}}"), UnityPlayer.messages);
    }
}
