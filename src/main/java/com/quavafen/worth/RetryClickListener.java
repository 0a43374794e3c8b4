/*
 * Click listener for the retry view of the no-data page; every click goes straight to the given
 * LoadingListener's onRetry.
 */
package com.quavafen.worth;

import android.view.View;

import com.quavafen.base.activity.LoadingListener;

/**
 * 无数据页的重试
 */
class RetryClickListener implements View.OnClickListener {

    private final LoadingListener listener;

    RetryClickListener(LoadingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onRetry();
    }
}
