/*
 * Configures a WebView's settings, decides for each page URL whether the "Platform" JavaScript
 * bridge is attached, and tears a WebView down. bindInterfaceForPage is called for each URL the
 * page moves to, so the bridge follows the page as it goes between hosts.
 */
package com.quavafen.webview.appinterface;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quavafen.base.net.BaseNetRequest;

/**
 * WebView的设置和销毁
 */
public class WebViewInterfaceUtils {

    public static void setFullFunctionForWebView(Context context, WebView webView) {
        // Uses the cache by default.
        setFullFunctionForWebView(context, webView, true);
    }

    /**
     * 打开js、DOM storage等；useCache 为 false 时不用缓存，每次都从网络加载（价格等须最新）
     */
    public static void setFullFunctionForWebView(Context context, WebView webView, boolean useCache) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(useCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }

    /**
     * 只有本应用服务器上的网页能调用"Platform"：页面加载前，本域名的加上，其他网站的去掉
     */
    public static void bindInterfaceForPage(WebView webView, Object appInterface, String url) {
        // The URL's host must equal BaseNetRequest.getHost() exactly; a subdomain, any other host
        // or a null URL all remove the bridge.
        if (url != null && TextUtils.equals(BaseNetRequest.getHost(), Uri.parse(url).getHost())) {
            webView.addJavascriptInterface(appInterface, "Platform");
        } else {
            webView.removeJavascriptInterface("Platform");
        }
    }

    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // The view is detached from its parent first so the layout no longer holds it. destroy
        // comes last, after loading has stopped and the child views are removed.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
