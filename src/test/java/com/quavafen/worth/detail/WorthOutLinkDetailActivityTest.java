/*
 * Tests the detail screen that shows one item from several shops: a chosen source with its title,
 * price, price form and page, plus a row for each other source. Each test starts the activity with
 * id, source type and a from extra against the Backend rule's server. startLoaded waits, by
 * running the looper, until the price status button is visible, which marks bound data. The tests
 * then check switching sources, the no-data retry, the price form and back handling, how followed
 * links are opened, and that closing destroys the web view.
 */
package com.quavafen.worth.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.RuntimeEnvironment;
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
                .putExtra(WorthOutLinkDetailActivity.EXTRA_ID, id)
                .putExtra(WorthOutLinkDetailActivity.EXTRA_SOURCE_TYPE, sourceType)
                .putExtra(WorthOutLinkDetailActivity.EXTRA_FROM, "test");
        controller = Robolectric.buildActivity(WorthOutLinkDetailActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * The price status button becoming visible is the sign that the server's answer was bound;
     * waitFor fails after 10 s.
     */
    private WorthOutLinkDetailActivity startLoaded(long id, int sourceType) throws Exception {
        final WorthOutLinkDetailActivity a = start(id, sourceType);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.price_status_button).getVisibility() == View.VISIBLE;
            }
        });
        return a;
    }

    @After
    public void destroy() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Checks the title, the suffix of the loaded page and the rows for the other sources. Each row
     * is one child with a name TextView. The count must match exactly and the names must come in
     * the given order, so the chosen source must not appear among them.
     */
    private static void assertShows(WorthOutLinkDetailActivity a, String title, String page, String... others) {
        assertEquals(title, text(a.getWindow().getDecorView(), R.id.toptitle));
        assertTrue(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl().endsWith(page));
        ViewGroup container = (ViewGroup) a.findViewById(R.id.otherSourceContainer);
        assertEquals(others.length, container.getChildCount());
        for (int i = 0; i < others.length; i++) {
            assertEquals(others[i], text(container.getChildAt(i), R.id.name));
        }
    }

    @Test
    public void detailBindsChosenSourceAndLoadsItsPage() throws Exception {
        WorthOutLinkDetailActivity a = startLoaded(101, 2);
        // With source 2 chosen, the other rows are sources 1 and 3 in that order.
        assertShows(a, "车载吸尘器（乙商城）", "/pages/worth_101_2.html", "甲商城", "丙商城");
        assertEquals("当前价格：¥179.00", text(a.getWindow().getDecorView(), R.id.currentSoucePrice));
        assertEquals("历史低价", text(a.getWindow().getDecorView(), R.id.price_status_button));
        // The server gives source 2 two price-form rows, and source 1 three (see the switching
        // test).
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.priceForm)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lowPriceTag).getVisibility());
    }

    @Test
    public void tappingAnotherSourceSwitchesToIt() throws Exception {
        WorthOutLinkDetailActivity a = startLoaded(101, 2);
        ((ViewGroup) a.findViewById(R.id.otherSourceContainer)).getChildAt(0).performClick();
        // The previously chosen source 2 rejoins the list in source order, ahead of source 3.
        assertShows(a, "车载吸尘器（甲商城）", "/pages/worth_101_1.html", "乙商城", "丙商城");
        assertEquals("当前价格：¥199.00", text(a.getWindow().getDecorView(), R.id.currentSoucePrice));
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.priceForm)).getChildCount());
    }

    @Test
    public void unknownIdShowsNoDataAndRetryAsksAgain() throws Exception {
        final WorthOutLinkDetailActivity a = start(999, 1);
        Callable<Boolean> noDataShows = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE;
            }
        };
        Backend.waitFor(noDataShows);
        // One server request for the first load; the retry must add a second.
        assertEquals(1, backend.server.requests.size());

        a.findViewById(R.id.car_no_data_retry).performClick();
        // Checked without idling, so the click hides the no-data view at once.
        assertEquals(View.GONE, a.findViewById(R.id.no_data_view).getVisibility());
        Backend.waitFor(noDataShows);
        assertEquals(2, backend.server.requests.size());
    }

    @Test
    public void priceButtonTogglesFormAndBackClosesItFirst() throws Exception {
        WorthOutLinkDetailActivity a = startLoaded(102, 1);
        View button = a.findViewById(R.id.price_status_button);
        View form = a.findViewById(R.id.priceContainer);
        // Each click toggles the price container between VISIBLE and GONE.
        button.performClick();
        assertEquals(View.VISIBLE, form.getVisibility());
        button.performClick();
        assertEquals(View.GONE, form.getVisibility());

        button.performClick();
        // With the form open, the first back only closes it and the screen stays; the second back
        // finishes.
        a.onBackPressed();
        assertEquals(View.GONE, form.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void followedLinksGetNeitherTheBridgeNorAComponentOfTheirChoice() throws Exception {
        WorthOutLinkDetailActivity a = startLoaded(101, 2);
        WebView webView = (WebView) a.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        // The Platform JavaScript interface is present on the item's own page.
        assertNotNull(web.getJavascriptInterface("Platform"));

        // The test sets a null hit-test result before the override call; it then expects the link
        // loaded in the same web view and the Platform interface removed.
        web.setHitTestResult(null);
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://shop.example/item/7");
        assertEquals("http://shop.example/item/7", web.getLastLoadedUrl());
        assertNull(web.getJavascriptInterface("Platform"));

        // This intent: URL names an activity of the app as its component. The started intent must
        // keep only the data from the scheme, with no component and the BROWSABLE category, so the
        // page cannot pick which activity opens it.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "intent://item/7#Intent;scheme=quavafenshop;"
                + "component=com.quavafen.quavafen/com.quavafen.account.LoginActivity;end");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("quavafenshop://item/7"), started.getData());
        assertNull(started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void closingTheScreenDestroysItsWebView() throws Exception {
        WorthOutLinkDetailActivity a = startLoaded(102, 1);
        WebView webView = (WebView) a.findViewById(R.id.webView);
        // This is the full pause, stop and destroy sequence. The controller is then cleared so
        // @After skips it.
        controller.pause().stop().destroy();
        controller = null;
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}
