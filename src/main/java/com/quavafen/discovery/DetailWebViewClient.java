/*
 * Tracks whether the current load failed and drives the detail activity's screens. An error
 * cancels the timeout, hides progress and page, and shows the no-data page. Each finish marks the
 * activity finished and, after an error, goes back to the no-data page. failed is reset at every
 * page start, so one bad load does not hide later good ones.
 */
package com.quavafen.discovery;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavafen.webview.appinterface.WebViewInterfaceUtils;

/**
 * 加载失败时显示无数据页
 */
class DetailWebViewClient extends WebViewClient {

	private final DiscoveryWebDetailActivity activity;
	private boolean failed = false;

	DetailWebViewClient(DiscoveryWebDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 点开的链接在本页加载, 按其域名决定能否调用"Platform"
		WebViewInterfaceUtils.bindInterfaceForPage(view, activity.appInterface, url);
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		failed = false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		failed = true;
		if (activity.handler != null) {
			activity.handler.removeCallbacks(activity.timeoutRunnable);
		}
		activity.hideProgressBar();
		activity.hideWebView();
		activity.showNoData();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Set on every finish, whether the load failed or not.
		activity.finished = true;
		// 失败的页面到100时也会显示出来，这里再回到无数据页
		if (failed) {
			activity.hideWebView();
			activity.showNoData();
		}
	}
}
