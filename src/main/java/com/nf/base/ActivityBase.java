/*
 * Plain Activity base that forwards its lifecycle callbacks and activity results to the
 * FirebaseManager2 singleton, and reflectively signals a return to the foreground. onCreate
 * initialises the manager and registers this activity with two callbacks: one routes messages to
 * myHandleMessage, the other calls onResume2, which by default runs enterForeground. Each later
 * lifecycle method calls super and then the matching manager method, so the init in onCreate has
 * to come first.
 */
package com.nf.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import core.FirebaseManager2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tools.Logger;
import tools.ReflectUtil;

import callback.MessageCallback;
import callback.ObjectCallback;

public class ActivityBase extends Activity {
    /**
     * Looked up lazily on the first enterForeground call and then cached. If the lookup returns
     * null, it stays null and the lookup is tried again on the next call.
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
                // The receiver and an empty string are the arguments, and Java ignores the
                // receiver when the target is static. Only the two checked reflection exceptions
                // below are caught, so any other exception reaches the caller.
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
        // The second callback ignores its data argument, so any call from the manager is treated
        // as a resume signal.
        FirebaseManager2.getInstance().register(ActivityBase.this, new MessageCallback() {
            @Override
            public void onCallBack(Message msg) {
                myHandleMessage(msg);
            }
        }, new ObjectCallback() {
            @Override
            public void onCallBack(Object data) {
                onResume2();
            }
        });
    }

    protected void onResume2(){
        enterForeground();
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
        // The manager is told before the framework's own teardown in super.onDestroy runs.
        FirebaseManager2.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        FirebaseManager2.getInstance().onResume();
    }

    public void renderView(){
        FirebaseManager2.getInstance().renderView();
    }

    public void showAd(int adType,String absPlacement,int width,int height) {
    }

    public void showAdInspector(final View view) {
        // Both getters are checked, so the inspector is shown and the shown flag is set only when
        // an ad base exists.
        if(FirebaseManager2.getAdManager() != null && FirebaseManager2.getAdManager().GetAdBase() != null ) {
            FirebaseManager2.getAdManager().GetAdBase().ShowAdInspector();
            FirebaseManager2.getInstance().setAdInspectorShown(true);
        }
    }

}
