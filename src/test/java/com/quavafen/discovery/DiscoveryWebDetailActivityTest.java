/*
 * Drives the discovery web detail activity under Robolectric, starting it with title, content and
 * URL extras and inspecting the shadow WebView. Given content is shown as data. Blank or missing
 * content makes the page load the URL with a phead header. A finished page becomes visible and
 * stops the load timeout. If the timeout fires first, the no-data view shows, a late finish is
 * ignored, and retry loads the page again with the progress bar back.
 */
package com.quavafen.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.quavafen.base.net.BaseNetRequest;
import com.quavafen.carlife.util.CarLifeNavigator;
import com.quavafen.quavafen.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryWebDetailActivityTest {

    private static final String URL = "http://localhost/discovery/7.html";

    private DiscoveryWebDetailActivity start(String content) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setClassName("com.quavafen.quavafen", DiscoveryWebDetailActivity.class.getName())
                .putExtra("key_detail_title", "Title")
                .putExtra("key_detail_content", content)
                .putExtra("key_detail_url", URL);
        // setup runs create through resume, so the load has already started when the activity is
        // returned.
        return Robolectric.buildActivity(DiscoveryWebDetailActivity.class, intent).setup().get();
    }

    private static int visibility(DiscoveryWebDetailActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void shareOfThePageTheHomeOpensSendsItsLink() {
        Intent intent = CarLifeNavigator.getPageIntent(RuntimeEnvironment.getApplication(), "Title", URL);
        DiscoveryWebDetailActivity a = Robolectric.buildActivity(DiscoveryWebDetailActivity.class, intent).setup().get();
        a.findViewById(R.id.share).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, and its text is the title, a
        // space and the URL.
        Intent sent = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Title " + URL, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contentIsShownWithoutFetching() {
        ShadowWebView web = shadowOf(start("<p>hello</p>").webView);
        assertEquals("<p>hello</p>", web.getLastLoadDataWithBaseURL().data);
        // A null last loaded URL shows that the URL was never fetched when content was given.
        assertNull(web.getLastLoadedUrl());
    }

    @Test
    public void urlIsLoadedWithPhead() {
        // Content of a single space counts as empty, so the page falls back to loading the URL.
        ShadowWebView web = shadowOf(start(" ").webView);
        assertEquals(URL, web.getLastLoadedUrl());
        // The header value must equal BaseNetRequest's current phead string.
        assertEquals(BaseNetRequest.getPhead().toString(), web.getLastAdditionalHttpHeaders().get("phead"));
    }

    @Test
    public void finishedPageShowsAndCancelsTimeout() {
        DiscoveryWebDetailActivity a = start(null);
        WebView webView = a.webView;
        // The web view stays INVISIBLE until a page finishes.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        // Both the page finish and progress 100 arrive before the clock moves, so the page must
        // already be shown and the timeout stopped.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        // Idling 31 seconds goes past the 30 seconds that fire the timeout in the next test, which
        // proves the timeout was cancelled here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, visibility(a, R.id.progressbar));
        assertEquals(View.GONE, visibility(a, R.id.no_data_view));
    }

    @Test
    public void timeoutShowsNoDataAndRetryLoadsAgain() {
        DiscoveryWebDetailActivity a = start("<p>hello</p>");
        ShadowWebView web = shadowOf(a.webView);
        ShadowWebView.LoadDataWithBaseURL first = web.getLastLoadDataWithBaseURL();
        // With no finish event, 30 seconds is enough for the timeout to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, visibility(a, R.id.no_data_view));
        assertEquals(View.INVISIBLE, a.webView.getVisibility());
        assertEquals(View.GONE, visibility(a, R.id.progressbar));
        // a late page end does not undo the timeout
        web.getWebChromeClient().onProgressChanged(a.webView, 100);
        assertEquals(View.INVISIBLE, a.webView.getVisibility());

        a.findViewById(R.id.car_no_data_retry).performClick();
        // Retry must make a new loadDataWithBaseURL call, seen as a different recorded object.
        assertNotSame(first, web.getLastLoadDataWithBaseURL());
        assertEquals(View.GONE, visibility(a, R.id.no_data_view));
        assertEquals(View.VISIBLE, visibility(a, R.id.progressbar));
    }
}
