/*
 * Forwards the status bar height lookup to the common ScreenUtils, which returns 0 when the system
 * does not give a height.
 */
package com.quavafen.utils.screen;

import android.content.res.Resources;

public class ScreenUtils {

    public static int getStatusBarHeight(Resources resources) {
        return com.quavafen.util.common.ScreenUtils.getStatusBarHeight(resources);
    }
}
