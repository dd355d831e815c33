/*
 * Same lifecycle bridge as the plain Activity base, but built on AppCompatActivity. onCreate
 * initialises FirebaseManager2 and registers this activity: one callback routes messages to
 * myHandleMessage and the other calls onResume2. Here onResume2 is empty, so enterForeground runs
 * only if a subclass overrides onResume2 to call it. Each later lifecycle method calls super and
 * then forwards to the manager.
 */
package com.nf.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import core.FirebaseManager2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tools.Logger;
import tools.ReflectUtil;

import callback.MessageCallback;
import callback.ObjectCallback;

public class AppCompatActivityBase extends AppCompatActivity {
    /**
     * Cached after the first successful lookup. A null result leaves it null, so the lookup
     * repeats on every enterForeground call.
     */
    Method mEnterForeground = null;
    String classNameUnitySendMessage = "com.nf.service.UnitySendMessage";
    String staticMethodName_EnterForeground = "EnterForeground";

    protected void showSplash(){
        FirebaseManager2.getInstance().showSplash();
    }

    protected void closeSplash(){
        FirebaseManager2.getInstance().hideSplash();
    }

    /**
     * 从后台进入前台
     */
    protected void enterForeground() {
        try {
            if (mEnterForeground == null){
                mEnterForeground = ReflectUtil.getMethod(classNameUnitySendMessage,staticMethodName_EnterForeground,String.class);
            }

            if(mEnterForeground != null){
                // Passes an empty string as the argument, and the receiver is ignored for a static
                // target. Exceptions other than the two caught below propagate to the caller.
                mEnterForeground.invoke(this,"");
            }
        } catch (IllegalAccessException e) {
            Logger.error("enterForeground IllegalAccessException error =" + e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Logger.error("enterForeground InvocationTargetException error =" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        FirebaseManager2.init();
        FirebaseManager2.getInstance().register(AppCompatActivityBase.this, new MessageCallback() {
            @Override
            public void onCallBack(Message msg) {
                myHandleMessage(msg);
            }
        }, new ObjectCallback() {
            // The data argument is unused; the callback only triggers onResume2.
            @Override
            public void onCallBack(Object data) {
                onResume2();
            }
        });
    }

    /**
     * Empty by default, so the manager's resume callback has no effect until a subclass overrides
     * this.
     */
    protected void onResume2(){
    }

    public void myHandleMessage(Message msg){
        Logger.debug("myHandleMessage");

    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        FirebaseManager2.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        FirebaseManager2.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onPause(){
        super.onPause();
        FirebaseManager2.getInstance().onPause();
    }

    @Override
    protected void onStop(){
        super.onStop();
        FirebaseManager2.getInstance().onStop();
    }

    @Override
    protected void onDestroy(){
        Logger.debug("app onDestroy");
        FirebaseManager2.getInstance().onDestroy();
        // The manager is told before super.onDestroy runs the framework teardown.
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        FirebaseManager2.getInstance().onResume();
    }

    public void showAd(int adType,String absPlacement,int width,int height) {
    }
    public void showAdInspector(final View view) {
        // The inspector call and the shown flag both require the ad manager and its ad base to be
        // non-null.
        if(FirebaseManager2.getAdManager() != null && FirebaseManager2.getAdManager().GetAdBase() != null ) {
            FirebaseManager2.getAdManager().GetAdBase().ShowAdInspector();
            FirebaseManager2.getInstance().setAdInspectorShown(true);
        }
    }

}
