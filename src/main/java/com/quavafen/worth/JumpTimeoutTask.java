/*
 * When this runs before onPageFinished has set pageLoaded, it marks the load as failed, which
 * stops JumpChromeClient from revealing the page, and shows the no-data view.
 */
package com.quavafen.worth;

/**
 * 超时：没加载完的页面按失败处理，显示无数据页
 */
class JumpTimeoutTask implements Runnable {

    private final WorthJumpActivity activity;

    JumpTimeoutTask(WorthJumpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.pageLoaded) {
            activity.loadFailed = true;
            activity.hideProgress();
            activity.hideWebView();
            activity.showNoData();
        }
    }
}
