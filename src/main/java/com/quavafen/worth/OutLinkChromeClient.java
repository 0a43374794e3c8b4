/*
 * Passes each progress step to the activity. At 100 it marks the page finished, which makes
 * OutLinkTimeoutTask leave the page alone, and completes the progress display.
 */
package com.quavafen.worth;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页进度推动进度条，到100时页面完成
 */
class OutLinkChromeClient extends WebChromeClient {

	private final WorthOutLinkDetailActivity activity;

	OutLinkChromeClient(WorthOutLinkDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		activity.updateProgress(newProgress);
		if (newProgress >= 100) {
			activity.pageFinished = true;
			activity.finishProgress();
		}
	}
}
