package com.quavafen.server;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The discovery service (discovery_service/discovery), a GET answering data.tablist from
 * discovery.json. The car-life home sends the tag's offset as pageIndex and the tag's id in the
 * pageSize slot; the answer holds that one tag with the page_size items from the offset on and
 * the offset after them (0 when its items end). An unknown tag gets an empty list.
 */
public class DiscoveryService implements StubServer.Service {

    @Override
    public void handle(HttpExchange exchange, Map<String, String> query, JSONObject body) throws Exception {
        JSONObject data = StubServer.data(exchange, "discovery.json");
        int offset = Integer.parseInt(query.get("pageIndex"));
        int tagId = Integer.parseInt(query.get("pageSize"));
        JSONArray tablist = new JSONArray();
        JSONArray tags = data.getJSONArray("tags");
        for (int i = 0; i < tags.length(); i++) {
            if (tags.getJSONObject(i).getInt("id") == tagId) {
                tablist.put(page(tags.getJSONObject(i), offset, data.getInt("page_size")));
            }
        }
        StubServer.send(exchange, 200, new JSONObject().put("data", new JSONObject().put("tablist", tablist)).toString());
    }

    private static JSONObject page(JSONObject tag, int offset, int size) throws JSONException {
        JSONArray items = tag.getJSONArray("items");
        JSONArray part = new JSONArray();
        int end = Math.min(items.length(), offset + size);
        for (int i = offset; i < end; i++) {
            part.put(items.get(i));
        }
        return new JSONObject().put("id", tag.getInt("id")).put("name", tag.getString("name"))
                .put("offset", end < items.length() ? end : 0).put("items", part);
    }

    /**
     * Every tag with its first page, as the home gives them.
     */
    static JSONArray firstPages(JSONObject data) throws JSONException {
        JSONArray tags = data.getJSONArray("tags");
        JSONArray list = new JSONArray();
        for (int i = 0; i < tags.length(); i++) {
            list.put(page(tags.getJSONObject(i), 0, data.getInt("page_size")));
        }
        return list;
    }
}
