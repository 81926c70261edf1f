package com.evmevik.healthnotifier.ui.view.webkit;

import android.webkit.WebView;

/**
 * Web view events handed to the screen that hosts it.
 */
public interface OnWebViewListener {
    void onProgressChanged(int progress);

    void onReceivedError(int errorCode, String description);

    void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    void onStartUrl(String url);

    void onFinishUrl(String url);

    /**
     * @return true when the listener handled the URL and the web view must not load it
     */
    boolean onUrlChange(WebView view, String url);
}
