/*
 * Sends keyword searches to the search servlet and hands the parsed results, with the server's
 * total count, to a SearchCallback. buildUrl is overridden to build the address from getBaseUrl
 * directly and never calls getModuleName. search fills the body with the keywords and a fixed city
 * code. On a network error it lets NetErrorHandler process the error before reporting failure.
 */
package com.quavafen.carlife.live;

import com.quavafen.android.volley.Response;
import com.quavafen.android.volley.VolleyError;
import com.quavafen.base.net.BaseNetRequest;
import com.quavafen.base.net.JsonNetRequest;
import com.quavafen.base.net.NetErrorHandler;
import com.quavafen.carlife.bean.SearchResultInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchService extends BaseNetRequest {

    private static int FUNID_SEARCH = 1000;

    /**
     * 解析搜索结果的回调
     */
    public static interface SearchCallback {
        void onLoaded(ArrayList<SearchResultInfo> items,int total);
        void onFailure();
    }


    @Override
    protected String getModuleName() {

        return null;
    }


    @Override
    protected String buildUrl(int funid) {
        final StringBuilder builder = new StringBuilder(getBaseUrl());

        //url的分包名
        builder.append("search_service");

        //url的servlet
        builder.append("/");
        builder.append("searchservlet");

        //在url后面拼上funid参数
        builder.append("?");
        builder.append("funid");
        builder.append("=");
        builder.append(funid);

        //在url后面拼上当前时间戳
        builder.append("&");
        builder.append("rd");
        builder.append("=");
        builder.append(System.currentTimeMillis());
        return builder.toString();
    }

    public void search(String keywords,final SearchCallback callback ) {

        String url = buildUrl(FUNID_SEARCH);

        try {
            JSONObject params = newParams();
            params.put("keywords", keywords);
            // The same city code is sent for every search; only the keywords vary.
            params.put("citycode", 440100);
            JsonNetRequest request = new JsonNetRequest(url, encodeParams(params),
                    new Response.Listener<JSONObject>(){

                        @Override
                        public void onResponse(JSONObject json) {
                            // A null result reaches onFailure, while an empty list still goes to
                            // onLoaded.
                            final ArrayList<SearchResultInfo> items = LiveDataParser.parseSearchResults(json.optJSONArray("datalist"));
                            // A missing total gives 0.
                            int total = json.optInt("total");
                            if(items != null){
                                callback.onLoaded(items, total);
                            } else {
                                callback.onFailure();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error handler runs before the callback, whether or not a
                            // callback was given.
                            NetErrorHandler.handle(context, error);
                            if(callback != null){
                                callback.onFailure();
                            }
                        }

                    });

            requestQueue.add(request);
        } catch (IllegalArgumentException e) {
            // Exceptions are only printed here, and the callback gets no call.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
