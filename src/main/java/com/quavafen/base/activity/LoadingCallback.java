/*
 * Callbacks for a data load: show and hide loading, retry, report a message.
 */
package com.quavafen.base.activity;

/**
 * 数据加载状态回调
 */
public interface LoadingCallback {

    void showLoading();

    void hideLoading();

    void onRetry();

    void onMessage(String message);
}
