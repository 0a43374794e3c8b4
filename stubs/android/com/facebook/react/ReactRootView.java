package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for React Native's root view. Starting an app loads its bundle through the instance
 * manager and shows the component's name in place of the rendered JS views.
 */
public class ReactRootView extends FrameLayout {

    private ReactInstanceManager reactInstanceManager;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        manager.createReactContext();
        reactInstanceManager = manager;
        appProperties = initialProperties;
        TextView content = new TextView(getContext());
        content.setText(moduleName);
        content.setGravity(Gravity.CENTER);
        removeAllViews();
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void unmountReactApplication() {
        removeAllViews();
        reactInstanceManager = null;
        appProperties = null;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }
}
