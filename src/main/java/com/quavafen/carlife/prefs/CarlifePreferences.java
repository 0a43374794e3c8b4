package com.quavafen.carlife.prefs;

import android.content.Context;

/**
 * The car-life settings kept in SharedPreferences.
 */
public class CarlifePreferences {

    private static final String PREFS_NAME = "carlife_prefs";
    private static final String KEY_BANNER_SCROLL_TIME = "banner_scroll_time";

    /**
     * Keeps the time between two banner scrolls, as the home answer gives it.
     */
    public static void setBannerScrollTime(Context context, double time) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putFloat(KEY_BANNER_SCROLL_TIME, (float) time).apply();
    }
}
