package com.torlaza.cn.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlaza.cn.utils.AndroidNativeForJS;
import com.torlaza.cn.utils.TagUtil;

/**
 * 网页浏览。Its arguments carry the page address under TagUtil.PARAM_URL; links open inside the
 * same WebView, and page scripts reach the app through window.androidNativeForJS.
 */
public class BrowserFragment extends Fragment {
    /**
     * FragmentManager tag of the browser.
     */
    public static String tag = "BrowserFragment";
    private WebView webView;

    public BrowserFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links load in this WebView instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new AndroidNativeForJS(getActivity()), AndroidNativeForJS.JS_OBJECT_NAME);
        String url = getArguments().getString(TagUtil.PARAM_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        webView = null;
    }
}
