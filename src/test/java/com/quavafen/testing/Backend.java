package com.quavafen.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavafen.base.net.BaseNetRequest;
import com.quavafen.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

/**
 * Runs the replacement server for a test and points the base-URL setting at it.
 */
public class Backend extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = new StubServer();
        System.setProperty(BaseNetRequest.BASE_URL_PROPERTY, server.start());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(BaseNetRequest.BASE_URL_PROPERTY);
    }

    /**
     * Runs the main looper until the condition holds, as answers arrive from other threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
