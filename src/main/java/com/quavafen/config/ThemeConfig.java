/*
 * Lazily created synchronized singleton that answers whether dividers show by asking the theme
 * package's own ThemeConfig.
 */
package com.quavafen.config;

import android.content.Context;

public class ThemeConfig {

    private static ThemeConfig instance;

    public static synchronized ThemeConfig getInstance() {
        if (instance == null) {
            instance = new ThemeConfig();
        }
        return instance;
    }

    public boolean isDividerVisible(Context context) {
        return com.quavafen.theme.ThemeConfig.getInstance().isShowDivider(context);
    }
}
