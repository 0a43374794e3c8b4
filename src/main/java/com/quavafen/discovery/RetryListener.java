/*
 * Retry listener for the no-data page; each click makes the detail activity run loadContent again.
 */
package com.quavafen.discovery;

import android.view.View;

/**
 * 无数据页的重试：重新加载
 */
class RetryListener implements View.OnClickListener {

	private final DiscoveryWebDetailActivity activity;

	RetryListener(DiscoveryWebDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadContent();
	}
}
