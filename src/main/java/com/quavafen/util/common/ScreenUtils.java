package com.quavafen.util.common;

import android.content.res.Resources;

public class ScreenUtils {

    /**
     * The system status bar's height in px, or 0 when the system does not say.
     */
    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
