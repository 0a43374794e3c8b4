/*
 * Forwards the network check to com.quavafen.util.net.NetworkUtils and returns its result as is.
 */
package com.quavafen.utils.net;

import android.content.Context;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return com.quavafen.util.net.NetworkUtils.isNetworkAvailable(context);
    }
}
