/*
 * Groups the constants for feed paging and ad placement ids; DiscoveryService reads the page sizes
 * and the feed placement id.
 */
package com.quavafen.headline.config;

public interface HeadlineConstants {

    interface PageConfig{
        int PRELOAD_COUNT = 6;
        int SMALL_PRELOAD_COUNT = 4;
        int FIRST_PAGE_SIZE = 26;
        int PAGE_SIZE = 20;
    }

    interface AdIds{
        String BAIDU_FEED_PLACE_ID = "5510694";
        String BAIDU_SECOND_PLACE_ID="5522176";
    }


}
