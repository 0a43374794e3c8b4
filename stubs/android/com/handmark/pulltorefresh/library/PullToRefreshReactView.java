package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the pull-to-refresh view that holds a React Native root view in a vertical
 * container. stopRefreshing() ends and startRefreshing() starts the refreshing state (the JS side asks
 * for both, so startRefreshing() does not call the refresh listener back).
 */
public class PullToRefreshReactView extends PullToRefreshBase<LinearLayout> {

    public PullToRefreshReactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LinearLayout createRefreshableView(Context context, AttributeSet attrs) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        return container;
    }

    public void setRefreshEnable(boolean enable) {
        setPullEnabled(enable);
    }

    public void stopRefreshing() {
        setRefreshing(false);
    }

    public void startRefreshing() {
        showRefreshing();
    }
}
