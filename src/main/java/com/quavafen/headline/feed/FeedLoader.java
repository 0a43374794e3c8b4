/*
 * Joins a feed request and a native ad request that run at the same time, and reports one combined
 * result. Each load method starts both requests. The feed and ad listeners store their results in
 * the shared fields homeBean, nativeAds and adFailed, and deliverIfReady calls onLoaded only once
 * the feed has arrived and the ad request has either returned or failed. After delivery the join
 * state is reset for the next load. An empty feed list or a network error goes to onError instead.
 */
package com.quavafen.headline.feed;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.quavafen.android.volley.VolleyError;
import com.quavafen.android.volley.Response;
import com.quavafen.headline.HeadlineException;
import com.quavafen.headline.model.HeadlineHomeBean;

import java.util.ArrayList;
import java.util.List;

public class FeedLoader {
    private LoadCallback callback;
    private HeadlineHomeBean homeBean;
    private List<NativeResponse> nativeAds;
    /**
     * True after the ad request fails, which lets the feed be delivered without ads.
     */
    private boolean adFailed;

    public interface LoadCallback{
        void onLoaded(HeadlineHomeBean homeBean);
        void onError(Exception error);
    }

    public FeedLoader(LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts the feed and ad requests together; their results may arrive in either order.
     */
    public void loadHomeFeed(int tabId,int page){
        DiscoveryService.getInstance().loadHomeList(tabId,page,homeListener,errorListener);
        DiscoveryService.getInstance().requestBaiduAds(adListener);
    }

    public void loadArticlesFeed(String ids){
        DiscoveryService.getInstance().loadArticles(ids,homeListener,errorListener);
        DiscoveryService.getInstance().requestBaiduAds(adListener);
    }

    private DiscoveryService.HomeCallback homeListener = new DiscoveryService.HomeCallback(){

        @Override
        public void onHomeLoaded(HeadlineHomeBean homeBean) {
            // A null or empty list is reported as HeadlineException(1), and no feed is stored for
            // the join.
            if(homeBean.getList()!=null && !homeBean.getList().isEmpty()){
                FeedLoader.this.homeBean = homeBean;
                deliverIfReady();

            }else{
                callback.onError(new HeadlineException(1));
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // A network failure of the feed request goes straight to the caller; any ad result
            // already stored stays in place.
            callback.onError(volleyError);
        }
    };

    private BaiduNative.BaiduNativeNetworkListener adListener = new BaiduNative.BaiduNativeNetworkListener() {
        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            adFailed = true;
            deliverIfReady();
        }

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            nativeAds = list;
            adFailed = false;
            deliverIfReady();
        }
    };

    // Delivers the feed once the list is loaded and the ad request has either failed or returned
    private void deliverIfReady(){
        if(homeBean!=null && (adFailed || nativeAds!=null)){
            // When the ad request failed, nativeAds can be null at this point. The bean gets its
            // own copy, as resetState clears this list.
            homeBean.setBaiduAdlist(nativeAds == null ? null : new ArrayList<>(nativeAds));
            callback.onLoaded(homeBean);
            resetState();
        }
    }

    /**
     * Returns the join to empty, so the next delivery has to wait for a fresh feed and a fresh ad
     * outcome.
     */
    private void resetState(){
        homeBean = null;
        if(nativeAds!=null){
            nativeAds.clear();
        }
        nativeAds = null;
        adFailed = false;
    }

    /**
     * Drops any stored feed or ad result, so a response that arrives afterwards must be paired
     * with a new counterpart before anything is delivered.
     */
    public void clear(){
        resetState();
    }
}
