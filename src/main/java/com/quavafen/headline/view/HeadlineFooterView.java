/*
 * A list footer whose text says that items are loading or that no more items exist; ViewUtils
 * shows or hides its content view. Its children are found in onFinishInflate, so the view must be
 * inflated from a layout before setLoadStatus or the show and hide methods are called.
 */
package com.quavafen.headline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavafen.util.ViewUtils;
import com.quavafen.quavafen.R;

public class HeadlineFooterView extends RelativeLayout {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = STATUS_IDLE + 1;
    public static final int STATUS_NO_MORE = STATUS_IDLE + 2;

    private View contentView;

    private TextView footerText;

    public HeadlineFooterView(Context context) {
        super(context);
    }

    public HeadlineFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadlineFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.contentView);
        footerText = (TextView)findViewById(R.id.footer_text);
        footerText.setText(R.string.headline_home_no_more_foot_text);
    }

    /**
     * Each known status hides the content. LOADING and NO_MORE also set the matching text, so a
     * later showContent displays the right message. Unknown values change nothing.
     */
    public void setLoadStatus(int status){
        if(status==STATUS_IDLE){
            hideContent();
        }else if(status == STATUS_LOADING){
            hideContent();
            footerText.setText(R.string.headline_home_loading_foot_text);
        }else if(status==STATUS_NO_MORE){
            hideContent();
            footerText.setText(R.string.headline_home_no_more_foot_text);
        }
    }

    public void hideContent(){
        ViewUtils.hide(contentView);
    }

    public void showContent(){
        ViewUtils.show(contentView);
    }
}
