/*
 * Keeps a static reference to the application once it is created, and initialises the Polyv SDK
 * client with it.
 */
package com.dorvifen.brittworldwide.application;

import android.app.Application;

import com.easefun.polyvsdk.PolyvSDKClient;

/**
 * 应用入口
 */
public class BWWApplication extends Application {

    private static BWWApplication instance;

    public static BWWApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        PolyvSDKClient.getInstance().initSetting(this);
    }
}
