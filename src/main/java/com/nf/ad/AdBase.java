package com.nf.ad;

import com.nf.adapter.BaseAdapter;

/** The ad lib, registered as "nf_ad_lib"; it reports to AdRegistry's listener. */
public abstract class AdBase extends BaseAdapter {
    public abstract boolean checkAD(int type, String placement);

    public abstract void onLoadAD(int type, String placement);

    public abstract void showAd(int type, String placement);

    public abstract void closeAd(int type);

    public abstract void ShowAdInspector();
}
