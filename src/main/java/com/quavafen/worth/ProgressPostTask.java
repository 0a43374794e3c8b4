/*
 * Moves the activity's progress bar one step per run and calls postProgress for the next step
 * while it is below maxProgress. At the maximum it stops; only a maximum of 100 also hides the bar
 * and resets progress, stage and maximum.
 */
package com.quavafen.worth;

import android.widget.ProgressBar;

/**
 * 进度条每次前进一格，直到maxProgress；到100时隐藏并恢复初始状态
 */
class ProgressPostTask implements Runnable {

	private final WorthOutLinkDetailActivity activity;

	ProgressPostTask(WorthOutLinkDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ProgressBar progressBar = activity.progressBar;
		if (progressBar != null) {
			int progress = progressBar.getProgress();
			if (progress < activity.maxProgress) {
				progressBar.setProgress(progress + 1);
				activity.postProgress();
			} else if (activity.maxProgress == 100) {
				activity.hideProgressBar();
				activity.progressStage = 1;
				progressBar.setProgress(0);
				activity.maxProgress = 0;
			}
		}
	}
}
