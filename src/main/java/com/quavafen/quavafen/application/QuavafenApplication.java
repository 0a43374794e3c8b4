/*
 * Keeps the running Application in a static field for code without a context and initialises the
 * image loader at process start.
 */
package com.quavafen.quavafen.application;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class QuavafenApplication extends Application {

    private static QuavafenApplication instance;

    public static QuavafenApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Null until onCreate has run, so early callers get null.
        return instance == null ? null : instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Every displayImage in the app needs the loader initialised once.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }
}
