/*
 * When this runs before the page has reached 100 progress, it marks the load as failed, hides the
 * progress bar and the page, and shows the no-data view.
 */
package com.quavafen.worth;

/**
 * 超时：没完成的页面按失败处理，显示无数据页
 */
class OutLinkTimeoutTask implements Runnable {

	private final WorthOutLinkDetailActivity activity;

	OutLinkTimeoutTask(WorthOutLinkDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.pageFinished) {
			activity.loadFailed = true;
			activity.hideProgressBar();
			activity.hideWebView();
			activity.showNoData();
		}
	}
}
