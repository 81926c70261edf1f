/*
 * Base for web screens. It attaches a CustomWebView with a JavaScript bridge object named
 * healthJs, moves bridge calls onto the UI thread and turns WebView load errors into dialogs.
 * createListeners must run before attachWebView, otherwise the bridge and the web clients receive
 * null listeners. attachWebView prefers the bridge injected through HealthManager, applies
 * settings and the extended user agent, clears cache and history, and sets the token cookie.
 * Subclasses implement closeWebView and handleScriptCommand, which the bridge listener calls.
 * Cookies are synced through CookieSyncManager below Lollipop and flushed through CookieManager on
 * newer versions.
 */
package com.evmevik.healthnotifier.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmevik.healthnotifier.HealthManager;
import com.evmevik.healthnotifier.HealthUIInterface;
import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.bridge.HealthBridgeJavascript;
import com.evmevik.healthnotifier.bridge.HealthBridgeListener;
import com.evmevik.healthnotifier.constants.Constants;
import com.evmevik.healthnotifier.ui.common.BaseActivity;
import com.evmevik.healthnotifier.ui.view.webkit.CustomWebChromeClient;
import com.evmevik.healthnotifier.ui.view.webkit.CustomWebView;
import com.evmevik.healthnotifier.ui.view.webkit.CustomWebViewClient;
import com.evmevik.healthnotifier.ui.view.webkit.OnWebViewListener;
import com.evmevik.healthnotifier.util.Log;
import com.evmevik.healthnotifier.util.StringUtility;

public abstract class MainBaseWebActivity extends BaseActivity {

    protected final class AuthResponse {

    }

    // 화면에서 페이지 관련 상태 정보
    protected boolean pageReady = false;
    // CustomWebView 인스턴스
    protected CustomWebView webView = null;
    // 브릿지 처리 리스너
    protected HealthBridgeListener bridgeListener;
    // 화면 UI 인터페이스
    protected HealthUIInterface uiInterface;
    // 웹뷰 콜백 인터페이스
    protected OnWebViewListener webViewListener;


    /**
     * CookieSyncManager is used only below API 21. On newer versions onFinishUrl flushes through
     * CookieManager instead.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().stopSync();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync();
        }
    }

    /**
     * The WebView is released and the field nulled, so any later loadPageUrl, loadScript or
     * navigation call does nothing.
     */
    @Override
    protected void onDestroy() {
        if (this.webView != null) {
            this.webView.release();
            this.webView = null;
        }
        super.onDestroy();
    }

    /**
     * 웹 화면 종료 처리
     */
    protected abstract void closeWebView();

    /**
     * 웹에서 전송한 스크립트 커맨드 처리
     *
     * @param cmd   커맨드
     * @param param 파라미터
     */
    protected abstract void handleScriptCommand(final String cmd, final String param);

    // 웹뷰 설정 및 관리
    protected void removeWebView(ViewGroup parent) {
        // Only detaches the view from its parent and does not release it; that happens in
        // onDestroy.
        if (parent == null || this.webView == null) {
            return;
        }
        parent.removeView(this.webView);
    }

    /**
     * The injected bridge is a single instance held by HealthManager. Each attach points it at
     * this activity's listener and UI interface, so the most recently attached screen receives its
     * calls.
     */
    @SuppressLint("AddJavascriptInterface")
    protected void attachWebView(CustomWebView webView) {
        HealthBridgeJavascript bridgeJavascript =
                HealthManager.getInstance().getInjectJavascriptMethod();
        if (bridgeJavascript == null) {
            bridgeJavascript = new HealthBridgeJavascript();
        }
        bridgeJavascript.setBridgeInterface(this.bridgeListener);
        bridgeJavascript.setUiInterface(this.uiInterface);

        webView.setOnWebViewListener(this.webViewListener);
        webView.setWebChromeClient(new CustomWebChromeClient(this, this.webViewListener));
        webView.setWebViewClient(new CustomWebViewClient(this.webViewListener));
        webView.addJavascriptInterface(bridgeJavascript, "healthJs");

        configureWebView(webView);
        // Cache and history are cleared after configuration, then the token cookie is set for
        // Constants.serverUrl, so the first page loads with a fresh state and the token.
        resetWebView(webView);

        this.webView = webView;
    }

    /**
     * Unlike attachWebView, this always creates a new bridge and uses a plain WebViewClient. It
     * sets no chrome client or webViewListener and does not clear the cache or set the token
     * cookie.
     */
    @SuppressLint("AddJavascriptInterface")
    protected void attachBasicWebView(CustomWebView webView) {
        HealthBridgeJavascript bridgeJavascript = new HealthBridgeJavascript();
        bridgeJavascript.setBridgeInterface(this.bridgeListener);
        bridgeJavascript.setUiInterface(this.uiInterface);

        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(bridgeJavascript, "healthJs");

        configureWebView(webView);

        this.webView = webView;
    }

    private void configureWebView(CustomWebView webView) {
        webView.configureSettings(-1);
        // OverScrollMode 비활성화
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // User-Agent 추가 처리
        String oriUserAgent = webView.getSettings().getUserAgentString();
        // Keeps the WebView's default user agent and appends the library token after a semicolon,
        // giving the form "default;HEALTH/... (... release;model)".
        String userAgent = oriUserAgent + ";" + buildUserAgent();
        webView.getSettings().setUserAgentString(userAgent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
    }

    private void resetWebView(CustomWebView webView) {
        // view clear
        webView.clearCache(true);
        webView.clearHistory();
        // init token information
        webView.setTokenCookie(this, Constants.serverUrl);
    }

    // 페이지 이동 및 버튼 처리
    protected void loadPageUrl(String url) {
        Log.log(logTag, "loadUrl : " + url);
        if (this.webView != null) {
            // Only this path adds the version query parameter. loadScript passes its string to
            // loadUrl unchanged.
            this.webView.loadUrl(appendVersionParam(url));
        }
    }

    protected void reloadCurrentPage() {
        Log.log(logTag, "reloadCurrentPage");
        if (this.webView != null) {
            this.webView.reload();
        }
    }

    protected void loadScript(String script) {
        Log.log(logTag, "loadScript : " + script);
        if (this.webView != null) {
            this.webView.loadUrl(script);
        }
    }

    protected boolean canGoBackPage() {
        if (this.webView == null) {
            return false;
        }
        return this.webView.canGoBack();
    }

    protected void goBackPage() {
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
        }
    }

    /**
     * Checks the URL of the current history entry for any of the paths as a substring. For
     * example, a URL ending in "/medi/main?version=V" gives true, and so does "/prv/main/detail",
     * because the match is not exact.
     */
    protected boolean isOnMainPage() {
        if (this.webView == null) {
            return false;
        }

        String[] pagePaths = new String[]{
                "/free/health/main",
                "/free/main",
                "/medi/main",
                "/prv/main",
                "/insrn/main"};

        boolean result = false;
        WebBackForwardList backForwardList = this.webView.copyBackForwardList();
        WebHistoryItem currentItem = backForwardList.getItemAtIndex(backForwardList
                .getCurrentIndex());
        // With empty history the current index is -1, and getItemAtIndex then gives null, so the
        // result is false.
        if (currentItem == null) {
            return result;
        }
        String currentUrl = currentItem.getUrl();
        for (int i = 0; i < pagePaths.length; i++) {
            if (currentUrl.contains(pagePaths[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
     */
    protected void dialPhone(String telNo) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNo));
        startActivity(intent);
    }

    protected void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    // 상수 정보 및 관련 유틸리티
    private String buildUserAgent() {
        String userAgentStr = "HEALTH/1.4.7";
        userAgentStr += " (Andoird " + Build.VERSION.RELEASE + ";" + Build.MODEL + ")";
        return userAgentStr;
    }

    /**
     * The version defaults to the library version string. It is replaced by the versionName of
     * another installed package when that package exists, and a failed lookup keeps the default.
     * The parameter is appended to any existing query, so "a=1" becomes "a=1&version=V".
     */
    private String appendVersionParam(String url) {
        String version = "1.4.7";
        try {
            String lgTOTPPackageName = "com.priralio.smartotp";
            PackageInfo packageInfo = getPackageManager().getPackageInfo(lgTOTPPackageName,
                    0);
            version = packageInfo.versionName;
        } catch (Exception e) {
        }
        Uri uri = Uri.parse(url);
        return uri.buildUpon().appendQueryParameter("version",
                version).build().toString();
    }

    // 메소드 클릭 리스너 생성 등
    /**
     * 브릿지 리스너 및 웹 뷰 관련 리스너 생성
     */
    protected void createListeners() {
        // JavaScript interface methods are called on a WebView background thread, so each callback
        // posts its work to the UI thread before touching views or calling subclass methods.
        this.bridgeListener = new HealthBridgeListener() {

            @Override
            public void scriptCommand(final String cmd, final String param) {
                MainBaseWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleScriptCommand(cmd, param);
                    }
                });
            }

            @Override
            public void closeThisWebView() {
                MainBaseWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeWebView();
                    }
                });
            }

            @Override
            public void showLoadingProgress() {
                MainBaseWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDefaultProgress();
                    }
                });
            }

            @Override
            public void hideLoadingProgress() {
                MainBaseWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
            }
        };

        this.webViewListener = new OnWebViewListener() {
            @Override
            public void onProgressChanged(int progress) {
            }

            // Progress is always dismissed first. Error 324, host lookup and connect failures show
            // the network message, and confirming calls closeWebView. An ERROR_UNKNOWN whose
            // description contains ERR_CACHE_MISS returns with no dialog. Any other ERROR_UNKNOWN
            // falls through to the default case: the retry message, with closeScreen on confirm.
            @Override
            public void onReceivedError(int errorCode, String description) {
                Log.log(logTag, "onReceivedError" + "   errorCode : " + errorCode +
                        "   description : " + description);
                dismissProgress();
                String message = null;
                View.OnClickListener clickListener = null;
                switch (errorCode) {
                    case 324:
                    case WebViewClient.ERROR_HOST_LOOKUP:
                    case WebViewClient.ERROR_CONNECT:
                        message = getString(R.string.error_webview_network);
                        clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                closeWebView();
                            }
                        };
                        break;
                    case WebViewClient.ERROR_UNKNOWN:
                        if (StringUtility.isNotEmpty(description) &&
                                description.contains("ERR_CACHE_MISS")) {
                            return;
                        }
                    default:
                        message = getString(R.string.error_webview_retry);
                        clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                closeScreen();
                            }
                        };
                        break;
                }
                showMessageDialog(message, clickListener);
            }

            @Override
            public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }

            @Override
            public void onStartUrl(String url) {
                Log.log(logTag, "> onStartUrl = " + url);
            }

            // Persists cookies after every finished page, so the token cookie survives the app
            // being stopped.
            @Override
            public void onFinishUrl(String url) {
                Log.log(logTag, "> onFinishUrl = " + url);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.getInstance().flush();
                }
            }

            // Gives false for every URL.
            @Override
            public boolean onUrlChange(WebView view, String url) {
                Log.log(logTag, "> onUrlChange = " + url);
                return false;
            }
        };

        // getTopActivity always returns this activity, so bridge code that needs an Activity uses
        // the current web screen.
        this.uiInterface = new HealthUIInterface() {
            @Override
            public Activity getTopActivity() {
                return MainBaseWebActivity.this;
            }
        };
    }
}
