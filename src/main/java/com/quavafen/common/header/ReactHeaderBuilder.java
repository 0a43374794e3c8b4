package com.quavafen.common.header;

import android.content.Context;
import android.util.DisplayMetrics;

import com.quavafen.base.net.BaseNetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The full common header: the phead of every request with the app's package, the screen's size,
 * and the user id and location it is given ("0" and 0 when not known).
 */
public class ReactHeaderBuilder {

    public static JSONObject build(Context context, String uid, int lat, int lng) {
        JSONObject header = BaseNetRequest.getPhead();
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            header.put("package", context.getPackageName());
            header.put("screen_width", metrics.widthPixels);
            header.put("screen_height", metrics.heightPixels);
            header.put("uid", uid);
            header.put("lat", lat);
            header.put("lng", lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return header;
    }
}
