/*
 * Sets up Play Core review and in-app update handling and routes requests for them through a
 * notification channel. Init keeps the activity, subscribes customMethod to
 * "GooglePlayCore_customMethod", and may push an "appUpdate" request onto that same channel.
 * customMethod picks an action and runs the review or update work on the UI thread. The
 * AppUpdateManager created by the update path is kept in a field so that onActivityResult can
 * forward activity results to it.
 */
package com.nf.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.nf.adapter.BaseAdapter;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;

import core.FirebaseManager2;
import json.JsonUtil;
import remoteconfig.RemoteConfig;
import review.ReviewManager;
import update.AppUpdateManager;
import tools.Logger;

public class GooglePlayCoreManager extends BaseAdapter {

    @SuppressLint("StaticFieldLeak")
    private static GooglePlayCoreManager instance;

    ReviewManager reviewManager;
    AppUpdateManager appUpdateManager;

    /**
     * Creates the shared instance on the first call. Later calls return that same object.
     */
    public static GooglePlayCoreManager getInstance() {
        if (instance == null) {
            instance = new GooglePlayCoreManager();
        }
        return instance;
    }


    public GooglePlayCoreManager() {
        LogVersionName("nf_google_play_core_lib","com.nf.google.play.core.lib.BuildConfig");

    }

    @Override
    public void Init(Activity activity) {
        this.mActivity = activity;
        // Subscribing comes before the push below, so customMethod is registered by the time the
        // "appUpdate" request is sent. The update check is only requested when the
        // "nf_firebase_lib" lib is found.
        NFNotification.Subscribe("GooglePlayCore_customMethod",this,"customMethod");
        if (FirebaseManager2.getInstance().getLib("nf_firebase_lib") != null) {
            NFNotification.PushData("GooglePlayCore_customMethod","appUpdate");
        }
    }


    //自定义事件
    private void customMethod(NFEvent event) {
        // An empty mType means the action is carried as JSON in the event string and is parsed
        // into ActionData. Any other mType is itself the action name. For example, mType
        // "gotoReview" skips parsing.
        String action = "";
        if (event.mType.equals("")){
            ActionData data = JsonUtil.parseObject(event.getString(),ActionData.class);
            action = data.action;
        }else {
            action = event.mType;
        }
        switch (action){
            // Both spellings of the review action are accepted.
            case  "GotoReview":
            case  "gotoReview":
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(reviewManager == null){
                            reviewManager =new ReviewManager();
                        }
                        reviewManager.launchReview(mActivity);
                        // Dropping the manager after launching means each review request builds a
                        // fresh ReviewManager.
                        reviewManager = null;
                    }
                });
                break;
            case  "appUpdate":
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long app_update_long = RemoteConfig.getLong("app_update_long");
                        Logger.info("nf_google_play_core_lib","app_update_long=" + app_update_long);
                        // The remote config value gates the update check. Zero or negative values
                        // skip it, and so does exactly 3. Any other positive value runs
                        // checkUpdate.
                        if(app_update_long <=0){
                            return;
                        }
                        if(app_update_long == 3){
                            return;
                        }
                        // The manager is created once and kept, so a later onActivityResult
                        // reaches the same instance.
                        if(appUpdateManager == null){
                            appUpdateManager =new AppUpdateManager();
                        }
                        appUpdateManager.checkUpdate(mActivity);
                    }
                });
                break;
            default:break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving before any update check has created the manager are ignored.
        if(appUpdateManager == null){
            return;
        }
        appUpdateManager.onActivityResult(requestCode,resultCode,data);
    }

}
