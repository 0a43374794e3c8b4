/*
 * Reveals the WorthJumpActivity page once progress reaches 100, unless the load has already failed
 * or timed out.
 */
package com.quavafen.worth;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 加载进度：到100时显示页面，失败或超时的除外
 */
class JumpChromeClient extends WebChromeClient {

    private final WorthJumpActivity activity;

    JumpChromeClient(WorthJumpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= 100 && !activity.loadFailed) {
            if (activity.handler != null) {
                // Cancels the timeout so it cannot later mark the page as failed after the page
                // has been shown.
                activity.handler.removeCallbacks(activity.timeoutRunnable);
            }
            activity.hideProgress();
            activity.showWebView();
        }
    }
}
