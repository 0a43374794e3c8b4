/*
 * Turns a request failure into a short Toast: handle picks the text by the Volley error class, and
 * showError sends any exception to handle and shows the caller's default text for anything else.
 */
package com.quavafen.base.net;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

/**
 * Tells the user what failed, as a Toast.
 */
public class NetErrorHandler {

    public static void handle(Context context, Exception e) {
        // With no context no Toast can be built, so nothing is shown.
        if (context == null) {
            return;
        }
        String text;
        if (e instanceof NoConnectionError) {
            text = "网络连接失败";
        } else if (e instanceof TimeoutError) {
            text = "网络请求超时";
        } else if (e instanceof ServerError || e instanceof ParseError) {
            text = "服务器数据异常";
        } else {
            text = "请求失败";
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * An exception is told as handle tells it; anything else shows the default text.
     */
    public static void showError(Context context, Object error, String defaultText) {
        if (error instanceof Exception) {
            handle(context, (Exception) error);
        } else if (context != null) {
            Toast.makeText(context, defaultText, Toast.LENGTH_SHORT).show();
        }
    }
}
