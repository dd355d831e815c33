package com.melromex.puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nf.service.JniService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a device would: MyApplication and AppActivity, then the Unity game's
 * JniService.initSdk(0). The Unity stand-in prints each message that reaches Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        JniService.initSdk(0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
