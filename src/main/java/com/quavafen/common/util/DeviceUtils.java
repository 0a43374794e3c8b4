package com.quavafen.common.util;

import android.content.Context;
import android.webkit.WebSettings;

public class DeviceUtils {

    /**
     * The user agent that the device's web views send.
     */
    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
