package com.quavafen.carlife.prefs;

import android.content.Context;

/**
 * The car-life settings kept in SharedPreferences.
 */
public class CarlifePreferences {

    private static final String PREFS_NAME = "carlife_prefs";
    private static final String KEY_BANNER_SCROLL_TIME = "banner_scroll_time";
    private static final float DEFAULT_BANNER_SCROLL_TIME = 5f;

    /**
     * Keeps the time between two banner scrolls, as the home answer gives it.
     */
    public static void setBannerScrollTime(Context context, double time) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putFloat(KEY_BANNER_SCROLL_TIME, (float) time).apply();
    }

    /**
     * The time between two banner scrolls in seconds; 5 until an answer gives one.
     */
    public static float getBannerScrollTime(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getFloat(KEY_BANNER_SCROLL_TIME, DEFAULT_BANNER_SCROLL_TIME);
    }
}
