/*
 * Checks that tapping a splash ad with a link opens BianminWebViewActivity, which loads that link
 * in a WebView with the app's script bridge attached. page finds the one WebView shown under the
 * screen's root view. It asserts that an AndroidNativeForJS object is registered under
 * JS_OBJECT_NAME, then returns the WebView's Robolectric shadow.
 */
package com.torlaza.cn.app.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torlaza.cn.R;
import com.torlaza.cn.app.Screen;
import com.torlaza.cn.app.SplashActivity;
import com.torlaza.cn.utils.AndroidNativeForJS;
import com.torlaza.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages open under the title bar in BianminWebViewActivity, with the app's script bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class WebPageTest {

    /** The page's WebView, once BrowserFragment has loaded it. */
    private static ShadowWebView page(BianminWebViewActivity screen) {
        List<View> found = Screen.shown(screen.findViewById(R.id.rootview), v -> v instanceof WebView);
        // Exactly one shown WebView is expected; none or several fail here.
        assertEquals(1, found.size());
        ShadowWebView web = shadowOf((WebView) found.get(0));
        assertTrue(web.getJavascriptInterface(AndroidNativeForJS.JS_OBJECT_NAME) instanceof AndroidNativeForJS);
        return web;
    }

    @Test
    public void aSplashAdsLinkOpensItsPage() {
        Device.backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.container);
        // the second ad is the one with a link
        assertTrue(Device.waitFor(() -> container.getChildCount() == 3, 15000));
        container.getChildAt(2).performClick();
        BianminWebViewActivity screen = Device.follow(splash, BianminWebViewActivity.class);
        // The expected URL is the API base from the torlaza.api system property followed by
        // page/promo.
        assertEquals(System.getProperty("torlaza.api") + "page/promo", page(screen).getLastLoadedUrl());
    }
}
