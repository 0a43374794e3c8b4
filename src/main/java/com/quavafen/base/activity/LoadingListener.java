/*
 * Callbacks for a page load: progress shown and hidden, received title, retry.
 */
package com.quavafen.base.activity;

/**
 * 页面加载状态回调
 */
public interface LoadingListener {

    void showProgress();

    void hideProgress();

    void onTitleReceived(String result);

    void onRetry();
}
