/*
 * A RetryClickListener built around the given LoadingListener that adds nothing of its own.
 */
package com.quavafen.worth;

import com.quavafen.base.activity.LoadingListener;

/**
 * 外链详情无数据页的重试
 */
class OutLinkRetryListener extends RetryClickListener {

	OutLinkRetryListener(LoadingListener listener) {
		super(listener);
	}
}
