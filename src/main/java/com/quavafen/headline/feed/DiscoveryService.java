/*
 * Sends the headline feed's network requests: one page of a tab's home list, a feed for given
 * article ids, tag reports for a few articles, and a native ad request. Each JSON request starts
 * from baseParams(), adds its own fields, and is queued on the inherited requestQueue against a
 * URL from buildUrl. Parsed HeadlineHomeBean results reach the caller through HomeCallback, and
 * request failures go to the error listener the caller passes in. If filling the parameters throws
 * JSONException, the exception is only printed, no request is queued and neither callback fires.
 * One lazily created instance is shared by all callers.
 */
package com.quavafen.headline.feed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.RequestParameters;
import com.quavafen.common.header.ReactHeaderBuilder;
import com.quavafen.android.volley.VolleyError;
import com.quavafen.android.volley.Response;
import com.quavafen.base.net.BaseNetRequest;
import com.quavafen.base.net.JsonNetRequest;
import com.quavafen.headline.config.HeadlineConstants;
import com.quavafen.headline.model.HeadlineHomeBean;
import com.quavafen.quavafen.application.QuavafenApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryService extends BaseNetRequest {
    /**
     * Created on the first getInstance call; nothing in this class clears it again.
     */
    private static DiscoveryService instance;

    public static DiscoveryService getInstance() {
        if (instance == null) {
            instance = new DiscoveryService();
        }
        return instance;
    }

    private DiscoveryService() {
    }

    /**
     * Asks the ad SDK for native ads for the feed placement. Results arrive later on the given
     * listener, which FeedLoader uses to join the ads with the feed.
     */
    public void requestBaiduAds(BaiduNative.BaiduNativeNetworkListener listener) {
        BaiduNative baiduNative = new BaiduNative(QuavafenApplication.getAppContext(), HeadlineConstants.AdIds.BAIDU_FEED_PLACE_ID, listener);
        RequestParameters parameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        baiduNative.makeRequest(parameters);
    }


    /**
     * Requests one page of a tab's home list. Page 1 asks for FIRST_PAGE_SIZE items and later
     * pages ask for PAGE_SIZE: pageId 1 sends page_size 26, and pageId 2 sends 20. The whole
     * response is parsed into HeadlineHomeBean and passed on without any content checks.
     */
    public void loadHomeList(int tabId, int pageId, final HomeCallback callback, Response.ErrorListener errorListener) {
        try {
            JSONObject params = baseParams();
            params.put("tab_id", tabId);
            params.put("pageid", pageId);
            params.put("ispage", 1);
            params.put("ua", ReactHeaderBuilder.userAgent(context));
            params.put("is_native",1);
            params.put("page_size",pageId==1?HeadlineConstants.PageConfig.FIRST_PAGE_SIZE:HeadlineConstants.PageConfig.PAGE_SIZE);
            // Endpoint 11 is the same one loadArticles uses; only the parameters differ.
            requestQueue.add(new JsonNetRequest(buildUrl(11), buildParams(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // With a null callback the response is dropped without being parsed.
                            if (callback != null) {
                                callback.onHomeLoaded(JSON.parseObject(response.toString(), HeadlineHomeBean.class));
                            }
                        }
                    }, errorListener));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a feed for the given article ids, or a feed without the articleids field when ids
     * is null or empty. Unlike loadHomeList, it sends no tab or page fields and always asks for
     * FIRST_PAGE_SIZE items.
     */
    public void loadArticles(String ids, final HomeCallback callback, Response.ErrorListener errorListener){
        try {
            JSONObject params = baseParams();
            params.put("ua", ReactHeaderBuilder.userAgent(context));
            params.put("is_native",1);
            params.put("page_size",HeadlineConstants.PageConfig.FIRST_PAGE_SIZE);
            if(!TextUtils.isEmpty(ids)){
                params.put("articleids",ids);
            }
            requestQueue.add(new JsonNetRequest(buildUrl(11), buildParams(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (callback != null) {
                                HeadlineHomeBean bean = JSON.parseObject(response.toString(), HeadlineHomeBean.class);
                                // A response with a null or empty tab list reaches neither
                                // listener. The error listener does not fire either, because the
                                // request itself succeeded.
                                if(bean!=null && bean.getTablist()!=null && !bean.getTablist().isEmpty()){
                                    callback.onHomeLoaded(bean);
                                }
                            }
                        }
                    }, errorListener));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the id and tag of at most five articles, starting at index start, as a JSON array
     * string in articleids to endpoint 58. Both listeners ignore the outcome. With 12 articles and
     * start 10, end is min(15, 12) = 12, so items 10 and 11 are sent. A start at or past the list
     * size sends nothing. articles must not be null.
     */
    public void reportArticleTags(int start,List<HeadlineHomeBean.ArticleBean> articles) {
        try {

            if (start<articles.size()) {

                int end = start + 5 > articles.size() ? articles.size() : (start + 5);
                JSONArray array = new JSONArray();
                for (int i = start; i < end; i++) {

                    JSONObject tag = new JSONObject();
                    tag.put("id", articles.get(i).getId());
                    tag.put("tag", articles.get(i).getTag());
                    array.put(tag);
                }
                JSONObject params = baseParams();
                params.put("articleids",array.toString());
                requestQueue.add(new JsonNetRequest(buildUrl(58), buildParams(params),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                            }
                        },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected String getServiceName() {
        return "discovery_service";
    }

    public void release() {

    }

    /**
     * Implemented by FeedLoader to receive the parsed feed from both load methods.
     */
    public interface HomeCallback {
        void onHomeLoaded(HeadlineHomeBean homeBean);
    }
}
