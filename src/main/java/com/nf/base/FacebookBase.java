/*
 * The static OnEvent calls forward events to one static delegate registered through setDelegate.
 * While no delegate is set, events are silently dropped.
 */
package com.nf.base;

import android.os.Bundle;

public class FacebookBase{

    static FacebookBase mDelegate;

    public static void OnEvent(String eventName, Bundle params){
        if(mDelegate != null){
            mDelegate.onEvent(eventName,params);
        }
    }

    protected void setDelegate(FacebookBase delegate){
        mDelegate = delegate;
    }

    public void onEvent(String eventName, Bundle params){}
    /**
     * The overload with a value follows the same rule and reaches onEvent only through the
     * delegate.
     */
    public static void OnEvent(String eventName, Double value, Bundle params){
        if(mDelegate != null){
            mDelegate.onEvent(eventName,value,params);
        }
    }
    public void onEvent(String eventName, Double value, Bundle params){}
}
