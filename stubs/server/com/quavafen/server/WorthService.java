package com.quavafen.server;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The worth detail service (worth_service/servlet?funid=1), a POST of the item's id and source_type
 * answering data with that item of worth_detail.json (its sources with their price points) and the
 * title and url of its source of that type, or of its first source when none has the type. Both
 * out-link detail screens send it. An unknown id answers 404 with an error.
 */
public class WorthService implements StubServer.Service {

    @Override
    public void handle(HttpExchange exchange, Map<String, String> query, JSONObject body) throws Exception {
        if (!"1".equals(query.get("funid"))) {
            StubServer.send(exchange, 404, "{\"error\":\"unknown funid\"}");
            return;
        }
        JSONArray items = StubServer.data(exchange, "worth_detail.json").getJSONArray("items");
        long id = body.getLong("id");
        int sourceType = body.getInt("source_type");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getLong("id") == id) {
                JSONArray sources = item.getJSONArray("sources");
                JSONObject chosen = sources.getJSONObject(0);
                for (int j = 0; j < sources.length(); j++) {
                    if (sources.getJSONObject(j).getInt("type") == sourceType) {
                        chosen = sources.getJSONObject(j);
                        break;
                    }
                }
                item.put("title", chosen.getString("title")).put("url", chosen.getString("url"));
                StubServer.send(exchange, 200, new JSONObject().put("data", item).toString());
                return;
            }
        }
        StubServer.send(exchange, 404, new JSONObject().put("error", "no item " + id).toString());
    }
}
