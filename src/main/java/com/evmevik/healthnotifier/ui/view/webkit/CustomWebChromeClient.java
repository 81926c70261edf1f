package com.evmevik.healthnotifier.ui.view.webkit;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CustomWebChromeClient extends WebChromeClient {
    private final Activity activity;
    private final OnWebViewListener listener;

    public CustomWebChromeClient(Activity activity, OnWebViewListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null && !activity.isFinishing()) {
            listener.onProgressChanged(newProgress);
        }
    }
}
