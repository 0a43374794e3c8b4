/*
 * Lazily creates one Volley queue on the application context and returns that same queue on every
 * later call.
 */
package com.quavafen.base.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Gives the app's one Volley request queue.
 */
public class RequestQueueProvider {

    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        // A null context before the queue exists returns null, and a later call with a context
        // still creates it.
        if (requestQueue == null && context != null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
