/*
 * Shares the activity's current detail title and URL as text through ShareManager on click, and
 * does nothing while the activity's detail is null.
 */
package com.quavafen.worth;

import android.view.View;

import com.quavafen.share.ShareManager;

/**
 * 分享：详情的标题和地址
 */
class ShareClickListener implements View.OnClickListener {

	private final WorthOutLinkDetailActivity activity;

	ShareClickListener(WorthOutLinkDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		WorthDetail detail = activity.detail;
		if (detail != null) {
			ShareManager.shareText(activity, detail.getTitle(), detail.getUrl());
		}
	}
}
