package com.evmevik.b1s.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.URISyntaxException;

/**
 * Web view set-up and routing of the links a page opens: http(s) stays in the web view, other
 * schemes (intent:, tel:, market: and app schemes) go to the app that handles them.
 */
public class UrlRouter {

    public static void attachWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * True when the url was handed to another app (or dropped because none handles it), false when
     * the web view should load it.
     */
    public static boolean handleUrl(Activity activity, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")
                || url.startsWith("about:") || url.startsWith("file:")) {
            return false;
        }
        try {
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Without the app, its store page opens instead.
                if (intent.getPackage() != null) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage())));
                }
            }
        } catch (URISyntaxException | ActivityNotFoundException e) {
            LogUtils.logWarning("handleUrl : " + e.getMessage());
        }
        return true;
    }
}
