/*
 * Tests the jump screen by starting it with a URL extra and then firing its web view's client
 * callbacks by hand through ShadowWebView, since Robolectric records loads but fetches nothing.
 * The cases cover an http URL shown once loaded, a URL of another app handed on to a resolving
 * activity, and a failed load with its retry.
 */
package com.quavafen.worth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.quavafen.quavafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WorthJumpActivityTest {

    /**
     * Never fetched; ShadowWebView only records it as the last loaded URL.
     */
    private static final String URL = "http://localhost/worth/jump.html";

    private WorthJumpActivity start(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setClassName("com.quavafen.quavafen", WorthJumpActivity.class.getName())
                .putExtra(WorthJumpActivity.KEY_URL, url);
        return Robolectric.buildActivity(WorthJumpActivity.class, intent).setup().get();
    }

    @Test
    public void httpUrlIsLoadedAndShownWhenFinished() {
        WorthJumpActivity a = start(URL);
        WebView webView = (WebView) a.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        assertEquals(URL, web.getLastLoadedUrl());
        assertEquals(View.INVISIBLE, webView.getVisibility());
        // The test fires both signals of a finished load, page finished and then progress 100;
        // only after them is the view expected visible and the bar gone.
        web.getWebViewClient().onPageFinished(webView, URL);
        web.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.progressbar).getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void urlOfAnotherAppIsHandedOn() {
        String url = "quavafenshop://item/7";
        Application app = RuntimeEnvironment.getApplication();
        // This registers an activity of another package for ACTION_VIEW on this URI, so the
        // package manager finds a handler for it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.shop";
        info.activityInfo.name = "ShopActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);

        // The screen is expected to finish at once and to start the resolved activity with the
        // same URI.
        assertTrue(start(url).isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse(url), started.getData());
    }

    @Test
    public void failedLoadShowsNoDataAndRetryLoadsAgain() {
        WorthJumpActivity a = start(URL);
        WebView webView = (WebView) a.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        web.getWebViewClient().onReceivedError(webView, -2, "failed", URL);
        web.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_view).getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.progressbar).getVisibility());

        // Loading about:blank first changes the last loaded URL, so the check below proves that
        // the retry loaded URL again rather than seeing the first load.
        webView.loadUrl("about:blank");
        a.findViewById(R.id.car_no_data_retry).performClick();
        assertEquals(URL, web.getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.no_data_view).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.progressbar).getVisibility());
    }
}
