package core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nf.ad.AdBase;
import com.nf.adapter.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import callback.MessageCallback;
import callback.ObjectCallback;

/**
 * The SDK core: keeps the host activity, its callbacks and the libs registered by name, forwards
 * the activity's lifecycle to those libs, and knows when the app comes back to the foreground.
 * It also serves as the adapter manager, the ad manager and the app state.
 */
public class FirebaseManager2 {
    @SuppressLint("StaticFieldLeak")
    private static FirebaseManager2 instance;

    private final Map<String, BaseAdapter> mLibs = new LinkedHashMap<>();
    private Activity mActivity;
    private MessageCallback mMessageCallback;
    private ObjectCallback mObjectCallback;
    private ImageView mSplash;

    private boolean mInOtherActivity;
    private boolean mShowingSavedGames;
    private boolean mAdInspectorShown;
    private boolean mStopped;
    private boolean mStoppedForOwnScreen;
    long mPausedTime;

    public static void init() {
        getInstance();
    }

    public static synchronized FirebaseManager2 getInstance() {
        if (instance == null) {
            instance = new FirebaseManager2();
        }
        return instance;
    }

    public static FirebaseManager2 getAdManager() {
        return getInstance();
    }

    public static FirebaseManager2 getAdapterManager() {
        return getInstance();
    }

    public static FirebaseManager2 getAppState() {
        return getInstance();
    }

    public void register(Activity activity, MessageCallback messageCallback, ObjectCallback objectCallback) {
        mActivity = activity;
        mMessageCallback = messageCallback;
        mObjectCallback = objectCallback;
        mSplash = null;
        mStopped = false;
    }

    /** Registers a lib under its name; the activity's lifecycle then reaches it. */
    public synchronized void registerLib(String name, BaseAdapter lib) {
        mLibs.put(name, lib);
    }

    public synchronized BaseAdapter getLib(String name) {
        return mLibs.get(name);
    }

    public BaseAdapter getAdapter(String name) {
        return getLib(name);
    }

    public AdBase getAd(String name) {
        BaseAdapter lib = getLib(name);
        return lib instanceof AdBase ? (AdBase) lib : null;
    }

    public AdBase GetAdBase() {
        return getAd("nf_ad_lib");
    }

    private synchronized BaseAdapter[] libs() {
        return mLibs.values().toArray(new BaseAdapter[0]);
    }

    public void setInOtherActivity(boolean inOtherActivity) {
        mInOtherActivity = inOtherActivity;
    }

    public void setShowingSavedGames(boolean showing) {
        mShowingSavedGames = showing;
    }

    public void setAdInspectorShown(boolean shown) {
        mAdInspectorShown = shown;
    }

    /** True while one of the SDK's own screens (leaderboards, saved games, ad inspector) is up. */
    public boolean isTrackingDisabled() {
        return mInOtherActivity || mShowingSavedGames || mAdInspectorShown;
    }

    public void addPausedTime(long interval) {
        mPausedTime += interval;
    }

    public void onResume() {
        // Back from the background, unless the activity only stopped for one of the SDK's screens.
        if (mStopped && !mStoppedForOwnScreen && mObjectCallback != null) {
            mObjectCallback.onCallBack(null);
        }
        mStopped = false;
        mInOtherActivity = false;
        mAdInspectorShown = false;
        for (BaseAdapter lib : libs()) {
            lib.onResume();
        }
    }

    public void onPause() {
        for (BaseAdapter lib : libs()) {
            lib.onPause();
        }
    }

    public void onStop() {
        mStopped = true;
        mStoppedForOwnScreen = isTrackingDisabled();
        for (BaseAdapter lib : libs()) {
            lib.onStop();
        }
    }

    public void onDestroy() {
        for (BaseAdapter lib : libs()) {
            lib.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (BaseAdapter lib : libs()) {
            lib.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseAdapter lib : libs()) {
            lib.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Gives the content root the id nf_main_activity and puts the splash over it. */
    public void renderView() {
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        content.getChildAt(0).setId(R.id.nf_main_activity);
        showSplash();
    }

    public void showSplash() {
        mActivity.runOnUiThread(() -> {
            if (mSplash != null) {
                return;
            }
            mSplash = new ImageView(mActivity);
            mSplash.setImageResource(R.drawable.nf_splash);
            mSplash.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            content.addView(mSplash, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        });
    }

    public void hideSplash() {
        mActivity.runOnUiThread(() -> {
            if (mSplash != null) {
                ((ViewGroup) mSplash.getParent()).removeView(mSplash);
                mSplash = null;
            }
        });
    }
}
