/*
 * Keeps one private preferences file behind a lazily created synchronized singleton; isAvailable
 * tests only whether the config key exists, not what it holds.
 */
package com.quavafen.config.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavafen.quavafen.application.QuavafenApplication;

/**
 * The app's online configuration, kept in SharedPreferences once it has been fetched.
 */
public class ConfigManager {

    private static final String PREFS_NAME = "config_prefs";
    private static final String KEY_CONFIG = "config";

    private static ConfigManager instance;

    private final SharedPreferences prefs;

    private ConfigManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, and a null context falls back to the
            // application's own. The first call's context wins; later calls ignore theirs.
            instance = new ConfigManager(context == null ? QuavafenApplication.getAppContext()
                    : context.getApplicationContext());
        }
        return instance;
    }

    /**
     * True once a configuration is kept.
     */
    public boolean isAvailable() {
        return prefs.contains(KEY_CONFIG);
    }
}
