/*
 * On click, takes the text currently shown in the activity's title view and shares it with the
 * activity's shareTargetUrl through ShareManager.
 */
package com.quavafen.discovery;

import android.view.View;
import android.widget.TextView;

import com.quavafen.share.ShareManager;
import com.quavafen.worthbuy.R;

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
		TextView titleView = (TextView) activity.findViewById(R.id.title);
		ShareManager.shareText(activity, titleView.getText().toString(), activity.shareTargetUrl);
	}
}
