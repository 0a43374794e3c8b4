package com.quavafen.worth.main.data;

import com.alibaba.fastjson.JSON;
import com.quavafen.worth.main.model.WorthTag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the worth answers into beans.
 */
public class WorthDataParser {

    /**
     * The tags of a tab list, each with its id, name, offset and items; null for a null array.
     */
    public static ArrayList<WorthTag> parseTabList(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<WorthTag> list = new ArrayList<WorthTag>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(JSON.parseObject(obj.toString(), WorthTag.class));
            }
        }
        return list;
    }
}
