/*
 * Connects platform services to the Unity side of the game. In onCreate it starts Firebase with
 * bundled remote-config defaults and passes each config snapshot to onFirebaseCallBack, which can
 * log it and always forwards it to Unity. initSdk is reached separately, through
 * JniService.initSdk. It starts crash reporting, registers the ad listener and starts the games
 * service with a callback that relays messages to Unity. Permission results go to PermissionHelper
 * once the base class has handled them, and the other lifecycle overrides only delegate to the
 * base class.
 */
package com.melromex.puzzle;

import android.content.Intent;
import android.os.Bundle;

import com.nf.ad.AdInfo;
import com.nf.ad.AdListener;
import com.nf.base.BaseAppActivity;
import com.nf.firebase.FBCrashlytics;
import com.nf.firebase.FirebaseManager;
import com.nf.google.NFGPGames;
import com.nf.notification.NFNotification;
import com.nf.service.UnitySendMessage;
import com.sudokudom.gp.R;

import games.GamesCallback;

import config.ConfigEntry;
import config.ConfigSnapshot;

import permission.PermissionHelper;

import tools.Logger;

import ads.AdRegistry;

public class AppActivity extends BaseAppActivity {

    /** 获取排行榜id */
    @Override
    public String getLeaderBoardId(int type) {
        // The type argument is ignored, so every leaderboard type maps to the same string
        // resource.
        return getString(R.string.leaderboard_numerical_legend);
    }

    /** 初始化 */
    @Override
    public void initSdk(){
        // Runs the base initialization before adding crash reporting, ads and games.
        super.initSdk();
        FBCrashlytics.init(this, false);
        registerAdListener();
        // The callback is set before Init is called, so it is in place for anything Init reports.
        NFGPGames.setCallback(new GamesCallback() {
            /** 回调Unity */
            @Override
            public void onCallBack(String str) {
                UnitySendMessage.sendCustomCallBack(str);
            }

            // Success, fail and cancel are ignored, so only onCallBack messages reach Unity.
            @Override
            public void onSuccess(String str) {

            }

            @Override
            public void onFail(String str) {

            }

            @Override
            public void onCancel(String str) {

            }
        });
        NFGPGames.getInstance().Init(this);
    }

    /** 回调 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lambda passes every snapshot the manager delivers on to onFirebaseCallBack.
        FirebaseManager.initWithDefaults(this, R.xml.remote_config_defaults, params -> {
            onFirebaseCallBack(params);
        });
    }

    private static void onFirebaseCallBack( ConfigSnapshot<ConfigEntry> params){
        if (Logger.isEnabled()) {
            var builder = new StringBuilder();
            // Entries are appended with no separator between them, so two entries give
            // "mKey:a,mValue:1,mSource:xmKey:b,...".
            for (int i = 0; i < params.entries.size(); i++) {
                builder.append("mKey:");
                builder.append(params.entries.get(i).key);
                builder.append(",mValue:");
                builder.append(params.entries.get(i).value);
                builder.append(",mSource:");
                builder.append(params.entries.get(i).source);
            }

            Logger.info("nf_firebase_lib", "FirebaseManager onCallBack :" + builder);
        }

        // The snapshot is forwarded whether or not logging is enabled.
        UnitySendMessage.sendRemoteConfig(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The base class handles the result first, then PermissionHelper gets the same arguments.
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 广告回调
     */
    private void registerAdListener() {
        AdRegistry.setAdListener(new AdListener() {
            @Override
            public void AdStatusListen(AdInfo info) {
                // A failure while sending ad status is caught and reported as a notification, so
                // it does not propagate back into the ad library; the reward callback below has no
                // such guard.
                try {
                    UnitySendMessage.sendAdStatus(info);
                } catch (Exception e) {
                    NFNotification.PushData("postCatchedException", "customize", "AdStatusListen=" + e.getMessage());
                }
            }

            @Override
            public void OnVideoAdReward(AdInfo info) {
                UnitySendMessage.OnVideoAdReward(info);
            }
        });

        // The listener is set before the activity is registered with AdRegistry.
        AdRegistry.registerActivity(this);
    }
}
