package com.quavafen.carlife.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The animated icon of an operate message: the URLs of its frames ("actions"), how many frames
 * make it ("frame_count") and the time of each frame in ms ("frame_interval", empty for the
 * default).
 */
public class OperateInfo {

    private ArrayList<String> actions = new ArrayList<String>();
    private int frameCount;
    private String frameInterval;

    /**
     * Takes the values of the JSON in place of its own and gives itself back.
     */
    public OperateInfo parse(JSONObject json) {
        actions = new ArrayList<String>();
        JSONArray array = json.optJSONArray("actions");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                actions.add(array.optString(i));
            }
        }
        frameCount = json.optInt("frame_count");
        frameInterval = json.optString("frame_interval");
        return this;
    }

    public ArrayList<String> getActions() {
        return actions;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public String getFrameInterval() {
        return frameInterval;
    }
}
