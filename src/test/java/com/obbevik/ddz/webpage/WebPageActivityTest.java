/*
 * Robolectric tests of WebPageActivity's URL loading, download failure handling and back button,
 * run against its WebView through ShadowWebView. open() starts a plain host activity, lets
 * Companion.start fire the intent from it, then builds the page from that captured intent and
 * keeps it in the page field for the assertions.
 */
package com.obbevik.ddz.webpage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import com.obbevik.ddz.Flow;
import com.obbevik.ddz.R;
import com.obbevik.ddz.cnst.WeiShang;
import com.obbevik.ddz.splash.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {
    private WebPageActivity page;

    private ShadowWebView open(String link) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebPageActivity.Companion.start(from, link, "", "", false, true);
        // getNextStartedActivity gives the intent that start() fired, so the page is built with
        // the same extras it would receive.
        page = Robolectric.buildActivity(WebPageActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webview));
    }

    @Test
    public void httpLinksLoadAsGivenAndPathsUnderTheBaseLink() {
        assertEquals("https://www.example.com/a", open("https://www.example.com/a").getLastLoadedUrl());
        // A bare path is expected to load appended to BASE_LINK.
        assertEquals(WeiShang.Companion.getBASE_LINK() + SplashActivity.LINK_YSTK, open(SplashActivity.LINK_YSTK).getLastLoadedUrl());
    }

    @Test
    public void aDownloadNoAppOpensIsToldInsteadOfCrashing() {
        ShadowWebView web = open("https://www.example.com/a");
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent, so the download's intent fails and the page must show a toast and
        // stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        web.getDownloadListener().onDownloadStart("blob:https://www.example.com/1", "ua", "", "image/png", 10);
        assertEquals("没有可以打开此下载的应用", Flow.toast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void backWalksThePagesBeforeClosing() {
        ShadowWebView web = open("http://www.example.com/a");
        // The shadow's back navigation follows only entries pushed by hand, so each load is pushed
        // here.
        web.pushEntryToHistory(web.getLastLoadedUrl());
        WebView view = page.findViewById(R.id.webview);
        // A tel: link is expected to be consumed without loading, while the https link is loaded
        // by the page itself.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:100"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.example.com/b"));
        assertEquals("https://www.example.com/b", web.getLastLoadedUrl());
        web.pushEntryToHistory(web.getLastLoadedUrl());
        page.findViewById(R.id.iv_back_title).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        // With one entry left, the second click is expected to finish the page, and the goBack
        // count stays at 1.
        page.findViewById(R.id.iv_back_title).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(page.isFinishing());
    }
}
