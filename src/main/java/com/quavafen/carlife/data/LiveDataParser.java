package com.quavafen.carlife.data;

import com.alibaba.fastjson.JSON;
import com.quavafen.carlife.badge.BadgeInfo;
import com.quavafen.carlife.bean.ServiceItemInfo;
import com.quavafen.carlife.list.model.AdItem;
import com.quavafen.carlife.list.model.ListItem;
import com.quavafen.gift.CommonBannerInfo;
import com.quavafen.gift.HeadlinesBannerInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the arrays of the live-service answers into beans. Each method gives null for a null
 * array; entries that are no JSON object are skipped.
 */
public class LiveDataParser {

    public static final int HEADLINE_TYPE_TODAY = 1;
    public static final int HEADLINE_TYPE_CHEWU = 2;

    /**
     * Maps each object of the array to a bean of the given class, by its field names.
     */
    public static <T> ArrayList<T> parseList(JSONArray array, Class<T> cls) {
        if (array == null) {
            return null;
        }
        ArrayList<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(JSON.parseObject(obj.toString(), cls));
            }
        }
        return list;
    }

    public static ArrayList<ServiceItemInfo> parseServiceItems(JSONArray array) {
        return parseList(array, ServiceItemInfo.class);
    }

    /**
     * The badges of service items: the "badge" object of each entry that has one, with the
     * entry's action and value.
     */
    public static ArrayList<BadgeInfo> parseBadges(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<BadgeInfo> list = new ArrayList<BadgeInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            JSONObject badgeObj = obj == null ? null : obj.optJSONObject("badge");
            if (badgeObj != null) {
                ServiceItemInfo item = JSON.parseObject(obj.toString(), ServiceItemInfo.class);
                BadgeInfo badge = JSON.parseObject(badgeObj.toString(), BadgeInfo.class);
                badge.setAction(item.getAction());
                badge.setValue(item.getValue());
                list.add(badge);
            }
        }
        return list;
    }

    /**
     * The badges of the main tabs: each entry holds action, value, type and text.
     */
    public static ArrayList<BadgeInfo> parseTabBadges(JSONArray array) {
        ArrayList<BadgeInfo> list = parseList(array, BadgeInfo.class);
        if (list != null) {
            for (BadgeInfo badge : list) {
                badge.setMainTab(true);
            }
        }
        return list;
    }

    public static ArrayList<CommonBannerInfo> parseBanners(JSONArray array) {
        return parseList(array, CommonBannerInfo.class);
    }

    /**
     * Headlines of one list, each marked with that list's type.
     */
    public static ArrayList<HeadlinesBannerInfo> parseHeadlines(JSONArray array, int type) {
        ArrayList<HeadlinesBannerInfo> list = parseList(array, HeadlinesBannerInfo.class);
        if (list != null) {
            for (HeadlinesBannerInfo headline : list) {
                headline.setType(type);
            }
        }
        return list;
    }

    public static ArrayList<AdItem> parseProducts(JSONArray array) {
        return parseList(array, AdItem.class);
    }

    public static ArrayList<ListItem> parseReadingList(JSONArray array) {
        return parseList(array, ListItem.class);
    }
}
