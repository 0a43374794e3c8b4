/*
 * Shows a product's price detail screen. It reads the item and its source type from the launching
 * intent and requests the detail through a shared loader, which reports back as messages on this
 * activity's handler. It then picks a sales source, loads that source's page in an embedded
 * WebView and fills a toggleable price panel; choosing another source rebinds all of these. Page
 * loading is tracked by a 30-second timeout runnable, a settle runnable posted after each page
 * finish, and a progress runnable that animates the bar towards maxProgress, all sharing the
 * loadFailed, timeoutFired, progressStage and maxProgress fields. If the intent carries a redirect
 * URL, the activity hands it to the router and finishes before building any view.
 */
package com.quavafen.worth.detail;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.WebViewService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavafen.base.activity.BaseDialogActivity;
import com.quavafen.base.activity.LoadingCallback;
import com.quavafen.base.net.NetErrorHandler;
import com.quavafen.intent.IntentLauncher;
import com.quavafen.network.util.NetworkUtils;
import com.quavafen.share.CallBackSnsPostListener;
import com.quavafen.share.ShareHelper;
import com.quavafen.quavafen.R;
import com.quavafen.view.component.CarNoDataView;
import com.quavafen.view.component.CarProgressbar;
import com.quavafen.webview.appinterface.WebAppInterface;
import com.quavafen.webview.appinterface.WebViewInterfaceUtils;
import com.quavafen.worth.detail.data.PricePoint;
import com.quavafen.worth.detail.data.WorthDetail;
import com.quavafen.worth.detail.data.WorthSource;
import com.quavafen.worth.util.WorthPriceMapper;
import com.quavafen.worth.util.WorthRouter;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

/**
 * 价格详情界面. 包含的交互有:
 * <ul>
 * <li>返回上一页,直接关闭这个Activity</li> 
 * <li>点击分享,调起分享选择框</li>
 * <li>点击"查看价格",弹出价格表单</li>
 * <li>点击其他销售源,切换到这个销售源并加载它的商品页</li>
 * </ul> 
 * 
 * */

public class WorthOutLinkDetailActivity extends BaseDialogActivity implements
		LoadingCallback {
	
	private static final String TAG = "WorthOutLinkDetailActivity";
	/**
	 * Intent extra keys read by readIntentExtras; the id is read as a long and the source type as
	 * an int, each defaulting to -1 when the extra is absent.
	 */
	public static final String EXTRA_ID = "key_id";
	public static final String EXTRA_SOURCE_TYPE = "key_source_type";
	public static final String EXTRA_URL = "key_url";
	public static final String EXTRA_TITLE = "key_title";
	public static final String EXTRA_FROM = "key_from";
	
	/**
	 * Key under which readIntentExtras reads redirectUrl; a non-empty value there makes onCreate
	 * route away and finish.
	 */
	public static final String EXTRA_EMPTY = "";
	/**
	 * Key of the stat URL that onCreate passes to the router together with the redirect URL.
	 */
	public static final String EXTRA_STAT_URL = "key_stat_url";

    /** webView估计进度区间(0-50) 和 网页真实进度区间(50-100)因子,0.5表示各占一半 */
    private static final float PROGRESS_FACTOR = 0.5f;
    /** webView下载页面完成后显示进度条动画并自动隐藏的时间间隔 */
    private static final int PAGE_FINISH_DELAY_MS = 500;
    /** 页面下载完成之前, 动画进度条最大值 */
    private static final int MAX_PRE_FINISH_PROGRESS = 95;
    
    private static final boolean FLAG_ENABLED = false;

	/**
	 * SDK web view service, fetched in onCreate only on the normal path and cleared in onDestroy.
	 */
	private WebViewService webViewService = null;
	// handler
	private Handler handler = null;
	/**
	 * Built by createTimeoutRunnable; loadPage removes and reposts it for every load, and
	 * onProgressChanged removes it once a page reaches 100 in time.
	 */
	private Runnable timeoutRunnable = null;
	/**
	 * Created lazily in onPageFinished and reused; onPageStarted and in-page link loads cancel it,
	 * so only the last finish of a burst ends the progress bar.
	 */
	private Runnable settleRunnable = null;
	/**
	 * Created once by animateProgress and reposted for each one-step advance of the bar.
	 */
	private Runnable progressRunnable = null;
	// view
	private View backButton = null;
	private View shareButton = null;
	private TextView priceStatusButton = null;
	private CarProgressbar pageProgressBar = null;
	/**
	 * Price panel toggled by the status button and hidden by the interception view, by back press
	 * and by choosing another source.
	 */
	private View priceContainer = null;
	private View priceContent = null;
	private View interceptionView = null;
	private WebView webView = null;
	private ProgressBar progressBar = null;
	private CarNoDataView noDataView = null;
	private WorthPriceForm priceForm = null;
	// image
    private DisplayImageOptions priceImageOptions = null;
    private DisplayImageOptions logoImageOptions = null;
    
	/**
	 * Singleton loader; initHandler registers the handler with it and onDestroy releases it.
	 */
	private WorthDetailLoader loader = null;
	
	/**
	 * Set only by the load-success message; while null, retry asks the loader again instead of
	 * reloading the page.
	 */
	private WorthDetail detail = null;
	private long itemId = 0l;
	/**
	 * Used by showDetail to pick the initial source; -1 when the extra is missing.
	 */
	private int sourceType = 0;
	/**
	 * Stays null when the detail has no sources, and bindCurrentSource then falls back to the
	 * detail's own name and URL.
	 */
	private WorthSource selectedSource = null;

	/**
	 * Current page address; loadPage sets it, and bindCurrentSource compares against it to avoid
	 * reloading the same page.
	 */
	private String url = null;
	private String title = null;
	private String from = null;
	private String redirectUrl = null;
    private String statUrl = null;
	
	private WebViewClient webViewClient = null;
    /**
     * Exposed to page JavaScript as "Platform" and destroyed in onDestroy.
     */
    private WebAppInterface appInterface = null;
	private boolean webViewBound = false;
	
	/**
	 * Set by onReceivedError, by a missing network during loading and by the timeout; cleared by
	 * loadPage and by finishProgress after it has decided whether to reveal the web view.
	 */
	private boolean loadFailed = false;
    /**
     * Lets the first 100% progress report after a timeout be absorbed, so a late completion does
     * not hide the no-data view the timeout showed.
     */
    private boolean timeoutFired = false;

	private final long timeoutMillis = 30 * 1000L;
	/** 网页加载的进度的阶段, 包括估计进度的阶段和网页真实进度阶段 */
	private int progressStage = 1;
	/** 网页估计和真实加载的最大进度值, 进度条动画中有用*/
	private int maxProgress = 0;
	
    /** 点击"其他销售源"的响应监听器 */
	private View.OnClickListener otherSourceClickListener = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		// A redirect URL bypasses this screen: the router opens it and the activity finishes
		// without inflating the layout, so nothing below runs.
		if(TextUtils.isEmpty(redirectUrl)){
			setContentView(R.layout.worth_outlink_detail_activity_layout);
			webViewService = AlibabaSDK.getService(WebViewService.class);
		} else {
		    WorthRouter.open(this, redirectUrl , statUrl);
		    finish();
		    return;
		}
		// Both option sets use one placeholder for loading, empty URI and failure, and cache
		// images in memory and on disk.
		priceImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.worth_outlink_detail_price_normal)
			.showImageForEmptyUri(R.drawable.worth_outlink_detail_price_normal)
			.showImageOnFail(R.drawable.worth_outlink_detail_price_normal)
			.cacheInMemory(true).cacheOnDisk(true).build();

        logoImageOptions = new DisplayImageOptions.Builder()
        	.showImageOnLoading(R.drawable.carlife_default_pic_list)
        	.showImageForEmptyUri(R.drawable.carlife_default_pic_list)
        	.showImageOnFail(R.drawable.carlife_default_pic_list)
        	.cacheInMemory(true).cacheOnDisk(true).build();
        
		// The loader must exist before initHandler registers the handler on it, and that
		// registration must precede requestDetail so load results reach this activity.
		loader = WorthDetailLoader.getInstance(getApplicationContext());
		createTimeoutRunnable();
		initViews();
		initTitleAndUrl();
		initHandler();
		requestDetail();
	}
	
	private void createTimeoutRunnable(){
		timeoutRunnable = new Runnable(){
			@Override
			public void run() {
				// A timeout is treated as a failed load: the page and spinner are hidden and the
				// no-data view shown, whose retry reloads the page or the detail.
				timeoutFired = true;
				loadFailed = true;
				hideWebView();
				hideProgressBar();
				showNoData();
			}
		};
	}
	
	private void readIntentExtras(){
		Intent intent = getIntent();
		// Without an intent every field keeps its initial value.
		if(intent == null) return;
		this.itemId = intent.getLongExtra(EXTRA_ID, -1l);
		this.sourceType = intent.getIntExtra(EXTRA_SOURCE_TYPE, -1);
        this.title = intent.getStringExtra(EXTRA_TITLE); // 可能是字符串"undefined"
        if(title != null && title.equals("undefined")){
			title = null;
		}
		this.url = intent.getStringExtra(EXTRA_URL);
		this.from = intent.getStringExtra(EXTRA_FROM);
		this.redirectUrl = intent.getStringExtra(EXTRA_EMPTY);
        this.statUrl = intent.getStringExtra(EXTRA_STAT_URL);
	}

	private void initViews() {
		shareButton = findViewById(R.id.share_button);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing does nothing until the detail has arrived; it shares the detail's
				// content, then shows a popup at the bottom of the window whose listener carries
				// the share URL.
				if(detail != null) {
                            ShareHelper.shareContent(getApplicationContext(), detail.getShareContent());
                            
                            CallBackSnsPostListener listener = new CallBackSnsPostListener(getApplicationContext());
                            listener.setShareUrl(detail.getShareUrl());
                            
                            ShareHelper
                                    .createSharePopup(WorthOutLinkDetailActivity.this, detail.getShareTitle(), listener)
                                    .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				}
			}
		});
		
		backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		priceStatusButton = (TextView) findViewById(R.id.price_status_button);
		priceStatusButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Flips the price panel between VISIBLE and GONE on each click.
				if(priceContainer != null){
					if(priceContainer.getVisibility() == View.GONE){
						priceContainer.setVisibility(View.VISIBLE);
					} else {
						priceContainer.setVisibility(View.GONE);
					}
				}}});
		
        priceContainer = findViewById(R.id.priceContainer);
        	// 吃掉触摸事件,防止点击到下面的webView上
        priceContent = findViewById(R.id.priceContent);
        priceContent.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }});
            
        // 拦截视图: 价格表单显示时, 触摸则隐藏价格表单并拦截此次触摸
        interceptionView = findViewById(R.id.interceptionView);
        interceptionView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(priceContainer != null 
                        && priceContainer.getVisibility() == View.VISIBLE){
                    priceContainer.setVisibility(View.GONE);
                    return true;
                }
                // Returning false lets the touch reach the views below, such as the web view, when
                // the panel is already hidden.
                return false;
            }});
            
		priceForm = (WorthPriceForm) findViewById(R.id.priceForm);
		Resources resources = getResources();
		// The top and bottom row padding share one dimension, and the value padding reuses the
		// column padding.
		int rowPaddingTopBottom = resources.getDimensionPixelSize(R.dimen.worth_outlink_detail_price_form_row_padding_top_bottom);
		int rowNamePaddingBottom = resources.getDimensionPixelSize(R.dimen.worth_outlink_detail_price_form_row_name_padding_bottom);
		int columnPaddingLeft = resources.getDimensionPixelSize(R.dimen.worth_outlink_detail_price_form_column_value_padding_left);
		int columnPaddingRight = resources.getDimensionPixelSize(R.dimen.worth_outlink_detail_price_form_column_value_padding_right);
		int formTextSize = resources.getDimensionPixelSize(R.dimen.worth_outlink_detail_price_form_textsize);
		
		priceForm.setRowPaddingBottom(rowPaddingTopBottom);
		priceForm.setRowPaddingTop(rowPaddingTopBottom);
		priceForm.setRowNamePaddingBottom(rowNamePaddingBottom);
		priceForm.setColumnPaddingLeft(columnPaddingLeft);
		priceForm.setColumnPaddingRight(columnPaddingRight);
		priceForm.setValuePaddingLeft(columnPaddingLeft);
		priceForm.setValuePaddingRight(columnPaddingRight);
		priceForm.setTextSize(formTextSize);
		
		webView = (WebView) findViewById(R.id.webView);
        appInterface = new WebAppInterface(this, this.webView);
            webView.addJavascriptInterface(appInterface, "Platform");
        WebViewInterfaceUtils.setFullFunctionForWebView(getApplicationContext(), webView, false);

		// 注册WebChromeClient
		WebChromeClient webChromeClient = new WebChromeClient() {
			// Every report first moves the progress-bar target, then settles the load state at
			// 100.
			public void onProgressChanged(WebView view, int progress) {
			    WorthOutLinkDetailActivity.this.updateProgress(progress);
				if (progress >= 100) {
					// After a timeout only the flag is reset, leaving the no-data view shown and
					// skipping the style injection.
					if (timeoutFired) {
						timeoutFired = false;
					} else {
						// A successful load hides the no-data view and injects the stylesheet; a
						// failed one shows the no-data view. Both cancel the pending timeout.
						if (!loadFailed) {
							hideNoData();
							injectStyles();
						} else {
							showNoData();
						}
						if (handler != null && timeoutRunnable != null) {
							handler.removeCallbacks(timeoutRunnable);
						}
					}
				} else {
					// Below 100, a lost network marks the load failed; the outcome is shown once
					// progress reaches 100 or the timeout fires.
					if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
						loadFailed = true;
					}
				}
			}
		};
		webView.setWebChromeClient(webChromeClient);
		webViewClient = new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebView.HitTestResult result = view.getHitTestResult();
				if(shouldLoadInPage(url, result)){
					loadPage(url);
					if (handler != null && settleRunnable != null) {
						handler.removeCallbacks(settleRunnable);
						
					}
				}
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only the flag is set here; the no-data view appears when progress reaches 100 or
				// the timeout fires.
				loadFailed = true;
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start hides the web view behind the spinner until finishProgress
				// reveals it, and cancels a settle still pending from the previous page.
				hideWebView();
				showProgressBar();
				if (handler != null && settleRunnable != null) {
					handler.removeCallbacks(settleRunnable);
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(handler != null){
					if(settleRunnable == null){
						settleRunnable = new Runnable(){
							@Override
							public void run() {
							    finishProgress();
							}};
					}
					// The settle waits PAGE_FINISH_DELAY_MS (500 ms); if another page starts
					// within that window, onPageStarted removes it.
					handler.postDelayed(settleRunnable,
					        PAGE_FINISH_DELAY_MS);
				}
			}
		};
		webView.setWebViewClient(webViewClient);
	
	    pageProgressBar = (CarProgressbar) findViewById(R.id.page_progressbar);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		noDataView = (CarNoDataView) findViewById(R.id.no_data_view);
		noDataView.setRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reloads the current page once the detail has arrived, otherwise requests
				// the detail again.
				if(detail != null) {
					loadPage(url);
				} else {
					requestDetail();
				}
			}
		});
	}
	
	private void bindWebView(){
        if (webViewService != null) {  
            webViewService.bindWebView(webView, webViewClient);  
        }
        webViewBound = true;
	}
	
	private void initTitleAndUrl(){
		TextView topTitle = (TextView) findViewById(R.id.toptitle);
		topTitle.setText(null);
		// The intent's title and URL come first; showDetail may replace both when the selected
		// source differs.
		if(title != null && !TextUtils.isEmpty(title)){
			topTitle.setText(title);
		}
		if(url != null && !TextUtils.isEmpty(url)){
		    // Resets the bar target before the first page load.
		    updateProgress(0);
			loadPage(url);
		}
	}
	
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Once the destroyed flag is set, loader messages are dropped.
				if(destroyed)
					return;
				
				switch (msg.what) {
				
				case 100000: // 加载中
					showLoading();
					break;

				case 100001: // 加载成功
					hideLoading();
					detail = (WorthDetail) msg.obj;
					showDetail(detail);
					break;
					
				case 100002: // 加载失败
					// Shows an error built from msg.obj with a fallback text, then the no-data
					// view, whose retry calls requestDetail because detail is still null.
					NetErrorHandler.showError(getApplicationContext(),
					        msg.obj,
					        getString(R.string.request_data_error_tips));
					hideLoading();
					hideWebView();
					showNoData();
					break;

				default:
					break;
				}
			}
		};

		loader.setHandler(handler);
	}

	private void showDetail(WorthDetail detail){
		if(detail == null)  return;

	    if (shareButton != null) {
	        shareButton.setVisibility(View.VISIBLE);
	    }
	    
		// Picks the first non-null source whose type equals sourceType, else the first in the
		// list. For example, sources of types 2, 5 and 7 with sourceType 5 select the second; with
		// -1 they select the first.
		selectedSource = null;
		ArrayList<WorthSource> sources = detail.getSources();
		int sourceCount = sources == null ? 0 : sources.size();
		if(sourceCount > 0){
			for(WorthSource source : sources){
				if(source != null && source.getType() == sourceType){
					selectedSource = source;
					break;
				}
			}
			
			if(selectedSource == null){
				selectedSource = sources.get(0);
			}
		}
		
		// 绑定当前销售数据
		bindCurrentSource();
		// 绑定其他销售源
		bindOtherSources();
	}
	
	/**
	 * 用当前选中的销售源更新标题、网页地址、价格按钮、价格表单和当前销售源信息
	 * */
	private void bindCurrentSource() {
	    // The title is replaced only when it differs, null included: a null new title with a
	    // current title "X" clears the view.
	    String newTitle = selectedSource == null
	            ? (detail == null ? null :detail.getName())
	            : selectedSource.getTitle();
	    if((newTitle == null && title != null) || (newTitle != null && !newTitle.equals(title))){
	        TextView topTitle = (TextView) findViewById(R.id.toptitle);
	        topTitle.setText(newTitle);
	        title = newTitle;
	    }
        
	    String newUrl = selectedSource == null 
	    		? (detail == null ? null :detail.getUrl())
    			: selectedSource.getUrl();
	    // A different URL stops the current load, resets the bar target and loads the new page;
	    // the same URL leaves the page untouched.
	    if((newUrl == null && url != null) || (newUrl != null && !newUrl.equals(url))){
            updateProgress(0);
            if(webView != null){
                webView.stopLoading();
            }
	        loadPage(newUrl);
	        url = newUrl;
	    }
        
		if(selectedSource != null){
			if(priceStatusButton != null){
				priceStatusButton.setVisibility(View.VISIBLE);
				// Text and compound drawables are cleared first; the trend icon is then loaded, at
				// a square size from resources, into a CompoundDrawableTarget for this button.
				priceStatusButton.setText(null);
				priceStatusButton.setCompoundDrawables(null, null, null, null);
				priceStatusButton.setText(selectedSource.getPriceLabel());
				// The price color must be a string that Color.parseColor accepts, such as
				// "#RRGGBB"; it is parsed again below for the price span.
				priceStatusButton.setTextColor(Color.parseColor(selectedSource.getPriceColor()));
				int drawableSize = getResources().getDimensionPixelSize(R.dimen.worth_outlink_detail_price_trend_icon_size);
				CompoundDrawableTarget target = new CompoundDrawableTarget(
				        priceStatusButton, drawableSize, drawableSize);
				ImageLoader.getInstance().displayImage(selectedSource.getTrendIconUrl(), target, priceImageOptions);
			}
			
			ArrayList<PricePoint> pricePoints = selectedSource.getPricePoints();
			int priceCount = pricePoints == null ? 0 : pricePoints.size();
			TextView priceTrendTips = (TextView) findViewById(R.id.price_trend_tips);
			// Shows the number of price points, 0 when the list is null.
			priceTrendTips.setText(String.format(getString(R.string.worth_outlink_detail_price_trend_tips_format), priceCount));
			
			if(priceForm != null){
				priceForm.setData(WorthPriceMapper.map(selectedSource));
			}
			
			ImageView currentSouceLogo = (ImageView) findViewById(R.id.currentSouceLogo);
			ImageLoader.getInstance().displayImage(selectedSource.getLogoUrl(), currentSouceLogo, logoImageOptions);

			TextView currentSouceName = (TextView) findViewById(R.id.currentSouceName);
			currentSouceName.setText(selectedSource.getTitle());
			
			TextView currentSoucePrice = (TextView) findViewById(R.id.currentSoucePrice);
			String textFormat = getString(R.string.worth_outlink_detail_price_current_format);
			String text = String.format(textFormat, selectedSource.getPrice());
			SpannableString priceText = new SpannableString(text);
			// The color and size spans cover the formatted text from index 5 to its end, so the
			// first five characters keep the default style.
			priceText.setSpan(new ForegroundColorSpan(Color.parseColor(selectedSource.getPriceColor())), 5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceText.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(
					R.dimen.worth_outlink_detail_currentsource_price_num_textsize)), 5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			currentSoucePrice.setText(priceText);
			
			TextView currentSouceMaxMin = (TextView)findViewById(R.id.currentSouceMaxMin);
			currentSouceMaxMin.setText(String.format(getString(R.string.worth_outlink_detail_price_history_format), 
					String.valueOf(selectedSource.getMaxPrice()), String.valueOf(selectedSource.getMinPrice())));
			
			View lowPriceIcon = findViewById(R.id.lowPriceTag);
			if(selectedSource.isLowPrice()){
				lowPriceIcon.setVisibility(View.VISIBLE);
			} else {
				lowPriceIcon.setVisibility(View.GONE);
			}
		}
	}
	
	/** 在价格表中绑定其他销售源信息 */
	private void bindOtherSources(){
		ViewGroup otherSourceContainer = (ViewGroup) findViewById(R.id.otherSourceContainer);
		// The list is rebuilt from scratch on every bind: the container is emptied, then one row
		// is inflated for each source except the one whose id matches the selected source. For
		// example, ids 1, 2 and 3 with id 2 selected give rows for 1 and 3.
		otherSourceContainer.removeAllViews();
		
		if(detail != null){
			ArrayList<WorthSource> sources = detail.getSources();
			if(sources != null){
				if(otherSourceClickListener == null){
					// One shared listener for every row; each row's tag holds its source, so a
					// click closes the panel, selects that source and rebinds both the current
					// source and this list.
					otherSourceClickListener = new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Object tag = v.getTag();
							if(tag != null && tag instanceof WorthSource){
								if(priceContainer != null){
									priceContainer.setVisibility(View.GONE);
								}
								selectedSource = (WorthSource) tag;
								bindCurrentSource();
								bindOtherSources();
							}
						}};
				}
				
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
				int height = getResources().getDimensionPixelSize(R.dimen.worth_outlink_detail_source_item_height);
				// All rows share these params: full width and the item-height dimension.
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, height);
				
				for(WorthSource source : sources){
					if(source != null && selectedSource != null && source.getId() == selectedSource.getId()){
						continue;
					}
					ViewGroup otherSourceItem = (ViewGroup) inflater.inflate(
							R.layout.worth_outlink_detail_source_item_layout, null);
					otherSourceItem.setTag(source);
					otherSourceItem.setOnClickListener(otherSourceClickListener);
					
					ImageView logo = (ImageView) otherSourceItem.findViewById(R.id.logo);
					ImageLoader.getInstance().displayImage(source.getLogoUrl(), logo, logoImageOptions);
					TextView name = (TextView) otherSourceItem.findViewById(R.id.name);
					name.setText(source.getName());
					TextView price = (TextView) otherSourceItem.findViewById(R.id.price);
					price.setText(source.getPrice());
					View lowPriceIcon = otherSourceItem.findViewById(R.id.lowPriceTag);
					if(source.isLowPrice()){
						lowPriceIcon.setVisibility(View.VISIBLE);
					} else {
						lowPriceIcon.setVisibility(View.GONE);
					}
					otherSourceContainer.addView(otherSourceItem, params);
				}
			}
		}
		
	}
	
	private void requestDetail(){
		// Requests are skipped after destroy and once onDestroy has cleared the loader; results
		// arrive later as handler messages.
		if(destroyed|| loader == null){
			return;
		}
		hideNoData();
		hideWebView();
		loader.load(itemId, sourceType, from);
	}
	
	private void loadPage(String url){
		if(webView != null){
			// Every load clears loadFailed and restarts the 30-second timeout, removing any
			// pending one first so only the latest load can time out; the script interface is
			// bound for this URL before loading.
			loadFailed = false;
			hideNoData();
			if(handler != null && timeoutRunnable != null){
				handler.removeCallbacks(timeoutRunnable);
				handler.postDelayed(timeoutRunnable, timeoutMillis);
			}
			this.url = url;
			WebViewInterfaceUtils.bindInterfaceForPage(webView, appInterface, url);
			webView.loadUrl(url);
		}
	}

	/**
	 * 是否应该在这个web中加载地址, 否则在系统外启动Activity;
	 * */
	private boolean shouldLoadInPage(String url, WebView.HitTestResult mResult) {
		// Returns true only for URLs left to this web view; false means the URL was handed to
		// another app or dropped. A null URL and the listed app schemes are refused outright.
		if (url == null 
                || url.startsWith("tmall://") 
                || url.startsWith("suning://") 
                || url.startsWith("openapp.jdmobile://")) {
			return false;
		}

        if (url.startsWith("intent://")) {
            try {
            	Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // A page's intent opens only what a browser may: no component or selector of its own.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentLauncher.launch(getApplicationContext(), intent);
            } catch (Exception e) {
            }
        } else if (IntentLauncher.canLaunch(getApplicationContext(), "")
                   && url.startsWith("") 
                   && url.contains("downLoad")) {
        	return false;
        } else if (mResult != null && url.startsWith("")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setPackage("");
			IntentLauncher.launch(getApplicationContext(), intent);
        } else if (mResult != null && url.endsWith(".apk")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		IntentLauncher.launch(getApplicationContext(), intent);
        } else {
        	return true;
        }
		return false;
	}

	private void injectStyles() {
		if (webView != null) {
			try {
				// Appends a stylesheet link to the page's head through a javascript: URL; called
				// only when progress reaches 100 without a recorded failure or a timeout.
				webView.loadUrl("javascript:{ var head = document.getElementsByTagName('head');  var link=document.createElement('link');   link.setAttribute('rel', 'stylesheet');  link.setAttribute('type', 'text/css');  link.setAttribute('href', 'http://static.example/js_css/page_inject.css');   head[0].appendChild(link); }");
			} catch (Exception e) {
			}
		}
	}
	
	private void showWebView(){
		// The show and hide helpers change visibility only when it differs; the web view and
		// spinner use INVISIBLE, while the no-data view uses GONE.
		if(webView != null && webView.getVisibility() != View.VISIBLE){
			webView.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideWebView(){
		if(webView != null && webView.getVisibility() != View.INVISIBLE){
			webView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void showNoData(){
		if(noDataView != null && noDataView.getVisibility() != View.VISIBLE){
			noDataView.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideNoData(){
		if(noDataView != null && noDataView.getVisibility() != View.GONE){
			noDataView.setVisibility(View.GONE);
		}
	}
	
	private void showProgressBar(){
		if(progressBar != null && progressBar.getVisibility() != View.VISIBLE){
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideProgressBar(){
		if(progressBar != null && progressBar.getVisibility() != View.INVISIBLE){
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 由网页进度计算进度条的目标值, 分为2阶段
	 * 第一阶段：按网页进度的一半计算
	 * 之后的阶段：在当前进度上少量增加
	 * 页面完成之前目标值最多为95, 完成后由settleRunnable设为100
	 * */
	private void updateProgress(int latestProgress){
		if(progressBar != null){
			// Worked example: in stage 1, a page progress of 60 gives a target of 30, and 100
			// gives 50 and moves to stage 2. In stage 2, a report of 40 with the bar at 50 adds 40
			// * 5 / 100 = 2, giving 52. Every target is capped at 95 here, so only finishProgress
			// reaches 100.
			int currentProgress = progressBar.getProgress();
			
			int computedMax = latestProgress;
			if(progressStage == 1){ // 预计下载的进度
				computedMax = (int) (latestProgress * PROGRESS_FACTOR);
			} else if(progressStage > 1){ // 网页已加载到100之后,在当前进度上缓慢增加
				computedMax = currentProgress + (int) (latestProgress * (100 - MAX_PRE_FINISH_PROGRESS) / 100f);
			}
			
			if(latestProgress >= 100){
				progressStage++; // 进入下一阶段
			}
			
			if(computedMax >= MAX_PRE_FINISH_PROGRESS){
				computedMax = MAX_PRE_FINISH_PROGRESS;
			}
			
			// Only forward targets animate, and maxProgress only grows, so a smaller target never
			// pulls the bar back.
			if(computedMax > currentProgress){
				if(computedMax > maxProgress){
					maxProgress = computedMax;
				}
				animateProgress();
			}
		}
	}
	/** 动画效果, 逐步把进度条推进到maxProgress */
	private void animateProgress(){
		if(handler != null && progressBar != null && !destroyed){
			if(progressRunnable == null){
				progressRunnable = new Runnable(){
					@Override
					public void run() {
						if(progressBar != null){
							// Each run advances the bar by one and reposts, so going from 30 to 50
							// takes 20 handler posts.
							int progress = progressBar.getProgress();
							if(progress < maxProgress){
								progressBar.setProgress(progress + 1);
								animateProgress();
							} else if(maxProgress == 100){
							    hideProgressBar();
							    progressStage = 1; // 恢复进度显示状态
							    progressBar.setProgress(0);
							    maxProgress = 0;
							}
						}}};
			}
			handler.post(progressRunnable);
		}
	}
	
	/** 当页面完展示完毕后, 显示一段动画效果, 然后隐藏进度条 */
	private void finishProgress(){
		if(handler == null || destroyed)
			return;
		
		// Raising the target to 100 lets the animation finish and reset the bar.
		maxProgress = 100;
		animateProgress();
		
		// 显示网页的全部内容
		if(!loadFailed){
			showWebView();
		}
		loadFailed = false;
	}
	
	@Override
	public void showLoading() {
		// Spinner for the detail request, separate from the page progress bar.
		if(pageProgressBar != null && pageProgressBar.getVisibility() != View.VISIBLE){
			pageProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideLoading() {
		if(pageProgressBar != null && pageProgressBar.getVisibility() != View.GONE){
			pageProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRetry() {
		requestDetail();
	}

    @Override
    public void onMessage(String message) {

    }
	
	@Override
	public void onBackPressed() {
		// Back closes an open price panel first; only a second back leaves the screen.
		if(priceContainer != null && priceContainer.getVisibility() == View.VISIBLE){
			priceContainer.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Forwards the result to the share SSO handler for this request code, if there is one, and
		// then to the SDK callback context together with the web view.
		UMSsoHandler ssoHandler = ShareHelper.getInstance().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		CallbackContext.onActivityResult(requestCode, resultCode, data, webView);
	}
	
	private void destroyWebView(){
		if(webView != null){
			WebViewInterfaceUtils.destroyWebView(webView);
			webView = null;
		}
	}
	
	private void releaseWebView(WebView destrotWebView){
		if(destrotWebView != null && webViewService != null){
			webViewService.releaseWebView(destrotWebView);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the loader singleton, destroys the web view and the script interface, and
		// detaches the listeners.
		webViewService = null;
		loader = null;
		WorthDetailLoader.release();
		
		destroyWebView();
		
        if(appInterface != null){
            appInterface.destory();
            appInterface = null;
        }
		
		if (shareButton != null) {
			shareButton.setOnClickListener(null);
			shareButton = null;
		}

		if (backButton != null) {
			backButton.setOnClickListener(null);
			backButton = null;
		}
		pageProgressBar = null;

		if (noDataView != null) {
			noDataView.setRetryClickListener(null);
		}
		if (handler != null) {
			// All three runnables are removed before the handler and the runnable fields are
			// nulled, so none can run against released views.
			handler.removeCallbacks(timeoutRunnable);
			handler.removeCallbacks(settleRunnable);
			handler.removeCallbacks(progressRunnable);
			handler = null;
		}
		detail = null;
		timeoutRunnable = null;
		settleRunnable = null;
		progressRunnable = null;
	}
}
