package com.quavafen.stat;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts the worth tags the user looks at, in the app's analytics.
 */
public class TagTracker {

    public static void trackTag(Context context, int tagId) {
        if (context != null) {
            MobclickAgent.onEvent(context, "worth_tag", String.valueOf(tagId));
        }
    }
}
