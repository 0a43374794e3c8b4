package com.quavafen.base.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs the encoded params and delivers the answer as a JSONObject. An answer that is no JSON
 * object goes to the error listener.
 */
public class JsonNetRequest extends JsonRequest<JSONObject> {

    public JsonNetRequest(String url, String body, Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, body, listener, errorListener);
        // Answers depend on the body, which the cache key leaves out.
        setShouldCache(false);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
