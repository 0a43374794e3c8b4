// Stand-in for the Alibaba SDK's CallbackContext: no sign-in is ever under way here, so no activity
// result is the SDK's.
package com.alibaba.sdk.android.callback;

import android.content.Intent;
import android.webkit.WebView;

public class CallbackContext {

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, WebView webView) {
        return false;
    }
}
