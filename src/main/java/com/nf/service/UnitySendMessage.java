/*
 * Thin wrappers over UnityPlayer.UnitySendMessage that name the target game object and method.
 * Most target the "Platform" object. Ad info is serialized to JSON with JsonUtil, and the
 * remote-config and reward messages are also logged as events.
 */
package com.nf.service;

import com.nf.ad.AdInfo;
import com.unity3d.player.UnityPlayer;

import config.ConfigEntry;
import config.ConfigSnapshot;

import json.JsonUtil;

import tools.Logger;

public class UnitySendMessage {
    public static void EnterForeground(String str) {
        UnityPlayer.UnitySendMessage("Platform", "EnterForeground", str);
    }

    public static void sendAdStatus(AdInfo info) {
        UnityPlayer.UnitySendMessage("Platform", "AdStatusListen", JsonUtil.toJson(info));
    }

    public static void LoginData(String str){
        UnityPlayer.UnitySendMessage("Platform", "LoginData", str);
    }

    public static void sendRemoteConfig(ConfigSnapshot<ConfigEntry> params) {
        // A null snapshot is sent as an empty string, not as "null".
        String data = "";
        if (params != null) {
            data = params.toString();
        }
        Logger.event("nf_common_unity_lib", "FireBaseRemoteConfigData", data);
        UnityPlayer.UnitySendMessage("Platform", "FireBaseRemoteConfigData", data);
    }

    public static void sendCustomCallBack(String message) {
        UnityPlayer.UnitySendMessage("Platform", "DoCustomCallBack", message);
    }

    /**
     * Targets the "SDK" object instead of "Platform". The "" + concatenation turns a null result
     * into the text "null".
     */
    @Deprecated
    public static void sendUserLoginData(String result) {
        UnityPlayer.UnitySendMessage("SDK", "UserLoginData", "" + result);
    }

    public static void PermissionsFinish(String result) {
        UnityPlayer.UnitySendMessage("Platform", "PermissionsFinish", result);
    }

    public static void OnVideoAdReward(AdInfo info) {
        // Serialized once and used for both the log event and the Unity message.
        String jsonStr = JsonUtil.toJson(info);
        Logger.event("nf_common_unity_lib", "OnVideoAdReward", jsonStr);
        UnityPlayer.UnitySendMessage("Platform", "OnVideoAdReward", jsonStr);
    }
}
