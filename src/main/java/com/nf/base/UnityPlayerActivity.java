/*
 * Hosts the Unity player as the activity's whole content view, on top of ActivityBase. onCreate
 * builds the player after the parent has registered with FirebaseManager2. Lifecycle, memory,
 * configuration, focus and input callbacks are then forwarded to the player, so mUnityPlayer must
 * exist before any of them run.
 */
package com.nf.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends ActivityBase implements IUnityPlayerLifecycleEvents
{
    protected UnityPlayer mUnityPlayer;
    /**
     * Hook for subclasses to rewrite the "unity" intent extra. The default returns it unchanged,
     * including null.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Requested before any content is set, as the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        // Written back before the player is created, so any later read of the "unity" extra gets
        // the rewritten value.
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // onCreate runs on the UI thread, where runOnUiThread executes the action at once. So
        // renderView runs before onCreate returns, after the player has become the content view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderView();
            }
        });
    }

    @Override protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    @Override public void onDestroy ()
    {
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override public void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override public void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level reaches the player; other trim levels stop at the
        // superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multi-key events go straight to the player. Others take normal dispatch, which reaches
        // onKeyUp and onKeyDown below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)          { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)        { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)               { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)       { return mUnityPlayer.injectEvent(event); }

    @Override
    public void onUnityPlayerQuitted() {
    }
    @Override
    public void onUnityPlayerUnloaded() {
        // When the player unloads, the task is sent to the background instead of the activity
        // being finished.
        moveTaskToBack(true);
    }
}
