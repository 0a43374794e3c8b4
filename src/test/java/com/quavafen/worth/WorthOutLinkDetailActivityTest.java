/*
 * Tests the worth detail screen against the stub server started by the Backend rule. Each test
 * starts the activity with an id and a source type, and Backend.waitFor idles the main looper
 * until the server's answer has been applied. The answer supplies the title, tips and page path.
 * Server request counts show that a retry asks again, and the progress checks pin how web progress
 * maps onto the bar.
 */
package com.quavafen.worth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavafen.quavafen.R;
import com.quavafen.testing.Backend;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WorthOutLinkDetailActivityTest {

    @Rule
    public Backend backend = new Backend();

    private ActivityController<WorthOutLinkDetailActivity> controller;

    private WorthOutLinkDetailActivity start(long id, int sourceType) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setClassName("com.quavafen.quavafen", WorthOutLinkDetailActivity.class.getName())
                .putExtra(WorthOutLinkDetailActivity.KEY_ID, id)
                .putExtra(WorthOutLinkDetailActivity.KEY_SOURCE_TYPE, sourceType);
        controller = Robolectric.buildActivity(WorthOutLinkDetailActivity.class, intent).setup();
        return controller.get();
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    private static String text(WorthOutLinkDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A loaded URL on the web view is taken as the sign that the answer arrived; waitFor fails
     * after 10 s otherwise.
     */
    private WorthOutLinkDetailActivity startLoaded(long id, int sourceType) throws Exception {
        final WorthOutLinkDetailActivity a = start(id, sourceType);
        final ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webView));
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web.getLastLoadedUrl() != null;
            }
        });
        return a;
    }

    @Test
    public void knownIdShowsTitleAndTipsAndLoadsUrl() throws Exception {
        // Id 101 with source type 2 names one source of one item on the server; the title and the
        // page path worth_101_2 follow from that pair.
        WorthOutLinkDetailActivity a = startLoaded(101, 2);
        assertEquals("车载吸尘器（乙商城）", text(a, R.id.toptitle));
        assertEquals("价格以商城页面为准", text(a, R.id.bottomTips));
        // Only the path is checked, because the base URL is the server's address chosen at run
        // time.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/pages/worth_101_2.html"));
        assertEquals(View.GONE, a.findViewById(R.id.page_progressbar).getVisibility());
    }

    @Test
    public void unknownIdShowsNoDataAndRetryAsksAgain() throws Exception {
        // 999 is an id the server has no item for, which leads to the no-data view.
        final WorthOutLinkDetailActivity a = start(999, 1);
        Callable<Boolean> noDataShows = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE;
            }
        };
        Backend.waitFor(noDataShows);
        // The server records each request, so the retry must raise the count from 1 to 2.
        assertEquals(1, backend.server.requests.size());

        a.findViewById(R.id.car_no_data_retry).performClick();
        // This is checked right after the click, without idling, so the no-data view must be
        // hidden synchronously.
        assertEquals(View.GONE, a.findViewById(R.id.no_data_view).getVisibility());
        Backend.waitFor(noDataShows);
        assertEquals(2, backend.server.requests.size());
    }

    @Test
    public void progressIsHalfBeforeFirst100AndCappedAt95UntilPageFinishes() throws Exception {
        WorthOutLinkDetailActivity a = startLoaded(102, 1);
        WebView webView = (WebView) a.findViewById(R.id.webView);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
        shadowOf(Looper.getMainLooper()).idle();
        // Before any 100 has been seen, the bar shows half the reported value: 60 gives 30.
        assertEquals(30, a.progressBar.getProgress());

        a.updateProgress(100);
        // Sets a known start of 92 after the first 100; from there a report of 40 must give 94 and
        // a report of 100 must give 95, the cap while the page is unfinished.
        a.progressBar.setProgress(92);
        a.updateProgress(40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(94, a.progressBar.getProgress());
        a.updateProgress(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(95, a.progressBar.getProgress());

        // Unlike updateProgress(100), the chrome client's 100 ends the load: the bar is hidden and
        // the web view shown.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, a.progressBar.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
