/*
 * Opens a worth link. An optional stat request is sent first. A link that another installed app
 * can take goes to that app, and every other link, web links included, opens in WorthJumpActivity.
 */
package com.quavafen.worth.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.toolbox.StringRequest;
import com.quavafen.base.net.RequestQueueProvider;
import com.quavafen.worth.WorthJumpActivity;

/**
 * 打开值得买的链接：其他应用的链接交给该应用，网页用WorthJumpActivity打开
 */
public class WorthRouter {

    /**
     * statUrl 非空时先请求它做统计
     */
    public static void open(Context context, String url, String statUrl) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (!TextUtils.isEmpty(statUrl)) {
            // The stat request is queued before the jump, and its answer is ignored because both
            // listeners are null.
            RequestQueueProvider.getRequestQueue(context).add(new StringRequest(statUrl, null, null));
        }
        if (UrlJumpChecker.handleUrl(context, url)) {
            return;
        }
        Intent intent = new Intent(context, WorthJumpActivity.class);
        intent.putExtra(WorthJumpActivity.KEY_URL, url);
        // Starting an activity from a context that is not an activity needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
