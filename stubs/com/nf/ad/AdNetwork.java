// Stand-in for the ad network's lib (an outside module): loading marks a type ready, showing
// reports shown and closed (and a reward for a rewarded video) through AdRegistry's listener.
package com.nf.ad;

import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

import ads.AdRegistry;

public class AdNetwork extends AdBase {
    public static final int TYPE_VIDEO = 2;
    public static final int STATUS_LOADED = 1;
    public static final int STATUS_SHOWN = 2;
    public static final int STATUS_CLOSED = 3;
    public static final int STATUS_FAILED = 4;

    private final Set<Integer> ready = new HashSet<>();

    @Override
    public boolean checkAD(int type, String placement) {
        return ready.contains(type);
    }

    @Override
    public void onLoadAD(int type, String placement) {
        ready.add(type);
        report(type, placement, STATUS_LOADED);
    }

    @Override
    public void showAd(int type, String placement) {
        if (!ready.remove(type)) {
            report(type, placement, STATUS_FAILED);
            return;
        }
        report(type, placement, STATUS_SHOWN);
        if (type == TYPE_VIDEO) {
            AdRegistry.getAdListener().OnVideoAdReward(new AdInfo(type, placement, STATUS_SHOWN));
        }
        report(type, placement, STATUS_CLOSED);
    }

    @Override
    public void closeAd(int type) {
        report(type, "", STATUS_CLOSED);
    }

    /** The inspector is a screen of the ad network's own. */
    @Override
    public void ShowAdInspector() {
        mActivity.startActivity(new Intent("com.nf.ad.SHOW_AD_INSPECTOR"));
    }

    private void report(int type, String placement, int status) {
        AdRegistry.getAdListener().AdStatusListen(new AdInfo(type, placement, status));
    }
}
