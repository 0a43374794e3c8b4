// Stand-in for the Alibaba SDK's AlibabaSDK (a sign-in service that cannot be had here): gives the one
// service the app asks for, the web view service.
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.login.WebViewService;

public class AlibabaSDK {

    public static <T> T getService(Class<T> type) {
        if (type == WebViewService.class) {
            return type.cast(new WebViewService());
        }
        return null;
    }
}
