package com.quavafen.reactnative.report;

import android.util.Log;

import com.quavafen.base.net.BaseNetRequest;
import com.quavafen.base.net.JsonNetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the reports of React Native packages that failed to load or run to the server.
 */
public class ReactErrorReporter extends BaseNetRequest {

    private static final int FUNID_REPORT = 2;

    @Override
    protected String getModuleName() {
        return "rn_service";
    }

    /**
     * version is the package's bundle version here; type the kind of error.
     */
    public static JSONObject create(Exception e, String pkgName, String message, int version, int type) {
        JSONObject report = new JSONObject();
        try {
            report.put("pkgName", pkgName);
            report.put("message", message);
            report.put("version", version);
            report.put("type", type);
            report.put("stack", Log.getStackTraceString(e));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return report;
    }

    public void report(JSONObject report) {
        try {
            JSONObject params = newParams();
            params.put("report", report);
            if (requestQueue != null) {
                requestQueue.add(new JsonNetRequest(buildUrl(FUNID_REPORT), encodeParams(params), null, null));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
