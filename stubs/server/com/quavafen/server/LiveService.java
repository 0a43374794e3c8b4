package com.quavafen.server;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live service (live_service/servlet), answering from live_service.json and, for the home's
 * worth tags, discovery.json:
 * - funid 1 with pageid: the home stored under that pageid (HTTP 500 when the data has none), the
 *   first page of each worth tag, and the reading page that reading_pageid names (0 when left out);
 *   a home for a city (the common header's "city") out of reading_cities has an empty reading list;
 * - funid 1 with reading_pageid alone: that reading page;
 * - funid 36: "list" with the service item stored for style and pos, or an empty list.
 * A reading page holds reading_page_size rows and the next reading_pageid, none on the last page.
 */
public class LiveService implements StubServer.Service {

    @Override
    public void handle(HttpExchange exchange, Map<String, String> query, JSONObject body) throws Exception {
        JSONObject data = StubServer.data(exchange, "live_service.json");
        JSONObject answer = new JSONObject();
        if ("36".equals(query.get("funid"))) {
            JSONArray list = new JSONArray();
            JSONArray items = data.getJSONArray("service_items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject entry = items.getJSONObject(i);
                if (entry.getInt("style") == body.optInt("style") && entry.getInt("pos") == body.optInt("pos")) {
                    list.put(entry.getJSONObject("item"));
                }
            }
            answer.put("list", list);
        } else if ("1".equals(query.get("funid"))) {
            if (body.has("pageid")) {
                answer = data.getJSONObject("homes").optJSONObject(String.valueOf(body.getInt("pageid")));
                if (answer == null) {
                    StubServer.send(exchange, 500, "{\"error\":\"no home for this pageid\"}");
                    return;
                }
                answer.put("tablist", DiscoveryService.firstPages(StubServer.data(exchange, "discovery.json")));
            }
            String city = body.getJSONObject("phead").optString("city");
            if (!contains(data.getJSONArray("reading_cities"), city)) {
                answer.put("readinglist", new JSONArray());
            } else {
                readingPage(data, body.optInt("reading_pageid", 0), answer);
            }
        } else {
            StubServer.send(exchange, 404, "{\"error\":\"unknown funid\"}");
            return;
        }
        StubServer.send(exchange, 200, answer.toString());
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static void readingPage(JSONObject data, int page, JSONObject answer) throws JSONException {
        JSONArray rows = data.getJSONArray("readinglist");
        int size = data.getInt("reading_page_size");
        JSONArray list = new JSONArray();
        for (int i = page * size; i < Math.min(rows.length(), (page + 1) * size); i++) {
            list.put(rows.get(i));
        }
        answer.put("readinglist", list);
        if ((page + 1) * size < rows.length()) {
            answer.put("reading_pageid", page + 1);
        }
    }
}
