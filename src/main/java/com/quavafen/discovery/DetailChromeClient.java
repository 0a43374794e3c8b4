/*
 * Watches load progress for the detail activity. At 100, unless the timeout has already fired, it
 * cancels the pending timeout and swaps the progress bar for the web view.
 */
package com.quavafen.discovery;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 加载进度：到100时页面完成（超时之后的不算）
 */
class DetailChromeClient extends WebChromeClient {

	private final DiscoveryWebDetailActivity activity;

	DetailChromeClient(DiscoveryWebDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// Once timedOut is set, a load that completes later leaves the no-data page in place.
		if (newProgress >= 100 && !activity.timedOut) {
			if (activity.handler != null) {
				activity.handler.removeCallbacks(activity.timeoutRunnable);
			}
			activity.hideProgressBar();
			activity.showWebView();
		}
	}
}
