/*
 * Runnable posted as the load timeout: it marks the activity timed out, so later progress is
 * ignored, and shows the no-data page.
 */
package com.quavafen.discovery;

/**
 * 超时：隐藏进度和页面，显示无数据页
 */
class TimeoutTask implements Runnable {

	private final DiscoveryWebDetailActivity activity;

	TimeoutTask(DiscoveryWebDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.timedOut = true;
		activity.hideProgressBar();
		activity.hideWebView();
		activity.showNoData();
	}
}
