/*
 * Routes links for WorthJumpActivity. URLs that UrlJumpChecker handles leave the page; the rest
 * load in place, and the "Platform" bridge is bound according to their host. A load error sets
 * loadFailed, cancels the timeout and switches to the no-data view. onPageFinished sets
 * pageLoaded, which the timeout task checks.
 */
package com.quavafen.worth;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavafen.webview.appinterface.WebViewInterfaceUtils;
import com.quavafen.worth.util.UrlJumpChecker;

/**
 * 链接在本页继续加载，其他应用能打开的交给它；失败时显示无数据页
 */
class JumpWebViewClient extends WebViewClient {

    private final WorthJumpActivity activity;

    JumpWebViewClient(WorthJumpActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // When handleUrl returns true, the WebView does not load the URL itself.
        if (UrlJumpChecker.handleUrl(activity.getApplicationContext(), url)) {
            return true;
        }
        // 在本页继续加载的链接, 按其域名决定能否调用"Platform"
        WebViewInterfaceUtils.bindInterfaceForPage(view, activity.appInterface, url);
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Once this is set, JumpChromeClient no longer shows the page when progress reaches 100.
        activity.loadFailed = true;
        if (activity.handler != null) {
            activity.handler.removeCallbacks(activity.timeoutRunnable);
        }
        activity.hideProgress();
        activity.hideWebView();
        activity.showNoData();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.pageLoaded = true;
    }
}
