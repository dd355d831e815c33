package com.nf.jni;

import android.app.Activity;

import com.nf.util.NFBundle;

/** Base of JniService: the SDK's libs reach the app's side through the delegate set here. */
public class JniBridge {
    private static JniBridge sDelegate;

    public static JniBridge getDelegate() {
        return sDelegate;
    }

    public void setDelegate(JniBridge delegate, Activity activity) {
        sDelegate = delegate;
    }

    public void onEventCount(String key, NFBundle data) {
    }

    public void customMethod(String method, String data) {
    }

    public String getLeaderBoardId(int leaderboard) {
        return "";
    }
}
