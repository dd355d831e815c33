/*
 * Static entry points for native code, backed by one eager instance and the activity stored by
 * init. init must run first, because methods that dereference appActivity throw
 * NullPointerException while it is null. The ad methods look up the ad module under "nf_ad_lib" in
 * FirebaseManager2. When the module is absent they do nothing or return false, except showAd,
 * which falls back to the activity. Several methods are empty, ignore their arguments or return
 * constants.
 */
package com.nf.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.nf.base.BaseAppActivity;
import com.nf.jni.JniBridge;
import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;

import core.FirebaseManager2;

import login.LoginHelper;

import rate.RateManager;

import share.ShareUtil;

import tools.FeatureFlags;
import tools.Logger;
import tools.ScreenUtil;
import tools.SharedPrefs;
import tools.VibrateUtil;

/** Java side of the JNI interface */
public class JniService extends JniBridge {
	/**
	 * The single instance, which init registers as its own delegate.
	 */
	@SuppressLint("StaticFieldLeak")
	private final static JniService instance = new JniService();
	/**
	 * Set only by init and kept until the next init call.
	 */
	@SuppressLint("StaticFieldLeak")
	private static BaseAppActivity appActivity;

    /**
     * Reports whole seconds since the stored OpenAppTime, then resets it to 0, so each stored time
     * is reported once. For example, opened at 10000 ms and now at 75500 ms gives 65500 / 1000 =
     * 65, since integer division truncates. A stored 0 means there is nothing to report.
     */
    public static void StatOpenAppTime(String eventName, String afNetWork) {
        long nowTime = System.currentTimeMillis();
        long openTime = SharedPrefs.getLong("OpenAppTime", 0L);
        if(openTime == 0){
            return;
        }
        String  seconds = "" + ((nowTime - openTime) / 1000);
        Logger.debug(seconds);
        NFBundle bundle = NFBundle.obtain();
        bundle.putLong("save_time", (nowTime - openTime) / 1000);
        bundle.putValue("nf_network", afNetWork);
        NFNotification.PushData("Firebase_onEvent", "LogEvent_NFBundle", eventName, bundle);
        bundle.recycle();
        SharedPrefs.putLong("OpenAppTime", 0L);
    }

    public static void buylyCatchException(String str) {
    }

    /**
     * Always returns an empty string.
     */
    public static String GetDeviceIdAS() {
		return "";
	}

    public static void setUserLevelAndroid(int level){

    }

	public static void init(BaseAppActivity activity) {
	    // Registers the delegate before storing the activity that the other static methods use.
	    instance.setDelegate(instance, activity);
		appActivity = activity;
	}

    public static void pushUserData(String str){
        UnitySendMessage.sendUserLoginData(str);
    }

    public static void exitGame(int level){

    }

    /**
     * The type argument is ignored.
     */
    public static void rate(int type){
        RateManager.getInstance().showRate(appActivity);
    }

    public static  void vibrate(int milliseconds){
        VibrateUtil.vibrate(appActivity,milliseconds);
	}

    public static void downloadApp(String url) {

    }

	public static String getChannel() {
        return FeatureFlags.getChannel();
	}

	public static boolean isVisitor() {
		// Every caller is treated as a visitor.
		return true;
	}

    public static void initSdk(int type) {
        appActivity.initSdk();
    }

	public static void toShare(String title, String text, String targetUrl) {
	    // Posting to the main looper runs the share on the UI thread whatever thread calls it.
	    // title, text and targetUrl are ignored, and a fixed relative image path is shared.
	    new Handler(Looper.getMainLooper()).post(() -> ShareUtil.shareImage(appActivity, "CacheImage/screenShot.png"));
	}

    public static void hideLogo(){
        appActivity.hideLogo();
    }

	public static void onLogin(int idx) {
        LoginHelper.login();
	}

	/**
	 * Returns false when no ad module is registered.
	 */
	public static boolean checkAd(int type, String location) {
        var adBase = FirebaseManager2.getInstance().getAd("nf_ad_lib");
        if (adBase != null) {
            return adBase.checkAD(type, location);
        }

        return false;
	}

	public static void onLoadAd(int type, String location) {
        var adBase = FirebaseManager2.getInstance().getAd("nf_ad_lib");
        if (adBase != null) {
            adBase.onLoadAD(type, location);
            return;
        }
	}

	public static void closeAd(int type) {
        var adBase = FirebaseManager2.getInstance().getAd("nf_ad_lib");
        if (adBase != null) {
            adBase.closeAd(type);
        }
	}

	/**
	 * windowPosition and bannerHeight are used only in the activity fallback. If there is neither
	 * an ad module nor an activity, nothing happens.
	 */
	public static void showAd(int type, String location, int windowPosition, int bannerHeight) {
        var adBase = FirebaseManager2.getInstance().getAd("nf_ad_lib");
        if (adBase != null) {
            adBase.showAd(type, location);
        } else {
            if(appActivity!=null){
                appActivity.showAd(type, location, windowPosition, bannerHeight);
            }
        }

	}

	@Override
	public void onEventCount(String key, NFBundle data) {

	}

    @Override
    public void customMethod(String method, String data) {
	}

    public static void subscribeState(String feature) {
        // The feature argument is ignored, and the same check request is pushed every time.
        NFNotification.PushData("GooglePay", "checkSubs");
    }

    @Override
    public String getLeaderBoardId(int leaderboard) {
	    return appActivity.getLeaderBoardId(leaderboard);
    }

    /**
     * The result comes from ScreenUtil.hasNotch for the stored activity.
     */
    public  static  boolean  isIphoneX(){//检测是否全面屏.
        return ScreenUtil.hasNotch(appActivity);
    }

    public static boolean joinQQGroup(String key) {
        // Builds a view intent from a fixed URI prefix with the key appended unescaped.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // Returns false if startActivity throws, for example when no installed app handles the
        // URI.
        try {
            appActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
