/*
 * Logs each event pushed on "Firebase_Data_Log" or "postCatchedException" as an error under one
 * tag, once init has subscribed the shared instance; the collectionEnabled flag is only logged.
 */
package com.nf.firebase;

import android.app.Activity;

import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;

import java.util.Arrays;

import tools.Logger;

/** The crash log. No crash service is here: what arrives is logged as an error. */
public class FBCrashlytics {
    private static final String TAG = "nf_firebase_crashlytics";
    private static final FBCrashlytics instance = new FBCrashlytics();

    public static void init(Activity activity, boolean collectionEnabled) {
        Logger.info(TAG, "init collectionEnabled=" + collectionEnabled);
        // Subscribe skips an exact repeat of target and method, so calling init twice does not
        // double the logging.
        NFNotification.Subscribe("Firebase_Data_Log", instance, "onLog");
        NFNotification.Subscribe("postCatchedException", instance, "onLog");
    }

    /**
     * Private works here because NFNotification finds the method by reflection and makes it
     * accessible.
     */
    private void onLog(NFEvent event) {
        Logger.error(TAG, event.mType + " " + Arrays.toString(event.mArgs));
    }
}
