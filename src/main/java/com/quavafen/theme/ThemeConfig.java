package com.quavafen.theme;

import android.content.Context;

/**
 * The app's look: the home's theme and whether title bars draw their divider.
 */
public class ThemeConfig {

    private static ThemeConfig instance;

    public static synchronized ThemeConfig getInstance() {
        if (instance == null) {
            instance = new ThemeConfig();
        }
        return instance;
    }

    /**
     * The default theme draws the divider under a title bar.
     */
    public boolean isShowDivider(Context context) {
        return true;
    }
}
