/*
 * Asks the server for a reward of type TYPE_REWARD and hands the credit, coupon and status to a
 * RewardCallback on the main thread. requestReward adds the type to BaseNetRequest's base
 * parameters and queues a JSON request to the URL for pathCode. The success listener and the error
 * listener both post to mainHandler, so the callback runs on the UI thread.
 */
package com.quavafen.newuserRedPicket;

import android.os.Handler;
import android.os.Looper;

import com.quavafen.android.volley.Response;
import com.quavafen.android.volley.VolleyError;
import com.quavafen.base.net.BaseNetRequest;
import com.quavafen.base.net.JsonNetRequest;
import com.quavafen.base.net.RequestQueueManager;

import org.json.JSONObject;

public class RewardController extends BaseNetRequest {
    private int status;
    private int credit;
    private int coupon;
    private Handler mainHandler;
    public static final int TYPE_REWARD = 3;

    /**
     * Code passed to getUrl for the reward request.
     */
    int pathCode = 69;

    public RewardController() {
        requestQueue = RequestQueueManager.getRequestQueue(context);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void requestReward(final RewardCallback callback) {

        String url = getUrl(pathCode);
        // Any exception while building or queuing the request, including one from a null request
        // queue, is printed and the callback is never called.
        try {
            JSONObject json = getBaseParams();
            json.put("type", TYPE_REWARD);
            requestQueue.add(new JsonNetRequest(url, wrapParams(json), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Missing fields default to status -1 and to 0 for credit and coupon. These
                    // are the same values the error path sends, so a callback cannot tell an error
                    // from a response that has no status.
                    final int status = response.optInt("status", -1);
                    final int credit = response.optInt("credit", 0);
                    final int coupon = response.optInt("coupon", 0);

                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (callback != null) {
                                    // Arguments follow the interface's order: credit, coupon, then
                                    // status.
                                    callback.onReward(credit, coupon, status);
                                }
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A failed request reads as a missing status.
                                if (callback != null) {
                                    callback.onReward(0, 0, -1);
                                }
                            }
                        });
                    }
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected String getServiceName() {
        return "violation_service";
    }

    public interface RewardCallback {
        void onReward(final int credit, final int coupon, final int status);
    }
}
