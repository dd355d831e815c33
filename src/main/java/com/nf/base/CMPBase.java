/*
 * Default base for consent adapters. All three state flags start false, and request, reset and
 * isObtained do nothing or report false until a subclass overrides them.
 */
package com.nf.base;

import android.app.Activity;

import com.nf.adapter.BaseAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import callback.ConsentCallback;

public class CMPBase extends BaseAdapter {
    /**
     * Source-only retention: these int constants name flow and status codes but leave no
     * annotation at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface  SourceType {
        int FirstFlow = 0;
        int NextFlow = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface  CMPStatus {
        int Success = 0;
        int Failure = 1;
        int Error= 2;
        int Sure = 3;
    }

    protected boolean isReady = false;
    protected boolean isSureCMP = false;
    protected boolean mIsConsentInfoUpdate;

    public boolean getIsReady(){
        return isReady;
    }

    public boolean getIsSureCMP(){
        return isSureCMP;
    }

    public boolean getIsConsentInfoUpdate(){
        return mIsConsentInfoUpdate;
    }

    /**
     * Does nothing here, so the callback is never invoked unless a subclass overrides this.
     */
    public void requestConsentInfoUpdate(Activity activity,int sourceType ,ConsentCallback callback ) {}

    public void reset() {}

    public boolean isObtained(){ return false;}
}
