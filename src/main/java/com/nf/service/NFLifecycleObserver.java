package com.nf.service;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.c_2;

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
    public void a(LifecycleOwner owner) {
        c_2.a(this, owner);
    }

    @Override
    public void f(LifecycleOwner owner) {
        Logger.info("nf_common_lib", "LifecycleObserver onStart");
    }

    @Override
    public void b(LifecycleOwner owner) {
        Logger.info("nf_common_lib", "LifecycleObserver onResume");
        // Only a pause recorded in c is counted. For example, paused at 1000 and resumed at 4500
        // adds 3500 ms.
        if (paused) {
            resumedAt = System.currentTimeMillis();
            final long interval = resumedAt - pausedAt;
            FirebaseManager2.getDefault().addPausedTime(interval);
            pausedAt = 0;
        }
        paused = false;
    }

    @Override
    public void c(LifecycleOwner owner) {
        Logger.info("nf_common_lib", "LifecycleObserver onPause");
        // While tracking is disabled, no pause is recorded, so the next b call adds nothing.
        if (FirebaseManager2.getDefault().isTrackingDisabled() == false) {
            pausedAt = System.currentTimeMillis();
            paused = true;
        }
    }

    @Override
    public void d(LifecycleOwner owner) {
        c_2.e(this, owner);
    }

    @Override
    public void e(LifecycleOwner owner) {
        Logger.info("nf_common_lib", "LifecycleObserver onDestroy");
    }
}
