package com.nf.service;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import core.FirebaseManager2;

import tools.Logger;

/**
 * Measures how long the app stays paused and adds that time to FirebaseManager2.
 */
public class NFLifecycleObserver implements DefaultLifecycleObserver {
    long pausedAt = 0;
    long resumedAt = 0;
    boolean paused = false;

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        Logger.info("nf_common_lib", "LifecycleObserver onStart");
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        Logger.info("nf_common_lib", "LifecycleObserver onResume");
        // Only a pause recorded in onPause is counted. For example, paused at 1000 and resumed at 4500
        // adds 3500 ms.
        if (paused) {
            resumedAt = System.currentTimeMillis();
            final long interval = resumedAt - pausedAt;
            FirebaseManager2.getInstance().addPausedTime(interval);
            pausedAt = 0;
        }
        paused = false;
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        Logger.info("nf_common_lib", "LifecycleObserver onPause");
        // While tracking is disabled, no pause is recorded, so the next onResume call adds nothing.
        if (FirebaseManager2.getInstance().isTrackingDisabled() == false) {
            pausedAt = System.currentTimeMillis();
            paused = true;
        }
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        Logger.info("nf_common_lib", "LifecycleObserver onDestroy");
    }
}
