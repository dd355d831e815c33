/*
 * Builds AppActivity before each test, then checks Unity messages and captured logs. Remote-config
 * defaults must reach Unity as JSON, a null snapshot must be sent as an empty payload, and
 * analytics events, score submission and crash-log notifications must be logged under the Firebase
 * tags.
 */
package com.nf.firebase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.google.android.gms.games.PlayGames;
import com.melromex.puzzle.AppActivity;
import com.nf.google.NFGPGames;
import com.nf.notification.NFNotification;
import com.nf.service.JniService;
import com.nf.service.UnitySendMessage;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import core.FirebaseManager2;
import remoteconfig.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        PlayGames.reset();
        // Lets Logger's info and debug output through, since Logger.isEnabled asks Log.isLoggable
        // for this tag at DEBUG.
        ShadowLog.setLoggable("nf_common_lib", Log.DEBUG);
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void remoteConfigDefaultsReachUnity() {
        // Index 0 is the first message after setup: the defaults snapshot, whose one entry has
        // source default.
        assertEquals("Platform FireBaseRemoteConfigData {\"entries\":[{\"key\":\"app_update_long\",\"source\":\"default\",\"value\":\"1\"}]}", UnityPlayer.messages.get(0));
        assertEquals(1, RemoteConfig.getLong("app_update_long"));
        // An unknown key reads as 0.
        assertEquals(0, RemoteConfig.getLong("missing"));
        assertTrue(logged("nf_firebase_lib", "FirebaseManager onCallBack :mKey:app_update_long,mValue:1,mSource:default"));
    }

    @Test
    public void nullSnapshotSentAsEmpty() {
        UnitySendMessage.sendRemoteConfig(null);
        // This is index 1, because setUp's activity already sent the defaults at index 0; nothing
        // follows the method name.
        assertEquals("Platform FireBaseRemoteConfigData ", UnityPlayer.messages.get(1));
    }

    @Test
    public void analyticsAndCrashLogAreLogged() {
        assertNotNull(FirebaseManager2.getInstance().getLib("nf_firebase_lib"));
        JniService.initSdk(0);
        // Idling the main looper runs the callbacks posted so far, before the next calls and
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        JniService.StatOpenAppTime("open_time", "af");
        NFGPGames.getInstance().submitScore(0, 10, "cb");
        NFNotification.PushData("Firebase_Data_Log", "LogException", new Exception("boom"));
        NFNotification.PushData("postCatchedException", "customize", "bad");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("nf_firebase_lib", "LogEvent_NFBundle=[open_time, "));
        assertTrue(logged("nf_firebase_lib", "submit_success"));
        assertTrue(logged("nf_firebase_crashlytics", "LogException [java.lang.Exception: boom]"));
        assertTrue(logged("nf_firebase_crashlytics", "customize [bad]"));
    }
}
