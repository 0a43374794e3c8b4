/*
 * Exposes methods to the page's JavaScript: the shared request header as JSON text, and a way to
 * queue a file download. Only the methods marked @JavascriptInterface can be called from the page.
 * The held activity is what the download uses; destory clears both references, and after that
 * downloadFile returns without doing anything.
 */
package com.quavafen.webview.appinterface;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quavafen.base.net.BaseNetRequest;

/**
 * 提供给网页js调用的接口（以"Platform"注册）
 */
public class WebAppInterface {

    private Activity activity;
    private WebView webView;

    public WebAppInterface(Activity activity) {
        this.activity = activity;
    }

    public WebAppInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * 公共请求头phead的json文本
     */
    @JavascriptInterface
    public String getPheadJsonString() {
        return BaseNetRequest.getPhead().toString();
    }

    /**
     * 用系统下载管理器下载文件，保存为 包名.apk
     */
    @JavascriptInterface
    public void downloadFile(String name, String url, String packageName) {
        // After destory, or when no url is given, nothing is queued.
        if (activity == null || url == null) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes to the app's own external Downloads folder and is named after packageName,
        // so "com.x.y" becomes "com.x.y.apk" and later downloads with the same package name ask
        // for the same name.
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, packageName + ".apk");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) {
            manager.enqueue(request);
        }
    }

    public void destory() {
        activity = null;
        webView = null;
    }
}
