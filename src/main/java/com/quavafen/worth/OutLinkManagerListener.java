/*
 * Runs on the main looper and turns OutLinkManager messages into screen changes for
 * WorthOutLinkDetailActivity. Loading shows progress, loaded stores and shows the detail, and
 * failed shows the no-data view.
 */
package com.quavafen.worth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 详情请求的结果：详情交给页面显示，失败时显示无数据页
 */
class OutLinkManagerListener extends Handler {

	private final WorthOutLinkDetailActivity activity;

	OutLinkManagerListener(WorthOutLinkDetailActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the activity is destroyed are dropped.
		if (activity.isDestroyed()) {
			return;
		}
		switch (msg.what) {
		case OutLinkManager.MSG_LOADING:
			activity.showProgress();
			break;
		case OutLinkManager.MSG_LOADED:
			activity.hideProgress();
			activity.detail = (WorthDetail) msg.obj;
			activity.showDetail(activity.detail);
			break;
		case OutLinkManager.MSG_FAILED:
			activity.hideProgress();
			activity.hideWebView();
			activity.showNoData();
			break;
		default:
			break;
		}
	}
}
