/*
 * Shows terms documents in a WebView and reports the outcome back to the caller. createIntent
 * packs a JSON request; init reads its callback id and hands the raw JSON to TermPresenter. The
 * presenter then drives the screen through showInput, which loads a URL, and showKeypadError,
 * which relabels the bottom button. The OK button and the close button both go through the
 * presenter. A back press returns the callback id and the presenter's term result, while main-page
 * load errors and SSL errors close the whole service instead.
 */
package com.evmevik.b1s.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evmevik.b1s.Bank1SSDK;
import com.evmevik.b1s.R;
import com.evmevik.b1s.network.model.SHTermListRequest;
import com.evmevik.b1s.ui.accountreg.TermPresenter;
import com.evmevik.b1s.ui.base.BaseActivity;
import com.evmevik.b1s.ui.contract.KeypadContract;
import com.evmevik.b1s.ui.view.SHTitleView;
import com.evmevik.b1s.utils.DialogHelper;
import com.evmevik.b1s.utils.JsonUtils;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.UrlRouter;

public class B1STermWebActivity extends BaseActivity implements KeypadContract.KeypadView {

    public static String
            EXTRA_TERM_RESULT_CALLBACK_ID = "EXTRA_TERM_RESULT_CALLBACK_ID",
            EXTRA_TERM_RESULT = "EXTRA_TERM_RESULT";
    /**
     * Passed to setResult as the result code, not used as a request code in this class, so callers
     * match the result code against it.
     */
    public static int REQUEST_CODE_TERM = 501;
    private WebView webView;
    private TermPresenter presenter;
    public static String EXTRA_TERM_DATA = "com.evmevik.b1s.EXTRA_TERM_DATA";
    private String callbackId;
    private boolean firstLoad = true;

    public static Intent createIntent(Context context, String json) {
        Intent intent = new Intent(context, B1STermWebActivity.class);
        intent.putExtra(EXTRA_TERM_DATA, json);
        return intent;
    }

    private void setupTitleBar() {
        SHTitleView titleView = findViewById(R.id.title_view);
        titleView.applyTitleStyle(this, SHTitleView.SHTitleStyle.TERM);
        titleView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.log("close click");
                // Only the presenter decides what closing does; this handler does not finish the
                // activity itself.
                presenter.goBack();
            }
        });
    }

    private void setupWebView() {
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new TermWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter advances to the next term and may call showInput again with the
                // next document URL.
                presenter.advanceTerm();
            }
        });
    }

    @Override
    public void showKeypadError(String error) {
        TextView bottomButton = findViewById(R.id.ok_btn);
        // The error text replaces the label of the OK button; no separate error view exists.
        bottomButton.setText(error);
    }

    @Override
    public void onBackPressed() {
        LogUtils.log("onBackPressed");
        // finishWithResult stores the result and calls finish before the default back handling
        // runs, so the caller always receives the callback id and term result.
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b1s_term_web);
        presenter = new TermPresenter();
        presenter.attachView(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache is cleared before destroy because clearWebCache needs webView to still be
        // non-null.
        clearWebCache();
        if (webView != null) {
            // pauseTimers and resumeTimers act on every WebView in the process, so timers paused
            // in onPause are resumed before destroy rather than left paused.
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
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra(EXTRA_TERM_RESULT_CALLBACK_ID, callbackId);
        // The term result is read from the presenter at the moment of finishing, so it reflects
        // every step taken so far.
        data.putExtra(EXTRA_TERM_RESULT, presenter.getTermResult());
        setResult(REQUEST_CODE_TERM, data);
        finish();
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
    public void showInput(String loadUrl) {
        LogUtils.log("loadUrl : " + loadUrl);
        // The test matches "pdf" anywhere in the string, including a host or query part, not just
        // a file extension.
        if (loadUrl.contains("pdf")) {
            // PDF documents are shown through the Google Docs viewer
            loadUrl = "https://docs.google.com/viewer?url=" + loadUrl;
        }
        if (webView != null) {
            webView.loadUrl(loadUrl);
        }
    }

    private void init() {
        setupTitleBar();
        setupWebView();
        Intent intent = getIntent();
        // The JSON is parsed here only to get callbackId, and the presenter receives the same raw
        // string.
        SHTermListRequest request = JsonUtils.fromJson(intent.getStringExtra(EXTRA_TERM_DATA), SHTermListRequest.class);
        callbackId = request.getCallbackId();
        presenter.onViewInitialized(intent.getStringExtra(EXTRA_TERM_DATA));
    }

    /**
     * Keeps key handling, URL routing, loading dialogs and error handling for the terms WebView;
     * any load error closes the service.
     */
    private class TermWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            // Returning true stops WebView from acting on these keys. Back therefore reaches the
            // activity's onBackPressed instead of moving through page history.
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
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handler cancels the load, and the service is then closed rather than
            // shown with an SSL error.
            super.onReceivedSslError(view, handler, error);
            LogUtils.logWarning("onReceivedSslError");
            dismissMessage();
            // Closes the whole service through the SDK singleton, not just this screen.
            Bank1SSDK.getInstance().closeBank1SService(getHostContext());
        }

        private void handleError(WebView view, int errorCode, String description, Uri failingUri) {
            LogUtils.logWarning("handleError::" + errorCode);
            String host = failingUri.getHost();
            String scheme = failingUri.getScheme();
            dismissMessage();
            Bank1SSDK.getInstance().closeBank1SService(getHostContext());
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of sub-resources such as images are ignored; only a main-page failure
            // closes the service.
            if (!request.isForMainFrame()) {
                return;
            }
            Uri failingUri = request.getUrl();
            int errorCode = error.getErrorCode();
            String description = error.getDescription().toString();
            handleError(view, errorCode, description, failingUri);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The failing URL is parsed into a Uri so both onReceivedError variants share
            // handleError.
            handleError(view, errorCode, description, Uri.parse(failingUrl));
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            LogUtils.logWarning("onPageStarted::" + url);

            // Any open message is replaced by a loading dialog stored in messageDialog.
            // onPageFinished then closes it through dismissMessage.
            getBankHost().dismissMessage();
            messageDialog = DialogHelper.showLoadingDialog(getBankHost(), false, null);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // A page that re-posts form data is always resent without asking the user.
            resend.sendToTarget();
        }


        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.log("shouldOverrideUrlLoading loadUrl : " + url);
            // UrlRouter sees every navigation first; when it returns true it has handled the URL,
            // and WebView does not load it.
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
            // Below API 21 cookies are persisted through CookieSyncManager; from 21 on,
            // CookieManager.flush writes them to storage at the end of each page.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        }

    }
}
