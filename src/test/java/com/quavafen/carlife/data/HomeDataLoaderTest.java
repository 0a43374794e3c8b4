/*
 * Runs HomeDataLoader against the Backend rule's stub server and collects every callback into one
 * list. await polls until the list holds a given count, so each load finishes before the test
 * changes the server. The cases show that an unknown service position, an unknown tag, an error
 * payload and an unreachable server each end in onEmpty.
 */
package com.quavafen.carlife.data;

import static org.junit.Assert.assertEquals;

import com.quavafen.base.net.BaseNetRequest;
import com.quavafen.carlife.list.model.ListItem;
import com.quavafen.server.StubServer;
import com.quavafen.testing.Backend;
import com.quavafen.worth.main.model.WorthTag;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The loader's branches that the car-life home's tests do not reach.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDataLoaderTest {

    @Rule
    public Backend backend = new Backend();

    private final HomeDataLoader loader = new HomeDataLoader();
    /**
     * Filled by the callbacks and read by await's poll; its toString is what the assertions
     * compare.
     */
    private final List<Object> got = new ArrayList<Object>();

    private void await(final int count) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got.size() >= count;
            }
        });
    }

    @Test
    public void unknownServicePositionEndsInOnEmpty() throws Exception {
        // The expected empty@5 shows that the second argument is the position handed back to
        // onEmpty.
        loader.loadServiceItem(7, 5, new HomeDataLoader.ItemCallback() {
            @Override
            public void onItemLoaded(ListItem item, int pos) {
                got.add(item.getId() + "@" + pos);
            }

            @Override
            public void onEmpty(int pos) {
                got.add("empty@" + pos);
            }
        });
        await(1);
        assertEquals("[empty@5]", got.toString());
    }

    @Test
    public void unknownTagErrorPayloadOrNetworkErrorEndsInOnEmpty() throws Exception {
        HomeDataLoader.DiscoveryCallback discovery = new HomeDataLoader.DiscoveryCallback() {
            @Override
            public void onLoaded(ArrayList<WorthTag> tags) {
                got.add(tags.size());
            }

            @Override
            public void onEmpty() {
                got.add("empty");
            }
        };
        // The three calls reach onEmpty by different routes: this one through the unknown tag, the
        // next through the error payload, and the last through the stopped server.
        loader.loadDiscovery(0, 99, discovery);
        await(1);
        // The server is stopped before register and restarted, and the base URL property is set to
        // what start returns, so the replacement discovery handler serves the next call.
        backend.server.stop();
        backend.server.register("/discovery_service/", new StubServer.Service() {
            @Override
            public void handle(HttpExchange exchange, Map<String, String> query, JSONObject body) throws Exception {
                StubServer.send(exchange, 200, "{\"error\":\"busy\"}");
            }
        });
        System.setProperty(BaseNetRequest.BASE_URL_PROPERTY, backend.server.start());
        loader.loadDiscovery(3, 11, discovery);
        await(2);
        // With the server down, the request fails on the network.
        backend.server.stop();
        loader.loadDiscovery(3, 11, discovery);
        await(3);
        assertEquals("[empty, empty, empty]", got.toString());
    }
}
