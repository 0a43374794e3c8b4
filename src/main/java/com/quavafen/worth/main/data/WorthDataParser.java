package com.quavafen.worth.main.data;

import com.quavafen.carlife.data.LiveDataParser;
import com.quavafen.worth.main.model.WorthTag;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Turns the worth answers into beans.
 */
public class WorthDataParser {

    /**
     * The tags of a tab list, each with its id, name, offset and items; null for a null array.
     */
    public static ArrayList<WorthTag> parseTabList(JSONArray array) {
        return LiveDataParser.parseList(array, WorthTag.class);
    }
}
