/*
 * Runnable that hides the soft keyboard from a WebView's window, getting the input method service
 * from the filter's host context.
 */
package com.melvivio.nfilter;

import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

public class WebViewKeyboardHider implements Runnable {
    public final NFilter filter;
    public final WebView webView;

    public WebViewKeyboardHider(NFilter filter, WebView webView) {
        this.filter = filter;
        this.webView = webView;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) NFilter.getHostContext(this.filter).getSystemService(KeypadSettings.decryptString(""));
        // Uses the WebView's own window token, so the hide targets the window that holds the web
        // content.
        inputMethodManager.hideSoftInputFromWindow(this.webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
