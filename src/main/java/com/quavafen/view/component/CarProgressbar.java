/*
 * A ProgressBar subclass that adds nothing, and whose only constructor takes layout attributes.
 */
package com.quavafen.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中的进度圈，由布局放置
 */
public class CarProgressbar extends ProgressBar {

    public CarProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
