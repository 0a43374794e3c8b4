/*
 * Handles page events for WorthOutLinkDetailActivity. The activity takes over every navigation,
 * each new page resets the finished flag, a load error switches to the no-data view, and a
 * finished page gets CSS injected.
 */
package com.quavafen.worth;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 有效的链接在本页加载；加载失败时显示无数据页；完成时注入样式
 */
class OutLinkWebViewClient extends WebViewClient {

	private final WorthOutLinkDetailActivity activity;

	OutLinkWebViewClient(WorthOutLinkDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (activity.isValidUrl(url)) {
			activity.loadUrl(url);
		}
		// Always returns true, so the WebView never follows a link itself, and an invalid URL goes
		// nowhere.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Clearing pageFinished makes the timeout treat the new page as unfinished until its
		// progress reaches 100.
		activity.pageFinished = false;
		activity.showProgressBar();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// 页面到100时不再显示出来，等待重试
		activity.loadFailed = true;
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
		activity.injectCss();
	}
}
