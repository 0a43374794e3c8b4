package com.quavafen.test;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.quavafen.quavafen.application.QuavafenApplication;

/**
 * Whether this is a debug build, as the application's manifest says.
 */
public class DebugConfig {

    public static boolean isDebug() {
        Context context = QuavafenApplication.getAppContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
