/*
 * Sends requests to given URLs without returning results to the caller; each response or error is
 * only passed to com.c.b.a_2.b. A single shared instance is created lazily through getInstance.
 * The JSON variant sends an encoded body built by newParams, and the string variant issues a plain
 * StringRequest. Both set the same retry policy and add the request to the inherited queue, and
 * the plural methods loop over a URL list.
 */
package com.quavafen.carlife.live;

import com.quavafen.android.volley.DefaultRetryPolicy;
import com.quavafen.android.volley.Response;
import com.quavafen.android.volley.VolleyError;
import com.quavafen.android.volley.toolbox.StringRequest;
import com.quavafen.base.net.BaseNetRequest;
import com.quavafen.base.net.JsonNetRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServiceRequester extends BaseNetRequest {

	/**
	 * volatile makes a fully constructed instance visible to threads that read it outside the
	 * lock.
	 */
	private static volatile ServiceRequester instance;

	private ServiceRequester() {
		
	}

	/**
	 * 获取服务请求器的单例
	 *
	 */
	public static ServiceRequester getInstance() {

		// The check is repeated inside the lock so two threads that both saw null still create
		// only one instance.
		if (instance == null) {
			synchronized (ServiceRequester.class) {
				if (instance == null) {
					instance = new ServiceRequester();
				}
			}
		}
		return instance;
	}

	@Override
	protected String getModuleName() {

		return null;
	}

	/**
	 * 使用json解析方式的请求，实现类是{@code JsonNetRequest}
	 * <p/>
	 * 超时30s,重试2次,退避乘数是0
	 *
	 * @see JsonNetRequest
	 */
	public void sendJsonRequest(String url) {
        com.c.b.a_2.b((Object) url);
		try {
			// No parameters are added, so the body carries only what newParams supplies.
			JSONObject params = newParams();

			JsonNetRequest request = new JsonNetRequest(url,
					encodeParams(params),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
                            com.c.b.a_2.b(response);
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError volleyError) {
                    com.c.b.a_2.b(volleyError);
				}
			});

			// With a backoff multiplier of 0 the timeout stays at 30000 ms on each retry, giving
			// up to three attempts.
			request.setRetryPolicy(new DefaultRetryPolicy(30000, 2, 0.0F));

			// The request carries no tag, so it cannot be cancelled by tag.
			requestQueue.add(request);
		} catch (final Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 使用json解析方式的发送多个请求的方法。具体见上一个方法
	 *
	 * @see #sendJsonRequest(String)
	 */
	public void sendJsonRequests(ArrayList<String> urls) {
		if (urls != null) {
			// sendJsonRequest catches its own exceptions, so one bad URL does not stop the rest of
			// the loop; a null list sends nothing.
			for (String url : urls) {
				sendJsonRequest(url);
			}
		}
	}

	/**
	 * 使用字符串解析方式的请求，使用{@code StringRequest}类，请求结果只写入日志
	 *
	 * @see StringRequest
	 */
	public void sendStringRequest(String url) {
        com.c.b.a_2.b((Object) url);
		try {
			// The two-listener StringRequest constructor issues a GET with no body.
			StringRequest strRequest = new StringRequest(url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
                   com.c.b.a_2.b((Object) response);
				}

			},
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            com.c.b.a_2.b(volleyError);
                        }

                    });

            // Same retry settings as the JSON request, so both kinds time out and retry alike.
            strRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 2, 0.0F));

			requestQueue.add(strRequest);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 字符串解析方式的请求多个url的方法，具体见上面方法
	 *
	 * @see #sendStringRequest(String)
	 */
	public void sendStringRequests(ArrayList<String> urls) {

		if (urls != null) {
			for (String url : urls) {
				sendStringRequest(url);
			}
		}
	}
	

}
