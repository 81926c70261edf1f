/*
 * Exposes three methods to JavaScript in an Android WebView and forwards each one to a
 * WebPresenter. closeBank and popupMsg parse their JSON argument into a request object and pass on
 * a single option value, while closeWeb passes nothing.
 */
package com.evmevik.b1s.network;

import android.webkit.JavascriptInterface;

import com.evmevik.b1s.network.model.CloseBankRequest;
import com.evmevik.b1s.network.model.PopupRequest;
import com.evmevik.b1s.ui.accountreg.WebPresenter;
import com.evmevik.b1s.utils.JsonUtils;
import com.evmevik.b1s.utils.LogUtils;

public class JsBridge {
    private WebPresenter listener;

    public JsBridge(WebPresenter listener) {
        this.listener = listener;
    }

    /**
     * JavascriptInterface methods run on the WebView's JavaScript thread, not the main thread, so
     * listener work that touches views must be posted to the main thread.
     */
    @JavascriptInterface
    public void closeBank(String params) {
        CloseBankRequest request = JsonUtils.fromJson(params, CloseBankRequest.class);
        LogUtils.log("closeBank : " + params);
        listener.closeBank(request.getOption().getFlag());
    }

    @JavascriptInterface
    public void closeWeb() {
        LogUtils.log("closeWeb");
        listener.closeWeb();
    }

    @JavascriptInterface
    public void popupMsg(String params) {
        LogUtils.log("popupMsg");
        PopupRequest request = JsonUtils.fromJson(params, PopupRequest.class);
        // The popup's message value is handed to openUrl, so the page supplies the address to open
        // in the message field.
        listener.openUrl(request.getOption().getMessage());
    }
}
