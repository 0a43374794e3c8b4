/*
 * A single shared request object that fetches one item's detail by id and source type, and reports
 * the outcome as messages to every registered Handler. requestDetail first sends MSG_LOADING, then
 * either MSG_LOADED with the parsed WorthDetail or MSG_FAILED with the exception or Volley error.
 * A handler has to be added before the request is made to receive its messages. destroyInstance
 * drops the handlers and the instance, so the next getInstance starts with no handlers.
 */
package com.quavafen.worth;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavafen.base.net.BaseNetRequest;
import com.quavafen.base.net.JsonNetRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外链详情的请求：按id和销售源类型请求详情，把加载中、详情或错误发给注册的Handler
 */
public class OutLinkManager extends BaseNetRequest {

	static final int MSG_LOADING = 100000;
	static final int MSG_LOADED = 100001;
	static final int MSG_FAILED = 100002;

	private static final int FUNID_DETAIL = 1;

	private static OutLinkManager instance;

	private final ArrayList<Handler> handlers = new ArrayList<Handler>();

	public static synchronized OutLinkManager getInstance(Context context) {
		if (instance == null) {
			instance = new OutLinkManager();
		}
		return instance;
	}

	public static synchronized void destroyInstance() {
		if (instance != null) {
			instance.handlers.clear();
			instance = null;
		}
	}

	public void addCallbackHandler(Handler handler) {
		// A null handler, or one already in the list, is ignored, so no handler gets the same
		// message twice.
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	@Override
	protected String getModuleName() {
		return "worth_service";
	}

	public void requestDetail(long id, int sourceType) {
		notifyHandlers(MSG_LOADING, null);
		try {
			JSONObject params = newParams();
			params.put("id", id);
			params.put("source_type", sourceType);
			requestQueue.add(new JsonNetRequest(buildUrl(FUNID_DETAIL), encodeParams(params),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// A response with no "data" object ends in MSG_FAILED instead of
								// MSG_LOADED.
								notifyHandlers(MSG_LOADED, WorthDetail.parse(response.getJSONObject("data")));
							} catch (JSONException e) {
								notifyHandlers(MSG_FAILED, e);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							notifyHandlers(MSG_FAILED, error);
						}
					}));
		} catch (JSONException e) {
			notifyHandlers(MSG_FAILED, e);
		}
	}

	private void notifyHandlers(int what, Object obj) {
		// Loops over a copy so that the list can change while messages are being sent.
		for (Handler handler : new ArrayList<Handler>(handlers)) {
			handler.obtainMessage(what, obj).sendToTarget();
		}
	}
}
