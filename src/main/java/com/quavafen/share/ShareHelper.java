/*
 * Builds a popup that shows the last text passed to shareContent, with a share button under it.
 * The text sits in one static field shared by every popup, so shareContent has to be called before
 * createSharePopup for the popup to show it. Pressing the button closes the popup and hands the
 * title and the listener's current link to ShareManager.shareText, which opens the system share
 * chooser.
 */
package com.quavafen.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavafen.quavafen.R;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享框：显示要分享的文字，点分享时把标题和链接交给ShareManager
 */
public class ShareHelper {

    /**
     * Set by shareContent and read each time a popup is built. A popup that was built earlier
     * keeps the text it was given then.
     */
    private static String shareContent;

    public static UMSocialService getInstance() {
        return ShareManager.getSocialService();
    }

    /**
     * 记下要分享的文字，分享框中显示
     */
    public static void shareContent(Context context, String content) {
        shareContent = content;
    }

    public static PopupWindow createSharePopup(final Activity activity, final String title,
                                               final CallBackSnsPostListener listener) {
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.share_popup_padding);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(activity.getResources().getColor(R.color.share_popup_background));

        TextView text = new TextView(activity);
        text.setText(shareContent);
        content.addView(text);

        Button shareButton = new Button(activity);
        shareButton.setText(R.string.share_popup_button);
        content.addView(shareButton);

        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 有背景时点击外部可关闭
        popup.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.share_popup_background)));
        popup.setOutsideTouchable(true);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // The link is read from the listener at click time, so a setShareUrl call made
                // after the popup was built still takes effect.
                ShareManager.shareText(activity, title, listener.getShareUrl());
            }
        });
        return popup;
    }
}
