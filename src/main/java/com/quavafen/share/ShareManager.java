/*
 * Keeps one lazily created social service, and sends a title and a link as plain text through the
 * system chooser.
 */
package com.quavafen.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享：友盟社会化服务，以及用系统分享面板分享文字
 */
public class ShareManager {

    private static UMSocialService socialService;

    public static UMSocialService getSocialService() {
        if (socialService == null) {
            socialService = new UMSocialService();
        }
        return socialService;
    }

    /**
     * 把标题和链接作为纯文本交给系统分享面板
     */
    public static void shareText(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // With no title the text is the bare link; otherwise it is the title, a space, then the
        // link, so a title "a" and a url "b" give "a b".
        intent.putExtra(Intent.EXTRA_TEXT, title == null ? url : title + " " + url);
        Intent chooser = Intent.createChooser(intent, title);
        // A context that is not an Activity has no task to start the chooser in, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
