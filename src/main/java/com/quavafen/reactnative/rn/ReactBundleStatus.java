package com.quavafen.reactnative.rn;

import android.content.Context;

/**
 * The version of each package's downloaded bundle, kept in SharedPreferences. 0: no bundle yet.
 */
public class ReactBundleStatus {

    private static final String PREFS_NAME = "react_bundle_status";

    public static int getVersion(Context context, String pkgName) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(pkgName, 0);
    }

    public static void setVersion(Context context, String pkgName, int version) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(pkgName, version).apply();
    }
}
