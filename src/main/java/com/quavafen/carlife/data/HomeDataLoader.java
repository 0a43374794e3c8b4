/*
 * Loads the home screen's data from the server and delivers it to callbacks supplied by the
 * caller, always on the main thread. Each load method builds a parameter object and sends it
 * through the inherited request queue or the WorthRequestManager. The JSON answer is parsed on the
 * response thread, and only the callback call is posted to mainHandler. The home and reading-list
 * requests share paging state: each of their answers overwrites readingPageId, and the home answer
 * also overwrites the inherited pageId, so later calls send whatever the last answer returned.
 * Requests are tagged with this loader so release can cancel them, drop pending posts and
 * unregister added location listeners.
 */
package com.quavafen.carlife.data;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavafen.base.net.JsonNetRequest;
import com.quavafen.base.net.RequestQueueProvider;
import com.quavafen.carlife.badge.BadgeInfo;
import com.quavafen.carlife.bean.ServiceItemInfo;
import com.quavafen.carlife.header.HeaderInfo;
import com.quavafen.carlife.list.model.AdItem;
import com.quavafen.carlife.list.model.ListItem;
import com.quavafen.carlife.live.LivePageBase;
import com.quavafen.carlife.prefs.CarlifePreferences;
import com.quavafen.common.util.DeviceUtils;
import com.quavafen.gift.CommonBannerInfo;
import com.quavafen.gift.HeadlinesBannerInfo;
import com.quavafen.location.manager.LocationManager;
import com.quavafen.reactnative.bean.RnLaunchParams;
import com.quavafen.worth.main.WorthRequestManager;
import com.quavafen.worth.main.data.WorthDataParser;
import com.quavafen.worth.main.model.WorthTag;
import com.quavafen.worth.utils.WorthUrlUtils;

import java.util.ArrayList;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeDataLoader extends LivePageBase {
    /**
     * Next reading page to ask for, where -1 means none. requestHomeData sends it only when it is
     * 0 or more, and loadReadingList does nothing while it is negative. Both overwrite it from
     * reading_pageid in each answer, falling back to -1 when the key is missing.
     */
    private int readingPageId = -1;
    /**
     * Handler on the main looper. Every callback in this class runs through it, and release clears
     * its queue.
     */
    private Handler mainHandler;
    private LocationManager locationService = LocationManager.getInstance(context);
    /**
     * The listeners registered through addLocationListener, taken off again by release.
     */
    private ArrayList<LocationManager.LocationListener> locationListeners = new ArrayList<LocationManager.LocationListener>();

    /**
     * The pos argument is the one passed to loadServiceItem.
     */
    public interface ItemCallback {
        /**
         * Called with the first element of the parsed list only.
         */
        void onItemLoaded(ListItem item, int pos);
        /**
         * Called when the list is null or empty, when the request fails, or when building it
         * throws.
         */
        void onEmpty(int pos);
    }

    /**
     * Receives each page fetched by loadReadingList. onFailure covers both network errors and
     * exceptions while building the request. Nothing is called when there is no next page or no
     * queue.
     */
    public interface ListCallback {
        void onLoaded(ArrayList<ListItem> items);
        void onFailure();
    }

    public interface HomeCallback {
        /**
         * Gets every part of the home answer in one call. launchConfig is null unless the answer
         * carries both rn_main_block and an rn_param object that holds a launchParams object.
         */
        void onLoaded(ArrayList<CommonBannerInfo> bannerList, String toutiaoUrl,
                      ArrayList<HeadlinesBannerInfo> todayList, ArrayList<ServiceItemInfo> bigIconList,
                      ArrayList<ServiceItemInfo> iconList, ArrayList<ServiceItemInfo> aroundList,
                      String adH5, ArrayList<AdItem> prodList, ArrayList<BadgeInfo> badgeList,
                      ArrayList<WorthTag> refList, ArrayList<ListItem> readingList, int adDisplayType,
                      String moreAction, ArrayList<HeadlinesBannerInfo> chewuBanner,
                      boolean isChewuModuleShown, boolean isBindCar,
                      @Nullable HeaderInfo launchConfig);

        /**
         * Receives the Volley error, or the exception thrown while building the request.
         */
        void onError(Exception e);
    }

    public interface DiscoveryCallback {
        void onLoaded(ArrayList<WorthTag> items);

        /**
         * Used both for an empty or missing tab list and for a network error, so both cases reach
         * this same method.
         */
        void onEmpty();
    }

    /**
     * The inherited queue is assigned here. If the provider returns null, every method that checks
     * requestQueue sends nothing.
     */
    public HomeDataLoader() {
        requestQueue = RequestQueueProvider.getRequestQueue(context);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public int getReadingPageId() {
        return readingPageId;
    }

    /**
     * The listener is recorded as well as registered, because release unregisters only the
     * listeners kept in this list.
     */
    public void addLocationListener(LocationManager.LocationListener listener) {
        locationListeners.add(listener);
        locationService.registerListener(listener);
    }


    /**
     * Does the same as requestHomeData.
     */
    public void loadHomeData(HomeCallback callback) {
        requestHomeData(callback);
    }

    public void requestHomeData(final HomeCallback callback) {
        // Uses the same funid 1 URL as loadReadingList; the two requests differ only in the
        // parameters sent.
        String url = buildUrl(1);

        try {
            JSONObject params = newParams();
            // pageId starts at 0 and afterwards holds the pageid of the last answer, or -1 if that
            // answer had none.
            params.put("pageid", pageId);
            // Example: after an answer with reading_pageid 2, the next home request also asks for
            // reading page 2. After an answer without it, the key is left out.
            if (readingPageId >= 0) {
                params.put("reading_pageid", readingPageId);
            }

            // Without a queue nothing is sent and the callback is never called.
            if (requestQueue != null) {
                final JsonNetRequest request = new JsonNetRequest(url,
                        encodeParams(params),
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                // Each icon array is parsed twice: once into service items here
                                // and again below into badges.
                                JSONArray bigJArray = response.optJSONArray("bigiconlist");
                                final ArrayList<ServiceItemInfo> bigIconList = LiveDataParser.parseServiceItems(bigJArray);
                                JSONArray iconJArray = response.optJSONArray("iconlist");
                                final ArrayList<ServiceItemInfo> iconList = LiveDataParser.parseServiceItems(iconJArray);
                                JSONArray arJArray = response.optJSONArray("arountlist");
                                final ArrayList<ServiceItemInfo> aroundList = LiveDataParser.parseServiceItems(arJArray);

                                ArrayList<BadgeInfo> bigbadgeList = LiveDataParser.parseBadges(bigJArray);
                                ArrayList<BadgeInfo> iconbadgeList = LiveDataParser.parseBadges(iconJArray);
                                ArrayList<BadgeInfo> aroundbadgeList = LiveDataParser.parseBadges(arJArray);
                                ArrayList<BadgeInfo> tabbadgeList = LiveDataParser.parseTabBadges(response.optJSONArray("tabbadgelist"));

                                // Badges are merged in a fixed order: big icons, icons, nearby
                                // items, then tabs. Null or empty parts are skipped, so the merged
                                // list may be empty but is never null.
                                final ArrayList<BadgeInfo> badgeList = new ArrayList<BadgeInfo>();
                                if (bigbadgeList != null && !bigbadgeList.isEmpty()) {
                                    badgeList.addAll(bigbadgeList);
                                }
                                if (iconbadgeList != null && !iconbadgeList.isEmpty()) {
                                    badgeList.addAll(iconbadgeList);
                                }
                                if (aroundbadgeList != null && !aroundbadgeList.isEmpty()) {
                                    badgeList.addAll(aroundbadgeList);
                                }
                                if (tabbadgeList != null && !tabbadgeList.isEmpty()) {
                                    badgeList.addAll(tabbadgeList);
                                }

                                final ArrayList<CommonBannerInfo> bannerList = LiveDataParser.parseBanners(response.optJSONArray("bannerlist"));

                                // A missing or non-positive banner_scroll_time leaves the stored
                                // preference unchanged.
                                double bannerScrollTime = response.optDouble("banner_scroll_time", 0.0);
                                if (bannerScrollTime > 0) {
                                    CarlifePreferences.setBannerScrollTime(context, bannerScrollTime);
                                }

                                final String toutiaoUrl = response.optString("chezhutoutiaourl");
                                // Gives -1 when show_ad is missing.
                                final int adType = response.optInt("show_ad", -1);
                                final ArrayList<HeadlinesBannerInfo> todayList = LiveDataParser.parseHeadlines(response.optJSONArray("todaylist"), LiveDataParser.HEADLINE_TYPE_TODAY);
                                final String adH5 = response.optString("adh5");

                                ArrayList<AdItem> prod_list = LiveDataParser.parseProducts(response.optJSONArray("prodlist"));
                                // Overwrites the inherited page id. A missing pageid gives -1,
                                // which makes isPageValid return false.
                                pageId = response.optInt("pageid", -1);

                                ArrayList<WorthTag> ref_list = WorthDataParser.parseTabList(response.optJSONArray("tablist"));
                                final ArrayList<ListItem> readingList = LiveDataParser.parseReadingList(response.optJSONArray("readinglist"));
                                readingPageId = response.optInt("reading_pageid", -1);
                                final String moreAction = response.optString("moreaction");

                                final ArrayList<HeadlinesBannerInfo> chewuList = LiveDataParser.parseHeadlines(response.optJSONArray("chewulist"), LiveDataParser.HEADLINE_TYPE_CHEWU);

                                // A missing show_chewu reads as 0, so the module counts as shown
                                // only for an explicit 1.
                                final boolean chewuModuleShown = response.optInt("show_chewu") == 1;
                                final boolean isBindCar = response.optInt("bind_car") != 1;

                                // Captured by the posted Runnable and passed to HeaderInfo as the
                                // result of isRn == 1.
                                int isRn = response.optInt("if_rn");
                                final JSONObject rnMainBlock = response.optJSONObject("rn_main_block");
                                final JSONObject rnParamObj = response.optJSONObject("rn_param");

                                // All parsing above runs on the response thread; only building the
                                // launch config and calling back happen on the main thread.
                                if (mainHandler != null) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (callback != null) {
                                                HeaderInfo launchConfig = null;
                                                if (rnMainBlock != null && rnParamObj != null) {
                                                    // optJSONObject returns null unless launchParams is
                                                    // a JSON object, so a string or array there leaves
                                                    // launchConfig null.
                                                    Object launchParams = rnParamObj.optJSONObject("launchParams");
                                                    if (launchParams != null) {
                                                        // The object is re-read and turned into text so
                                                        // fastjson can map it onto RnLaunchParams. The main
                                                        // block is attached afterwards as its own JSON
                                                        // string.
                                                        RnLaunchParams paramsObj = JSON.parseObject(rnParamObj.opt("launchParams").toString(), RnLaunchParams.class);
                                                        paramsObj.setMainBlockJson(rnMainBlock.toString());
                                                        launchConfig = new HeaderInfo(isRn == 1, paramsObj);
                                                    }
                                                }

                                                callback.onLoaded(bannerList, toutiaoUrl, todayList,
                                                        bigIconList, iconList, aroundList,
                                                        adH5, prod_list, badgeList, ref_list, readingList, adType,
                                                        moreAction, chewuList, chewuModuleShown, isBindCar, launchConfig);
                                            }
                                        }
                                    });
                                }

                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(final VolleyError e1) {

                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    if (callback != null) {
                                        callback.onError(e1);
                                    }
                                }
                            });
                        }
                    }

                });
                // The tag lets release cancel this request through cancelAll(this).
                request.setTag(this);
                requestQueue.add(request);
            }
        } catch (final Exception e) {

            // Reached when building the parameters or the request throws. The error is still
            // delivered through onError on the main thread.
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
            }
            e.printStackTrace();
        }
    }

    public void loadDiscovery(int pageIndex, int pageSize, final DiscoveryCallback callback) {
        // Discovery uses its own URL helper and request manager instead of the inherited queue and
        // buildUrl.
        String url = WorthUrlUtils.buildUrl("discovery_service/discovery");
        WorthRequestManager manager = WorthRequestManager.getInstance();

        try {
            manager.requestList(url, pageIndex, pageSize, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject json) {
                    // The tab list is read from inside the nested data object; an answer without
                    // one, such as an error payload, has no list.
                    JSONObject data = json.optJSONObject("data");
                    ArrayList<WorthTag> list = WorthDataParser.parseTabList(data == null ? null : data.optJSONArray("tablist"));
                    // Only a non-empty list reaches onLoaded. The list is parsed on the response
                    // thread and handed over as it is.
                    if (list != null && !list.isEmpty()) {
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onLoaded(list);
                                    }
                                }
                            });
                        }

                    } else {
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onEmpty();
                                    }
                                }
                            });
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network error is reported as onEmpty, because DiscoveryCallback has no
                    // failure method.
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onEmpty();
                                }
                            }
                        });
                    }
                }
            }).setTag(this);
        } catch (Exception e) {
            // An exception while sending is only printed, and the callback gets no call.
            e.printStackTrace();
        }
    }


    /**
     * 加载下一页阅读列表，仅在有有效的阅读页码时请求
     */
    public void loadReadingList(final ListCallback callback) {
        // Example: with readingPageId 3 the request asks for page 3. If the answer says 4, the
        // next call asks for 4. If the answer has no reading_pageid, the value becomes -1 and
        // later calls return without calling back.
        if (readingPageId >= 0) {
            String url = buildUrl(1);

            try {
                JSONObject params = newParams();
                // Only reading_pageid is sent, and this answer never touches pageId.
                params.put("reading_pageid", readingPageId);

                if (requestQueue != null) {
                    final JsonNetRequest request = new JsonNetRequest(url,
                            encodeParams(params),
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    final ArrayList<ListItem> readingList = LiveDataParser.parseReadingList(response.optJSONArray("readinglist"));
                                    // Updated on the response thread before the list is posted, so
                                    // a call made before onLoaded runs already uses the new page.
                                    readingPageId = response.optInt("reading_pageid", -1);

                                    if (mainHandler != null) {

                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (callback != null) {
                                                    callback.onLoaded(readingList);
                                                }
                                            }
                                        });
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (mainHandler != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onFailure();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    request.setTag(this);
                    requestQueue.add(request);
                }
            } catch (Exception e) {
                // Exceptions while building the request turn into onFailure on the main thread.
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches a single list item for one slot. style and pos go to the funid 36 URL together with
     * the device user agent, and pos is echoed back so the caller knows which slot the result
     * belongs to.
     */
    public void loadServiceItem(final int style, final int pos, final ItemCallback callback) {
        if (requestQueue != null) {
            try {
                JSONObject params = newParams();
                params.put("style", style);
                params.put("pos", pos);
                params.put("ua", DeviceUtils.getUserAgent(context));
                JsonNetRequest request = new JsonNetRequest(buildUrl(36),
                        encodeParams(params),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // The list key is parsed with the reading-list parser, and only
                                // its first element is used.
                                final ArrayList<ListItem> list = LiveDataParser.parseReadingList(response.optJSONArray("list"));
                                if (mainHandler != null) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                // Example: a list of three items yields
                                                // onItemLoaded(first item, pos), while a null or
                                                // empty list yields onEmpty(pos).
                                                if (list != null && !list.isEmpty()) {
                                                    callback.onItemLoaded(list.get(0), pos);
                                                } else {
                                                    callback.onEmpty(pos);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network errors, like the exceptions caught below, also end in
                                // onEmpty(pos), so every failure for the slot looks like an empty
                                // result.
                                if (mainHandler != null) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onEmpty(pos);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                request.setTag(this);
                requestQueue.add(request);
            } catch (final Exception e) {
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onEmpty(pos);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Cancels this loader's requests still under way, drops the answers already posted, and
     * takes its location listeners off the LocationManager.
     */
    public void release() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
        if (mainHandler != null) {
            // A null token removes every Runnable posted to this handler, so callbacks already
            // queued for the main thread never run after release.
            mainHandler.removeCallbacksAndMessages(null);
        }
        // Because the list is cleared after unregistering, a second release unregisters nothing
        // again, and listeners added later are tracked afresh.
        for (LocationManager.LocationListener listener : locationListeners) {
            locationService.unregisterListener(listener);
        }
        locationListeners.clear();
    }
}
