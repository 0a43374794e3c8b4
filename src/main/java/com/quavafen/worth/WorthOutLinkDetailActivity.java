/*
 * Shows an out-link detail page: it asks the OutLinkManager singleton for the detail by id and
 * source type, and showDetail fills in the title and bottom tips and loads the detail's URL in the
 * web view. The same handler is registered as the manager's callback and also schedules the
 * timeout and progress tasks. Progress is drawn in stages on a ProgressBar: the first load is
 * scaled to half, later loads add small steps, and the value is capped at 95 until finishProgress
 * raises the target to 100. A separate CarProgressbar is driven by the LoadingListener methods,
 * and onDestroy destroys the manager singleton, the web view and any pending handler tasks.
 */
package com.quavafen.worth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavafen.base.activity.BaseDialogActivity;
import com.quavafen.base.activity.LoadingListener;
import com.quavafen.share.ShareManager;
import com.quavafen.view.component.CarNoDataView;
import com.quavafen.view.component.CarProgressbar;
import com.quavafen.webview.appinterface.WebViewInterfaceUtils;
import com.quavafen.worthbuy.R;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 外链详情页
 * 
 */
public class WorthOutLinkDetailActivity extends BaseDialogActivity implements
		LoadingListener {

	private View shareButton;
	private View backButton;

	public static final String KEY_ID = "key_id";
	public static final String KEY_SOURCE_TYPE = "key_source_type";
	/**
	 * In stage 1 the reported progress is halved, so a first page at 100 brings the bar only to
	 * 50.
	 */
	private static final float PROGRESS_FACTOR = 0.5f;
	private static final int PROGRESS_INTERVAL_MS = 500;
	/**
	 * Upper limit for any value computed from reported progress; only finishProgress sets the
	 * target above it.
	 */
	private static final int MAX_PRE_LOAD_PROGRESS = 95;

	private static final boolean LOG_ENABLED = false;
	private static final String TAG = "WorthOutLinkDetailActivity";

	private long id;
	private int sourceType;

	WorthDetail detail;

	private WebView webView;
	Runnable pendingRunnable;

	private CarProgressbar pageProgressBar;// 加载详情页进度条
	ProgressBar progressBar;
	private CarNoDataView noDataView;

	Handler handler;

	Runnable timeoutRunnable;

	boolean loadFailed = false;
	boolean pageFinished = false;
	private final long TIMEOUT_MS = 30 * 1000;

	private OutLinkManager detailManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.worth_outlink_detail_activity_layout);
		readIntentExtras();
		detailManager = OutLinkManager.getInstance(this.getApplicationContext());

		initRunnable();
		initViews();
		initManager();

		loadDetail();

	}

	private void initRunnable() {
		timeoutRunnable = new OutLinkTimeoutTask(this);
	}

	private void readIntentExtras() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// A missing extra gives -1; when the intent is null both fields stay 0.
			id = intent.getLongExtra(KEY_ID, -1);
			sourceType = intent.getIntExtra(KEY_SOURCE_TYPE, -1);
		}
	}

	private void initViews() {
		shareButton = this.findViewById(R.id.share_button);
		shareButton.setOnClickListener(new ShareClickListener(this));
		backButton = this.findViewById(R.id.back_button);
		backButton.setOnClickListener(new BackClickListener(this));

		webView = (WebView) this.findViewById(R.id.webView);
		// 设置WebView的支持环境
		WebViewInterfaceUtils.setFullFunctionForWebView(
				this.getApplicationContext(), webView, false);
		webView.setWebChromeClient(new OutLinkChromeClient(this));
		webView.setWebViewClient(new OutLinkWebViewClient(this));

		pageProgressBar = (CarProgressbar) this.findViewById(R.id.page_progressbar);
		progressBar = (ProgressBar) this.findViewById(R.id.progressbar);

		noDataView = (CarNoDataView) this.findViewById(R.id.no_data_view);
		noDataView.setRetryClickListener(new OutLinkRetryListener(this));
	}

	private void initManager() {
		// The handler is registered with the manager and is also used to post the timeout and
		// progress tasks, so it must exist before loadDetail and before any progress is posted.
		handler = new OutLinkManagerListener(this);
		detailManager.addCallbackHandler(handler);
	}

	/**
	 * Does nothing for null. loadUrl also requires the detail field to be non-null already, so
	 * without it only the text views change.
	 */
	void showDetail(WorthDetail worthDetail) {
		if (worthDetail != null) {
			TextView toptitlteTextView = (TextView) this
					.findViewById(R.id.toptitle);
			toptitlteTextView.setText(worthDetail.getTitle());

			// 底部提示信息
			String bottomTips = worthDetail.getBottomTips();
			TextView bottomTipsTextView = (TextView) this.findViewById(R.id.bottomTips);
			// A null or empty tip hides the tips view; otherwise the tip is shown as it is.
			if (bottomTips == null || TextUtils.isEmpty(bottomTips)) {
				bottomTipsTextView.setVisibility(View.GONE);
			} else {
				bottomTipsTextView.setText(bottomTips);
			}

			// 使用worthdetail中的url
			updateProgress(0);
			loadUrl(worthDetail.getUrl());
		}
	}

	/**
	 * Skipped once the activity is marked destroyed. It only hides views and sends the request,
	 * leaving the page to be loaded by the response.
	 */
	final void loadDetail() {
		if (!destroyed) {
			if (detailManager != null) {

				hideNoData();
				hideWebView();

				detailManager.requestDetail(id, sourceType);
			}
		}
	}

	String currentUrl = null;

	/**
	 * Restarts the 30-second timeout on every call and records the URL in currentUrl before
	 * loading it.
	 */
	final void loadUrl(String url) {
		if (webView != null && detail != null) {
			loadFailed = false;

			hideNoData();
			if (handler != null && timeoutRunnable != null) {
				handler.removeCallbacks(timeoutRunnable);
				handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
			}

			currentUrl = url;

			webView.loadUrl(url);
		}
	}

	final boolean isValidUrl(String url) {
		if (url != null && !url.startsWith("tmall://")) {
			return true;
		}

		return false;
	}

	/**
	 * Starts at 1 and goes up each time a report reaches 100; it is never reset, so a retry
	 * continues at a later stage.
	 */
	int progressStage = 1;

	/**
	 * Runs a javascript: URL that appends a stylesheet link to the page's first head element; any
	 * exception is swallowed.
	 */
	final void injectCss() {
		if (webView != null) {
			try {
				webView.loadUrl("javascript:{ var head = document.getElementsByTagName('head'); "
						+ " var link=document.createElement('link'); "
						+ "  link.setAttribute('rel', 'stylesheet'); "
						+ " link.setAttribute('type', 'text/css'); "
						+ " link.setAttribute('href', 'http://static.example/js_css/page_inject.css'); "
						+ "  head[0].appendChild(link); }");
			} catch (Exception e) {
			}
		}

	}

	private void showWebView() {
		if (webView != null) {
			if (webView.getVisibility() != View.VISIBLE) {
				webView.setVisibility(View.VISIBLE);
			}
		}
	}

	final void hideWebView() {
		if (webView != null) {
			if (webView.getVisibility() != View.INVISIBLE) {
				webView.setVisibility(View.INVISIBLE);
			}
		}
	}

	final void showNoData() {
		if (noDataView != null) {
			if (noDataView.getVisibility() != View.VISIBLE) {
				noDataView.setVisibility(View.VISIBLE);
			}
		}
	}

	final void hideNoData() {
		if (noDataView != null) {
			if (noDataView.getVisibility() != View.GONE) {
				noDataView.setVisibility(View.GONE);
			}
		}
	}

	final void showProgressBar() {
		if (progressBar != null) {
			if (progressBar.getVisibility() != View.VISIBLE) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	final void hideProgressBar() {
		if (progressBar != null) {
			if (progressBar.getVisibility() != View.INVISIBLE) {
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	int maxProgress = 0;

	/**
	 * Example: in stage 1, a value of 60 gives 30. A value of 100 gives 50 and moves to stage 2,
	 * where a value of 40 adds 40 * 5 / 100 = 2 to the current 50, giving 52. Results are capped
	 * at 95, and a result is only posted when it is above the bar's current progress.
	 */
	void updateProgress(int progress) {
		if (progressBar != null) {
			int originProgress = progressBar.getProgress();
			int newProgress = progress;

			if (progressStage == 1) {
				newProgress = (int) (progress * PROGRESS_FACTOR);
			} else if (progressStage > 1) {
				newProgress = (int) (progress * 5 / 100f)
						+ originProgress;
			}

			if (progress >= 100) {
				progressStage++;
			}

			if (newProgress >= MAX_PRE_LOAD_PROGRESS) {
				newProgress = MAX_PRE_LOAD_PROGRESS;
			}

			if (newProgress > originProgress) {
				// maxProgress only grows here, keeping the highest target computed so far.
				if (newProgress > maxProgress) {
					maxProgress = newProgress;
				}

				postProgress();
			}
		}
	}

	private Runnable progressPostRunnable;

	final void postProgress() {
		if (handler != null && progressBar != null && !destroyed) {

			// One task instance is created lazily and reused, so removeCallbacks in onDestroy can
			// find it by reference.
			if (progressPostRunnable == null) {
				progressPostRunnable = new ProgressPostTask(this);
			}

			handler.post(progressPostRunnable);
		}
	}

	/**
	 * Sets the target to 100, above the cap of 95, and shows the web view only if the last load
	 * did not fail. It then clears loadFailed so the next finish is not blocked.
	 */
	final void finishProgress() {
		if (handler != null && !destroyed) {
			maxProgress = 100;
			postProgress();

			if (!loadFailed) {
				showWebView();
			}

			loadFailed = false;
		}

	}

	@Override
	public void showProgress() {
		// The LoadingListener methods act on pageProgressBar and leave the staged progressBar
		// alone.
		if (pageProgressBar != null) {
			if (pageProgressBar.getVisibility() != View.VISIBLE) {
				pageProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void hideProgress() {
		if (pageProgressBar != null) {
			if (pageProgressBar.getVisibility() != View.GONE) {
				pageProgressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onTitleReceived(String result) {

	}

	@Override
	public void onRetry() {
		loadDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		UMSsoHandler ssoHandler = ShareManager.getSocialService().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		detailManager = null;
		// The singleton is destroyed together with this activity, not only released.
		OutLinkManager.destroyInstance();

		if (webView != null) {
			webView.destroy();
			webView = null;

		}

		if (shareButton != null) {
			shareButton.setOnClickListener(null);
			shareButton = null;
		}

		if (backButton != null) {
			backButton.setOnClickListener(null);
			backButton = null;
		}

		if (pageProgressBar != null) {
			pageProgressBar = null;
		}
		if (noDataView != null) {
			noDataView.setRetryClickListener(null);
		}

		if (handler != null) {
			// Each task is removed before its field is cleared, because removeCallbacks matches by
			// reference.
			handler.removeCallbacks(timeoutRunnable);
			handler.removeCallbacks(pendingRunnable);
			handler.removeCallbacks(progressPostRunnable);
			handler = null;
		}

		detail = null;
		timeoutRunnable = null;
		pendingRunnable = null;
		progressPostRunnable = null;
	}

}
