/*
 * Three independent helpers for screens. One sizes a status-bar spacer, one adds a strike-through
 * or underline paint flag to a TextView, and one applies the app's WebView settings and navigation
 * client before a page is loaded.
 */
package com.syvetro.zz.util;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hy.core.util.ScreenUtils;
import com.hy.core.util.WidgetUtils;

/**
 * View helpers shared by the app's screens.
 */
public class ViewUtils {

    /**
     * Sizes a status-bar spacer to the status bar's height. Below API 21 the window does not draw
     * under the status bar, so the spacer collapses to 0.
     */
    public static void initStatusBar(View view) {
        int height = Build.VERSION.SDK_INT < 21 ? 0 : ScreenUtils.getStatusBarHeight();
        WidgetUtils.setWidgetHeight(view, height);
    }

    /**
     * true: strike-through (old prices); false: underline (links). Both smooth the text.
     */
    public static void setTextView(TextView view, boolean strike) {
        int flag = strike ? Paint.STRIKE_THRU_TEXT_FLAG : Paint.UNDERLINE_TEXT_FLAG;
        // The new flags are ORed into the current ones, so earlier flags stay. Calling with true
        // and then false leaves both strike-through and underline, because nothing here removes a
        // flag.
        view.setPaintFlags(view.getPaintFlags() | flag | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Settings for an in-app page (storage, JavaScript, no cache, fitted to the width, zoom, the
     * app's user agent suffix). Links open in the same view; a null client gives a plain one that
     * does just that. The caller loads the URL afterwards.
     */
    public static void initWebView(Context context, WebView webView, WebViewClient client) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        // The suffix is appended to whatever string is current, so calling this twice on the same
        // WebView adds it twice.
        settings.setUserAgentString(settings.getUserAgentString() + "/Android/1.0");

        // The client is set here, before the caller loads a URL, so the first page already uses
        // it.
        webView.setWebViewClient(client != null ? client : new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl tells the WebView the navigation has been handled,
                // so it does not also start the same URL itself.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
