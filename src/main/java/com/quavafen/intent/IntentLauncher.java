/*
 * Starts other apps' activities and checks whether a package is installed; neither method throws
 * for a missing target, each turns it into a printed trace or false.
 */
package com.quavafen.intent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 启动其他应用
 */
public class IntentLauncher {

    public static void launch(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The caller is not told the launch failed; it returns normally after printing the
            // trace.
            e.printStackTrace();
        }
    }

    /**
     * 该包名的应用是否已安装
     */
    public static boolean canLaunch(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; an absent package throws
            // NameNotFoundException, mapped to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
