package com.nf.adapter;

import android.app.Activity;
import android.content.Intent;

import tools.Logger;

/** Base of the SDK's libs: FirebaseManager2 forwards the activity's lifecycle to each registered one. */
public class BaseAdapter {
    protected Activity mActivity;

    public void Init(Activity activity) {
        mActivity = activity;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Logs the lib's VERSION_NAME from its BuildConfig; a missing BuildConfig is only logged. */
    protected void LogVersionName(String lib, String buildConfigClass) {
        try {
            Logger.info(lib, "version=" + Class.forName(buildConfigClass).getField("VERSION_NAME").get(null));
        } catch (ReflectiveOperationException e) {
            Logger.info(lib, "no version: " + buildConfigClass + " is missing");
        }
    }
}
