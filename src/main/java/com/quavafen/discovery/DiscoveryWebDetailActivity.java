/*
 * Shows a detail page in a WebView: when the intent carries HTML content with at least one
 * non-blank character it is rendered directly, otherwise the intent's URL is loaded with a "phead"
 * header obtained from the JavaScript interface. onCreate reads the extras, builds the views,
 * creates the timeout task and then loads, and that order matters because each step reads fields
 * set by the one before. Every load hides the web view and no-data view, shows the progress bar
 * and re-arms a 30-second timeout on the shared handler. The show/hide helpers are not private and
 * check for null, so they can still be called after onDestroy has cleared the views. onDestroy
 * releases the web view and JavaScript interface and drops the pending timeout.
 */
package com.quavafen.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavafen.base.activity.BaseActivity;
import com.quavafen.share.ShareManager;
import com.quavafen.view.component.CarNoDataView;
import com.quavafen.view.component.CarProgressbar;
import com.quavafen.webview.appinterface.WebAppInterface;
import com.quavafen.webview.appinterface.WebViewInterfaceUtils;
import com.quavafen.worthbuy.R;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

/**
 * 详情页：有内容时直接展示HTML，否则带上phead加载链接
 */
public class DiscoveryWebDetailActivity extends BaseActivity {

	/**
	 * Set to null in onDestroy, so any later access must check for null first.
	 */
	WebView webView;

	WebAppInterface appInterface;
	private ViewGroup actionBar;
	private CarProgressbar progressBar;
	private CarNoDataView noDataView;

	private String title;
	private String content;
	private String url;
	final private boolean shareEnabled = false;
	private final String tag = "DiscoveryWebDetailActivity";

	// 调用页面分享事件的js
	private final String shareContentScript = "javascript:"
			+ "setShareContent_h5()";

	// 分享目标网址
	String shareTargetUrl;

	// 分享内容调用地址
	String shareCallbackUrl;

	// 页面加载超时
	private final long timeoutMillis = 30 * 1000;
	/**
	 * Created once in onCreate and posted again on every load, 30 * 1000 = 30000 ms after the load
	 * starts.
	 */
	Runnable timeoutRunnable;

	/**
	 * Reused across loads; put replaces the earlier "phead" value, so retries never send two
	 * copies of it.
	 */
	private HashMap<String, String> headers = new HashMap<String, String>();

	// 超时任务
	Handler handler = new Handler();
	/**
	 * Reset to false at the start of every load; nothing in this class sets it to true.
	 */
	boolean timedOut = false;
	boolean finished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discovery_web_detail_activity_layout);
		// Must run before initViews, because initActionBar shows the title field, and before
		// loadContent, which chooses between content and url.
		readIntentExtras();

		initViews();
		// Must come before loadContent; otherwise timeoutRunnable is still null and the null check
		// skips arming the timeout.
		createTimeoutTask();
		loadContent();
	}

	/**
	 * An extra that is missing leaves its field null, and so does a null intent; a null title
	 * shows as empty text.
	 */
	private void readIntentExtras() {
		Intent intent = this.getIntent();
		if (intent != null) {
			title = intent.getStringExtra("key_detail_title");
			content = intent.getStringExtra("key_detail_content");
			url = intent.getStringExtra("key_detail_url");
			shareTargetUrl = intent.getStringExtra("key_detail_share_target_url");
			shareCallbackUrl = intent.getStringExtra("key_detail_share_callback_url");
		}
	}

	private void initViews() {
		initWebView();
		initActionBar();

		initNoDataView();
		progressBar = (CarProgressbar) this.findViewById(R.id.progressbar);
	}

	private void initWebView() {
		webView = (WebView) this.findViewById(R.id.contentWebView);
		appInterface = new WebAppInterface(this);
		// Page scripts reach the interface under the name "Platform"; the same object also
		// supplies the phead header used by loadContent.
		webView.addJavascriptInterface(appInterface, "Platform");
		// 设置WebView的支持环境
		WebViewInterfaceUtils.setFullFunctionForWebView(
				this.getApplicationContext(), webView);
		webView.setWebChromeClient(new DetailChromeClient(this));
		webView.setWebViewClient(new DetailWebViewClient(this));

	}

	private void initActionBar() {
		actionBar = (ViewGroup) this.findViewById(R.id.actionBar);
		TextView titleTextView = (TextView) this.findViewById(R.id.title);
		titleTextView.setText(title);

		ImageView backButton = (ImageView) this.findViewById(R.id.back);
		backButton.setOnClickListener(new BackClickListener(this));

		ImageView shareButton = (ImageView) this.findViewById(R.id.share);
		shareButton.setOnClickListener(new ShareClickListener(this));
	}

	private void initNoDataView() {
		noDataView = (CarNoDataView) this.findViewById(R.id.no_data_view);
		noDataView.setRetryClickListener(new RetryListener(this));
	}

	private void createTimeoutTask() {
		timeoutRunnable = new TimeoutTask(this);
	}

	final void loadContent() {
		timedOut = false;
		showProgressBar();

		hideNoData();
		hideWebView();

		// Removing before posting means a retry restarts the 30-second window instead of leaving
		// two timeouts queued.
		if (handler != null && timeoutRunnable != null) {
			handler.removeCallbacks(timeoutRunnable);
			handler.postDelayed(timeoutRunnable, timeoutMillis);
		}

		// Content is used whenever it is non-blank after trimming: "   " trims to empty and falls
		// through to the URL, while "<p>x</p>" is rendered as text/html in UTF-8.
		if (content != null && !TextUtils.isEmpty(content.trim())) {
			webView.loadDataWithBaseURL("", content, "text/html", "utf-8", null);
		} else {
			headers.put("phead", appInterface.getPheadJsonString());
			webView.loadUrl(url, headers);
		}
	}

	final void showWebView() {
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

	private void showProgressBar() {
		if (progressBar != null) {
			if (progressBar.getVisibility() != View.VISIBLE) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	final void hideProgressBar() {
		if (progressBar != null) {
			if (progressBar.getVisibility() != View.GONE) {
				progressBar.setVisibility(View.GONE);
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

		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		if (appInterface != null) {
			appInterface.destory();
			appInterface = null;
		}
		if (actionBar != null) {
			actionBar.clearAnimation();
			actionBar = null;
		}
		if (progressBar != null) {
			progressBar.clearAnimation();
			progressBar = null;
		}
		if (noDataView != null) {
			noDataView.setRetryClickListener(null);
			noDataView = null;
		}
		if (handler != null) {
			// This must run while timeoutRunnable still holds the posted instance, because
			// removeCallbacks matches by reference.
			handler.removeCallbacks(timeoutRunnable);
			handler = null;
		}
		timeoutRunnable = null;
	}

}
