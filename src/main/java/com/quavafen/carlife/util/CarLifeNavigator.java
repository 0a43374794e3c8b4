package com.quavafen.carlife.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavafen.discovery.DiscoveryWebDetailActivity;
import com.quavafen.quavafen.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the car-life home sends the user.
 */
public class CarLifeNavigator {

    public static void showNetworkError(Context context) {
        if (context != null) {
            Toast.makeText(context, R.string.carlife_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The web page screen for a title and URL; null without a URL.
     */
    public static Intent getPageIntent(Context context, String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(context, DiscoveryWebDetailActivity.class);
        intent.putExtra("key_detail_title", title);
        intent.putExtra("key_detail_url", url);
        intent.putExtra("key_detail_share_target_url", url);
        return intent;
    }

    /**
     * The screen that an entry's launch value opens: a "launch_web" opens its URL; other launches
     * have no screen here and give null.
     */
    public static Intent getLaunchIntent(Context context, String title, String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(value);
            if ("launch_web".equals(json.optString("launch")) && json.optJSONObject("launchParams") != null) {
                return getPageIntent(context, title, json.optJSONObject("launchParams").optString("url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
