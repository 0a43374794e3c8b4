package com.quavafen.discovery;

import android.view.View;

import com.quavafen.share.ShareManager;

/**
 * 分享：页面标题和分享目标网址
 */
class ShareClickListener implements View.OnClickListener {

	private final DiscoveryWebDetailActivity activity;

	ShareClickListener(DiscoveryWebDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView != null) {
			ShareManager.shareText(activity, activity.webView.getTitle(), activity.shareTargetUrl);
		}
	}
}
