/*
 * Sends the price detail request from one process-wide instance and reports through the Handler
 * given to setHandler. Each load first sends the loading message, then a detail or an error
 * message. A missing or unparsable data object in the response, a network failure and a failure
 * while building the params all end in the error message. release clears the handler and the
 * instance, so the next getInstance returns a fresh loader that reports nothing until setHandler
 * is called again.
 */
package com.quavafen.worth.detail;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavafen.base.net.BaseNetRequest;
import com.quavafen.base.net.JsonNetRequest;
import com.quavafen.worth.detail.data.WorthDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 价格详情的加载：向handler发送100000(加载中)，然后100001(详情)或100002(错误)
 */
public class WorthDetailLoader extends BaseNetRequest {

	private static final int FUNID_DETAIL = 1;

	private static WorthDetailLoader instance;

	private Handler handler;

	public static synchronized WorthDetailLoader getInstance(Context context) {
		if (instance == null) {
			instance = new WorthDetailLoader();
		}
		return instance;
	}

	public static synchronized void release() {
		if (instance != null) {
			instance.handler = null;
			instance = null;
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected String getModuleName() {
		return "worth_service";
	}

	public void load(long id, int sourceType, String from) {
		// Sent before the params are built, so the handler sees loading even when building the
		// params fails straight away.
		sendMessage(100000, null);
		try {
			JSONObject params = newParams();
			params.put("id", id);
			params.put("source_type", sourceType);
			params.put("from", from);
			requestQueue.add(new JsonNetRequest(buildUrl(FUNID_DETAIL), encodeParams(params),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								sendMessage(100001, WorthDetail.parse(response.getJSONObject("data")));
							} catch (JSONException e) {
								sendMessage(100002, e);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							sendMessage(100002, error);
						}
					}));
		} catch (JSONException e) {
			sendMessage(100002, e);
		}
	}

	private void sendMessage(int what, Object obj) {
		// With no handler set, the message is dropped and the load still runs.
		if (handler != null) {
			handler.obtainMessage(what, obj).sendToTarget();
		}
	}
}
