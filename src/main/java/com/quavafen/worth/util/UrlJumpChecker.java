/*
 * Decides whether a link leaves the app. Null, http and https links return false. Any other scheme
 * is opened by an installed app when one resolves the VIEW intent; otherwise it also returns
 * false.
 */
package com.quavafen.worth.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavafen.intent.IntentLauncher;

/**
 * 非http(s)的链接交给能打开它的应用
 */
public class UrlJumpChecker {

    /**
     * @return true 表示已交给其他应用打开
     */
    public static boolean handleUrl(Context context, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the launch work from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        IntentLauncher.launch(context, intent);
        return true;
    }
}
