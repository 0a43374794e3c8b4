package com.quavafen.base.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.quavafen.location.manager.LocationManager;
import com.quavafen.quavafen.application.QuavafenApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's requests: the application context, the one request queue, the URL of a
 * module's servlet and the common header that every request carries.
 */
public abstract class BaseNetRequest {

    /**
     * The setting that points the app at its backend.
     */
    public static final String BASE_URL_PROPERTY = "quavafen.base.url";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    // Field initialisers, so they are set before a subclass's own field initialisers run.
    protected Context context = QuavafenApplication.getAppContext();
    protected RequestQueue requestQueue = RequestQueueProvider.getRequestQueue(context);

    protected abstract String getModuleName();

    /**
     * Builds <base><module>/servlet?funid=<funid>&rd=<millis>.
     */
    protected String buildUrl(int funid) {
        return getBaseUrl() + getModuleName() + "/servlet?funid=" + funid + "&rd=" + System.currentTimeMillis();
    }

    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getHost() {
        return Uri.parse(getBaseUrl()).getHost();
    }

    /**
     * The common header: platform, app version, device and the user's city, for which the
     * backend answers.
     */
    public static JSONObject getPhead() {
        JSONObject phead = new JSONObject();
        try {
            phead.put("platform", "android");
            phead.put("version", getAppVersion());
            phead.put("device", Build.MANUFACTURER + " " + Build.MODEL);
            phead.put("os_version", Build.VERSION.RELEASE);
            phead.put("city", LocationManager.getInstance(null).getCurrentCity().cityName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phead;
    }

    private static String getAppVersion() {
        Context context = QuavafenApplication.getAppContext();
        if (context != null) {
            try {
                String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                if (name != null) {
                    return name;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    protected JSONObject newParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("phead", getPhead());
        return params;
    }

    protected String encodeParams(JSONObject params) {
        return params.toString();
    }
}
