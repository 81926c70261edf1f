package com.evmevik.healthnotifier.ui.view.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evmevik.healthnotifier.data.UserInfo;

public class CustomWebView extends WebView {
    private OnWebViewListener listener;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWebViewListener(OnWebViewListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configureSettings(int cacheMode) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(cacheMode);
    }

    /**
     * Sets the session's token cookie for url; before a token is saved the cookie is empty.
     */
    public void setTokenCookie(Context context, String url) {
        String token = UserInfo.getInstance().getAuthToken();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "token=" + (token == null ? "" : token));
    }

    public void release() {
        listener = null;
        stopLoading();
        removeAllViews();
        destroy();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScroll(l, t, oldl, oldt);
        }
    }
}
