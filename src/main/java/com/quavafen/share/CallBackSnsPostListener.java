/*
 * Holds the link that a share popup sends on. ShareHelper reads it through getShareUrl when the
 * share button is pressed.
 */
package com.quavafen.share;

import android.content.Context;

/**
 * 分享框的回调：记下要分享的链接
 */
public class CallBackSnsPostListener {

    private String shareUrl;

    public CallBackSnsPostListener(Context context) {
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
