/*
 * Hosts a WebView that loads the customer voice page from the VAS host, with a close button that
 * finishes the activity. onCreate configures the view before loading, so the settings and
 * WebBridgeViewClient apply to the first load. The client pairs each page start with setDim(true),
 * and each finish or main-page failure with setDim(false). Its pageStarted flag makes sure the
 * false call only follows a start. When the page being shown fails, the client replaces it with
 * about:blank.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import com.priralio.smartotp.Constants
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseActivity

/**
 * @class class MainTotalCustomerSoundWebActivity : BaseActivity()

 * @brief 전체 자주문는 질문 & 내 문의 내역
 * @see
 */
class MainTotalCustomerSoundWebActivity : BaseActivity() {
    /// @cond
    companion object {
        val TAG: String = MainTotalCustomerSoundWebActivity::class.java.simpleName
    }
    /// @endcond

    ////// ---------------------------- Web -------------------------------
    private var webView: WebView? = null

    /**
     * @fn fun configurationWebView(webview: WebView?)
     * @brief 웹뷰 초기 설정 함수
     */
    @SuppressLint("SetJavaScriptEnabled", "ObsoleteSdkInt")
    fun configurationWebView(webview: WebView?) {

        // A null view is not stored and webView keeps its old value; the caller gets no error.
        if (webview == null) {
            return
        }
        webView = webview

        webView?.let { _ ->
            val settings = webView!!.settings
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // JavaScript and DOM storage are on. LOAD_NO_CACHE together with clearCache(true)
            // below makes every load fetch from the network, after the memory and disk caches are
            // cleared.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Blocks http subresources on an https page instead of loading them.
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Fixed at 100 so the page ignores the system font-size setting.
                settings.textZoom = 100
            }

            webView!!.clearCache(true)

            webView!!.webChromeClient = WebChromeClient()

            webView!!.webViewClient = WebBridgeViewClient()

            webView!!.setLayerType(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_SOFTWARE, null)
        }
    }


    ///// Override -----------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_total_customer_sound_web)

        // 웹뷰 설정
        configurationWebView(findViewById(R.id.wv_customer_sound))
        // Uses the same view id as the line above, so this load goes through the configured client
        // and settings.
        findViewById<WebView>(R.id.wv_customer_sound)?.loadUrl("${Constants.URL.VAS.getHost()}/vas/web/uvoc/view")

        findViewById<ImageView>(R.id.btn_close)?.setOnClickListener {
            finish()
        }
    }

    /**
     * @class inner class WebBridgeViewClient : WebViewClient()
     * @brief Webview 인터페이스를 상속 받아 설정값을 셋팅할 수 있음
     * @see
     */
    inner class WebBridgeViewClient : WebViewClient() {
        /**
         * True from onPageStarted until the first finish or error that follows; it keeps
         * setDim(false) from being called without an earlier setDim(true).
         */
        private var pageStarted = false

        /**
         * {@inheritDoc}
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (pageStarted) {
                // postOnAnimation defers setDim to the next animation frame on the UI thread, so
                // it runs after this callback returns.
                view?.postOnAnimation {
                    setDim(false)
                }
            }
            // Reset even when no start was seen, so a second finish for the same page does not
            // clear the dim again.
            pageStarted = false
        }

        /**
         * {@inheritDoc}
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            pageStarted = true

            view?.postOnAnimation {
                setDim(true)
            }
        }


        /**
         * {@inheritDoc}
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Errors for images, scripts and other subresources are ignored; only a failed main
            // page is undimmed and replaced.
            if (request?.isForMainFrame != true) {
                return
            }
            if (pageStarted) {
                view?.postOnAnimation {
                    setDim(false)
                }
            }

            pageStarted = false
            view?.postOnAnimation {
                // Loading about:blank replaces the WebView's built-in error page with an empty
                // page.
                view.loadUrl("about:blank")
            }
        }

        /**
         * {@inheritDoc}
         */
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)

            if (pageStarted) {
                view?.postOnAnimation {
                    setDim(false)
                }
            }
            pageStarted = false

            var requestUrl: String? = ""
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requestUrl = request?.url?.toString()
            }
            // Replaces the page only when the failing request is the page now shown. For example,
            // a 404 on an image leaves the page in place, although the dim was already cleared
            // above.
            if (view?.url != requestUrl) {
                return
            }

            view?.postOnAnimation {
                view.loadUrl("about:blank")
            }
        }

        /**
         * {@inheritDoc}
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)

            if (pageStarted) {
                view?.postOnAnimation {
                    setDim(false)
                }
            }
            pageStarted = false

            // On M and later, the request-based overload also handles main-frame errors, and its
            // super call forwards them here. Limiting the blanking to older versions keeps
            // about:blank from being loaded twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                view?.postOnAnimation {
                    view.loadUrl("about:blank")
                }
            }
        }
    }


}
