package com.quavafen.worth.main;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quavafen.base.net.RequestQueueProvider;
import com.quavafen.quavafen.application.QuavafenApplication;

import org.json.JSONObject;

/**
 * Sends the worth list requests on the app's one request queue.
 */
public class WorthRequestManager {

    private static WorthRequestManager instance;

    public static synchronized WorthRequestManager getInstance() {
        if (instance == null) {
            instance = new WorthRequestManager();
        }
        return instance;
    }

    /**
     * GETs the url with pageIndex and pageSize as query parameters; the answer is a JSON object.
     * Gives the request, so the caller can tag it.
     */
    public Request<JSONObject> requestList(String url, int pageIndex, int pageSize,
                                           Response.Listener<JSONObject> listener,
                                           Response.ErrorListener errorListener) {
        String pageUrl = Uri.parse(url).buildUpon()
                .appendQueryParameter("pageIndex", String.valueOf(pageIndex))
                .appendQueryParameter("pageSize", String.valueOf(pageSize))
                .build().toString();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, pageUrl, null, listener, errorListener);
        return RequestQueueProvider.getRequestQueue(QuavafenApplication.getAppContext()).add(request);
    }
}
