/*
 * Runnable that hides the soft keyboard attached to a WebView's window, using the system service
 * obtained from NFilter's activity.
 */
package com.melvivio.nfilter;

import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.melvivio.nfilter.util.SecurityHelper;

public class HideSoftInputTask implements Runnable {
    public final NFilter filter;
    public final WebView webView;

    public HideSoftInputTask(NFilter nFilter, WebView webView2) {
        this.filter = nFilter;
        this.webView = webView2;
    }

    @Override
    public void run() {
        ((InputMethodManager) NFilter.getActivity(this.filter).getSystemService(SecurityHelper.xorDecode(""))).hideSoftInputFromWindow(this.webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
