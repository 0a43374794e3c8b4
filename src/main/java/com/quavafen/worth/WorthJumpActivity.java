/*
 * Opens a URL passed in the intent inside a WebView in a dialog-style activity, unless
 * UrlJumpChecker handles the URL itself, in which case the activity finishes immediately. onCreate
 * reads the URL, creates a main-looper handler and the timeout task, builds the views and then
 * calls loadUrl. Each load resets the load flags, shows the progress bar, hides the no-data and
 * web views, restarts a 30-second timeout, binds the JavaScript interface for the page and starts
 * loading. As a LoadingListener the activity toggles its progress bar, reloads on retry and
 * ignores page titles. The web view is released on window detach or on destroy, whichever comes
 * first.
 */
package com.quavafen.worth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavafen.base.activity.BaseDialogActivity;
import com.quavafen.base.activity.LoadingListener;
import com.quavafen.view.component.CarNoDataView;
import com.quavafen.view.component.CarProgressbar;
import com.quavafen.webview.appinterface.WebAppInterface;
import com.quavafen.webview.appinterface.WebViewInterfaceUtils;
import com.quavafen.worth.util.UrlJumpChecker;
import com.quavafen.worthbuy.R;

/**
 * 跳转页，用WebView打开传入的链接
 *
 */
public class WorthJumpActivity extends BaseDialogActivity implements LoadingListener {

    /**
     * Extra key that callers set to the URL to open.
     */
    public static final String KEY_URL = "key_url";

    private WebView webView;
    final private boolean backEnabled = true;
    private String url;
    WebAppInterface appInterface;

    private CarNoDataView noDataView;
    private CarProgressbar progressBar;

    private final String TAG = "WorthJumpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.worth_jump_activity_layout);
        readIntentExtras();
        // The handler must exist before loadUrl runs, because loadUrl only arms the timeout when
        // both the handler and timeoutRunnable are non-null.
        initHandler();
        createTimeoutTask();
        // loadUrl does nothing unless webView and appInterface are already set, so views must be
        // built before it.
        initViews();
        loadUrl();
    }

    Handler handler;

    private void initHandler() {
        // Bound to the main looper, so the timeout task runs on the UI thread whatever thread
        // created the handler.
        handler = new Handler(Looper.getMainLooper());
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        if (intent != null) {
            url = intent.getStringExtra(KEY_URL);
        }
    }

    private void initViews() {
        noDataView = (CarNoDataView) this.findViewById(R.id.no_data_view);
        noDataView.setRetryClickListener(new RetryClickListener(this));

        progressBar = (CarProgressbar) this.findViewById(R.id.progressbar);

        webView = (WebView) this.findViewById(R.id.webView);
        appInterface = new WebAppInterface(this);
        // The interface keeps a reference to this web view, and the same object is exposed to page
        // scripts as "Platform".
        appInterface.setWebView(webView);
        webView.addJavascriptInterface(appInterface, "Platform");
        // 设置WebView的支持环境
        WebViewInterfaceUtils.setFullFunctionForWebView(this.getApplicationContext(), webView);
        webView.setWebChromeClient(new JumpChromeClient(this));
        webView.setWebViewClient(new JumpWebViewClient(this));
    }

    // 页面加载超时
    private final long timeoutMillis = 30 * 1000;
    Runnable timeoutRunnable;

    private void createTimeoutTask() {
        timeoutRunnable = new JumpTimeoutTask(this);
    }

    /**
     * Both flags are reset to false at the start of every load.
     */
    boolean pageLoaded = false;
    boolean loadFailed = false;

    boolean started = false;

    final void loadUrl() {

        // A true result means the URL was handled elsewhere; the activity closes before touching
        // any view, and a retry of such a URL closes it the same way.
        if (UrlJumpChecker.handleUrl(this.getApplicationContext(), url)) {
            finish();
            return;
        }

        // After releaseWebView has set webView to null, later retries skip loading entirely.
        if (webView != null && appInterface != null) {
            loadFailed = false;
            pageLoaded = false;

            showProgress();

            hideNoData();
            hideWebView();
            // Remove then post, so each load gets a full 30 seconds from its own start.
            if (handler != null && timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, timeoutMillis);
            }

            // Binding happens before loadUrl so the interface is set up for this URL before the
            // page starts running scripts.
            WebViewInterfaceUtils.bindInterfaceForPage(webView, appInterface, url);
            webView.loadUrl(url);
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

    @Override
    public void showProgress() {
        if (progressBar != null) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideProgress() {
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
    public void onTitleReceived(String result) {
    }

    @Override
    public void onRetry() {
        loadUrl();
    }

    /**
     * The web view must still have a parent, since the parent is cast and used without a null
     * check. It is detached before being destroyed, then set to null so a second call does
     * nothing.
     */
    private void releaseWebView() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Can run before onDestroy; the null check here and in onDestroy ensures the web view is
        // destroyed only once.
        super.onDetachedFromWindow();

        if (webView != null) {
            releaseWebView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            releaseWebView();
        }

        if (appInterface != null) {
            appInterface.destory();
            appInterface = null;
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
            // Done before timeoutRunnable is cleared, because removeCallbacks needs the same
            // instance that was posted.
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }
        timeoutRunnable = null;
    }

}
