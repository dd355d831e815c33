/*
 * Static OnEvent forwards event names to the one registered delegate and drops them while none is
 * set. The ad show and click hooks are empty by default.
 */
package com.nf.base;

import com.nf.adapter.BaseAdapter;

public class XuanhuBase extends BaseAdapter {
    static XuanhuBase mDelegate;
    public static void OnEvent(String eventName){
        if(mDelegate != null){
            mDelegate.onEvent(eventName);
        }
    }
    protected void setDelegate(XuanhuBase delegate){
        mDelegate = delegate;
    }
    public void onEvent(String eventName){}
    public void onAdShow(String purchaseId, String orderId){}
    public void onAdClick(String purchaseId, String orderId){}
}
