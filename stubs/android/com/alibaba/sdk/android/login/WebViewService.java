// Stand-in for the Alibaba SDK's WebViewService (sign-in inside a web view): binding just sets the app's
// client on the web view; there is no sign-in state to release.
package com.alibaba.sdk.android.login;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewService {

    public void bindWebView(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void releaseWebView(WebView webView) {
    }
}
