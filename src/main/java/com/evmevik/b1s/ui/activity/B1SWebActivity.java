/*
 * Hosts a web page in a WebView and lets the page drive native behaviour through a JavaScript
 * bridge. The start URL comes from createIntent and is loaded once, on the first onResume.
 * JsBridge is registered as "bankJs" and passes calls to WebPresenter, which answers through the
 * ConfirmView methods: showText opens a one-button dialog, showLoading finishes the activity, and
 * showTitle keeps the service only for the flag "T". Navigation is routed through UrlRouter, a
 * loading dialog covers each page load, and back presses go to the page's goBack function.
 */
package com.evmevik.b1s.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmevik.b1s.Bank1SSDK;
import com.evmevik.b1s.R;
import com.evmevik.b1s.network.JsBridge;
import com.evmevik.b1s.ui.accountreg.WebPresenter;
import com.evmevik.b1s.ui.base.BaseActivity;
import com.evmevik.b1s.ui.contract.ConfirmContract;
import com.evmevik.b1s.ui.view.B1SWebChromeClient;
import com.evmevik.b1s.utils.DialogHelper;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.UrlRouter;

public class B1SWebActivity extends BaseActivity implements ConfirmContract.ConfirmView {
    public static String
            EXTRA_WEB_URL = "com.evmevik.b1s.EXTRA_WEB_URL";
    private WebView webView;
    private String url;
    private WebPresenter presenter;

    /**
     * Cleared on the first onResume that has a URL, so returning from another screen does not
     * reload the page.
     */
    private boolean pageLoadPending = true;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, B1SWebActivity.class);
        intent.putExtra(EXTRA_WEB_URL, url);
        return intent;
    }

    private void loadUrl(String loadUrl) {
        LogUtils.log("loadUrl : " + loadUrl);
        // webView is null after onDestroy, so late calls such as a back press become no-ops.
        if (webView != null) {
            webView.loadUrl(loadUrl);
        }
    }

    @Override
    public void showText(String text) {
        dismissMessage();
        messageDialog = DialogHelper.showOneButtonDialog(this, null, text, getString(R.string.b1s_ok), null);
    }

    @Override
    public void onBackPressed() {
        LogUtils.log("onBackPressed");
        // The page decides what Back does; the activity does not finish here on its own.
        loadUrl("javascript:goBack()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b1s_web);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_WEB_URL)) {
            url = intent.getStringExtra(EXTRA_WEB_URL);
        }
        // The presenter must exist before setupWebView, because JsBridge is built with it.
        presenter = new WebPresenter();
        presenter.attachView(this);
        setupWebView();
        if (Build.VERSION.SDK_INT < 21) {
            // On platforms below 21 the sync manager must be created here, because onResume calls
            // getInstance on it.
            CookieSyncManager.createInstance(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearWebCache();
        if (webView != null) {
            webView.resumeTimers();
            webView.destroy();
            webView = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
        // The load runs after resumeTimers, and only once thanks to pageLoadPending; a missing
        // extra leaves the WebView blank.
        if(url != null && pageLoadPending){
            pageLoadPending = false;
            loadUrl(url);
        }
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().startSync();
        }
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new BankWebViewClient());
        // The page reaches native code as window.bankJs, and each call is passed to the presenter.
        webView.addJavascriptInterface(new JsBridge(presenter), "bankJs");

        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setFocusable(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebChromeClient(new BankChromeClient());

        UrlRouter.attachWebView(webView);
    }

    private void clearWebCache() {
        LogUtils.log("clearCache");
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
        }
    }

    @Override
    public void showLoading() {
        // Despite its name and log text, this closes the activity.
        LogUtils.log("closeWeb");
        finish();
    }

    @Override
    public void showTitle(String flag) {
        cancelProgress();
        // Only the exact flag "T" keeps the service running; null or any other value closes the
        // whole service.
        if(flag != null && flag.equals("T")) {
            doNothing();
        } else {
            Bank1SSDK.getInstance().closeBank1SService(getHostContext());
        }
    }

    /**
     * Gives the main WebView the same key handling, URL routing, loading dialogs and cookie
     * flushing as the terms screen, without its error handlers.
     */
    @SuppressLint("NewApi")
    private class BankWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    return true;
                }
                case KeyEvent.KEYCODE_BACK: {
                    return true;
                }
                default: {
                    return super.shouldOverrideKeyEvent(view, event);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            LogUtils.logWarning("onPageStarted::" + url);

            getBankHost().dismissMessage();
            messageDialog = DialogHelper.showLoadingDialog(getBankHost(), false, null);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            resend.sendToTarget();
        }


        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.log("shouldOverrideUrlLoading loadUrl : " + url);
            if(UrlRouter.handleUrl(getBankHost(), url)){
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LogUtils.log("shouldOverrideUrlLoading loadUrl : " + request.getUrl().toString());
            String url = request.getUrl().toString();
            if(UrlRouter.handleUrl(getBankHost(), url)){
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.logWarning("onPageFinished::" + url);
            getBankHost().dismissMessage();
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        }

    }

    /**
     * Supplies this activity to B1SWebChromeClient for JavaScript dialogs and closes the loading
     * dialog when progress completes.
     */
    class BankChromeClient extends B1SWebChromeClient {

        @Override
        public void setCaptureEnabled(boolean isCaptureEnabled) {
            // STUB method!
        }

        @Override
        public void setFileCallback(ValueCallback<Uri[]> callback) {
            // STUB method!
        }

        @Override
        public ValueCallback<Uri[]> getFileCallback() {
            return null;
        }

        @Override
        public Activity getActivity() {
            return B1SWebActivity.this;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100% the loading dialog from onPageStarted is closed, which can happen before
            // onPageFinished.
            if (newProgress == 100) {
                getBankHost().dismissMessage();
            }
        }

        @Override
        protected Dialog showJsDialog(Activity activityContext, String message, JsResult result, boolean useWebViewTitle) {
            // JavaScript alert and confirm dialogs replace the current message and are kept in
            // messageDialog, so the next page load or dismissMessage closes them.
            dismissMessage();
            messageDialog = super.showJsDialog(activityContext, message, result, useWebViewTitle);
            return messageDialog;
        }
    }
}
