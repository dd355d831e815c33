/*
 * Application class that only runs ApplicationBase's onCreate.
 */
package com.nf.base;

public class BaseApplication extends ApplicationBase {
    @Override
    public void onCreate(){
        super.onCreate();
    }
}
