/*
 * Fetches a coupon list from the server and stores it in one RedPicketBean that the controller
 * owns, then tells a caller on the main thread when it is ready. requestRedPicket builds the URL
 * and base parameters through BaseNetRequest and queues a JSON request. On a response it fills the
 * bean through parseRedPicketList and then posts RedPicketCallback.onRedPicketLoaded. Callers read
 * the result through getRedPicketBean.
 */
package com.quavafen.newuserRedPicket;

import android.os.Handler;
import android.os.Looper;

import com.quavafen.android.volley.Response;
import com.quavafen.android.volley.VolleyError;
import com.quavafen.base.net.BaseNetRequest;
import com.quavafen.base.net.JsonNetRequest;
import com.quavafen.base.net.RequestQueueManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUserController extends BaseNetRequest {
    public static final String TAG = "NewUserController";

    /**
     * Codes passed to getUrl; requestRedPicket uses requestTypeB.
     */
    int requestTypeA = 67;
    int requestTypeB = 73;

    private Handler mainHandler;

    public RedPicketBean redPicketBean;


    public NewUserController() {
        requestQueue = RequestQueueManager.getRequestQueue(context);
        // Bound to the main looper so the callback runs on the UI thread, whatever thread delivers
        // the response.
        mainHandler = new Handler(Looper.getMainLooper());
        redPicketBean = new RedPicketBean();
    }

    @Override
    protected String getServiceName() {
        return "violation_service";
    }

    public void requestRedPicket(final RedPicketCallback callback) {
        String urlString = getUrl(requestTypeB);
        JSONObject jsonObject = getBaseParams();

        // With no request queue nothing is sent and the callback is never called.
        if (requestQueue != null) {
            requestQueue.add(new JsonNetRequest(urlString, wrapParams(jsonObject), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    JSONArray arr = response.optJSONArray("coupon_list");
                    // A missing or empty coupon_list ends handling with no bean update and no
                    // callback.
                    if (arr != null && arr.length() != 0) {
                        // A missing status reads as 0. The status is always stored, but the list
                        // only for status 1, so for any other status the bean keeps the list it
                        // held before.
                        final int status = response.optInt("status", 0);
                        redPicketBean.setStatus(status);
                        if (status == 1) {
                            redPicketBean.setmRedPicketList(parseRedPicketList(arr));
                        }
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onRedPicketLoaded();
                                }
                            });
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }
            }));

        }
    }

    /**
     * Returns null for a null array. Missing fields become 0 for ints and empty strings for
     * strings. If an element is not an object the loop stops there and the items parsed so far are
     * returned, so a bad third element yields a two-item list.
     */
    public static ArrayList<RedPicketBean.RedPicketItem> parseRedPicketList(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<RedPicketBean.RedPicketItem> items = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                RedPicketBean.RedPicketItem item = new RedPicketBean.RedPicketItem();
                JSONObject obj = array.getJSONObject(i);
                item.setMoney(obj.optInt("money"));
                item.setType(obj.optInt("type"));
                item.setUrl(obj.optString("url"));
                item.setContent(obj.optString("content"));
                item.setCouponType(obj.optString("coupon_type"));
                item.setMoneyStr(obj.optString("money_str"));
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    public RedPicketBean getRedPicketBean() {
        return redPicketBean;
    }

    public interface RedPicketCallback {
        void onRedPicketLoaded();
    }
}
