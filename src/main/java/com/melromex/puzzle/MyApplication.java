/*
 * Installs AppInitializer in attachBaseContext, right after the base context is attached, which
 * happens before onCreate runs.
 */
package com.melromex.puzzle;

import android.content.Context;

import com.nf.base.BaseApplication;

import startup.AppInitializer;

public class MyApplication extends BaseApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppInitializer.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
