package com.quavafen.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The React Native service (rn_service), answering from rn_service.json:
 * - servlet funid 1: the bundle info (version, status, url) of the body's pkgName; an unknown
 *   package is HTTP 404;
 * - servlet funid 2: takes the body's error report and keeps it in reports;
 * - bundle/NAME (GET): the bundle file NAME that lies beside this class, or HTTP 404.
 */
public class RnService implements StubServer.Service {

    /**
     * The error reports taken, in order.
     */
    public static final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());

    @Override
    public void handle(HttpExchange exchange, Map<String, String> query, JSONObject body) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/rn_service/bundle/")) {
            String name = path.substring("/rn_service/bundle/".length());
            InputStream in = name.contains("/") ? null : StubServer.class.getResourceAsStream(name);
            if (in == null) {
                StubServer.send(exchange, 404, "{\"error\":\"no bundle " + name + "\"}");
                return;
            }
            StubServer.send(exchange, 200, "application/javascript", StubServer.readAll(in));
        } else if ("1".equals(query.get("funid"))) {
            JSONObject info = StubServer.data(exchange, "rn_service.json").getJSONObject("packages")
                    .optJSONObject(body.optString("pkgName"));
            if (info == null) {
                StubServer.send(exchange, 404, "{\"error\":\"unknown package\"}");
                return;
            }
            StubServer.send(exchange, 200, info.toString());
        } else if ("2".equals(query.get("funid")) && body.has("report")) {
            reports.add(body.getJSONObject("report"));
            StubServer.send(exchange, 200, "{\"result\":0}");
        } else {
            StubServer.send(exchange, 404, "{\"error\":\"unknown funid\"}");
        }
    }
}
