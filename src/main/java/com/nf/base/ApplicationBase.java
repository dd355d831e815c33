package com.nf.base;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.nf.service.NFLifecycleObserver;

import tools.SharedPrefs;

/** The SDK's start-up: stores the open time and watches the process lifecycle. */
public class ApplicationBase extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefs.putLong("OpenAppTime", System.currentTimeMillis());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new NFLifecycleObserver());
    }
}
