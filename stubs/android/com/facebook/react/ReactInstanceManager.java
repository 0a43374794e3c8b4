package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;

/**
 * Stand-in for React Native's instance manager (React Native is a JS engine and renderer that
 * cannot run here). It takes the bundle file, makes a context when an app is started and hands a
 * back press to JS or to the host; no JS runs.
 */
public class ReactInstanceManager {

    private final ReactInstanceManagerBuilder config;
    private ReactContext currentContext;
    private DefaultHardwareBackBtnHandler backBtnHandler;

    ReactInstanceManager(ReactInstanceManagerBuilder config) {
        this.config = config;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /**
     * Loads the bundle: without developer support the bundle file must exist.
     */
    void createReactContext() {
        if (currentContext != null) {
            return;
        }
        if (!config.useDeveloperSupport
                && (config.jsBundleFile == null || !new File(config.jsBundleFile).isFile())) {
            throw new IllegalStateException("Unable to load script from file " + config.jsBundleFile);
        }
        currentContext = new ReactContext();
    }

    public ReactContext getCurrentReactContext() {
        return currentContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        backBtnHandler = handler;
    }

    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        backBtnHandler = null;
    }

    /**
     * With a running app JS gets the back press; otherwise the host's default handling runs.
     */
    public void onBackPressed() {
        if (currentContext != null) {
            currentContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("hardwareBackPress", null);
        } else if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    public void showDevOptionsDialog() {
    }

    public void destroy() {
        currentContext = null;
    }
}
