// Stand-in for Unity's player, which is not in this repo: an empty view in place of the game, and
// UnitySendMessage printing what the game would get.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Every message sent, as "object method message", in order. */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Activity activity, IUnityPlayerLifecycleEvents events) {
        super(activity);
    }

    /** Prints object, method and message on one line. */
    public static synchronized void UnitySendMessage(String object, String method, String message) {
        String line = object + " " + method + " " + message;
        messages.add(line);
        System.out.println(line);
    }

    public void newIntent(Intent intent) {
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
