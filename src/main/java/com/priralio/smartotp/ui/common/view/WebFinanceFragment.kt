/*
 * Hosts a web page inside a fragment and connects it to native Android behaviour. The start URL
 * comes from the fragment arguments and is loaded into a configured WebView. A chrome client turns
 * page alert and confirm calls into app dialogs, and a view client dims the screen during loads,
 * runs a one-minute timeout and sends tel and mailto links to other apps. The JavaScript bridge
 * can close the hosting activity or open a URL in an outside browser, but only while the current
 * page has the same scheme and host as the start URL.
 */
package com.priralio.smartotp.ui.common.view

import com.priralio.smartotp.util.elog
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.CallSuper
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.MainFragment.MainServiceObject.BaseVasContentFragment
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.dialog.PassNoSaveStateDialogFragment
import java.net.URLDecoder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WebFinanceFragment : BaseFragment() {

    companion object {
        val TAG: String = WebFinanceFragment::class.java.simpleName
        const val CONTENT_URL = "content_url"
    }

    /**
     * Set in onCreate from the CONTENT_URL argument; it stays empty when the arguments or the key
     * are missing.
     */
    var loadUrl: String = ""

    /**
     * Written on the UI thread and read by bridge methods, which WebView calls on its own
     * background thread, so writes must be visible across threads.
     */
    @Volatile
    private var currentPageUrl: String? = null

    /**
     * Returns false if no page URL is known yet or the page has no host. Otherwise it compares
     * both scheme and host with loadUrl, so a page on the same host but loaded over http, when
     * loadUrl used https, fails.
     */
    private fun isTrustedPage(): Boolean {
        val page = Uri.parse(currentPageUrl ?: return false)
        val start = Uri.parse(loadUrl)
        return page.host != null && page.scheme == start.scheme && page.host == start.host
    }

    private val webChromeClient = object : WebChromeClient() {
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            TAG.elog { "onJsAlert url : $url" }
            TAG.elog { "onJsAlert message : $message" }
            // Returning true means the app owns the JsResult and must confirm it later. If the
            // fragment is leaving or the message is empty, the default WebView handling is used
            // instead.
            return if (!isDetached && !isRemoving && !message.isNullOrEmpty()) {
                val dialog = PassNoSaveStateDialogFragment().apply {

                    setOnlyPositiveButton(true)
                    setMessage(message)

                    // The page's script waits until the result is confirmed, so this listener is
                    // what lets it continue.
                    setPositiveListener {
                        result?.confirm()
                    }
                }

                showDialogFragment(dialog, "")
                true
            } else {
                super.onJsAlert(view, url, message, result)
            }
        }

        override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            TAG.elog { "onJsConfirm url : $url" }
            TAG.elog { "onJsConfirm message : $message" }
            // Same guard as the alert case, but the dialog has two buttons, mapping positive to
            // confirm and negative to cancel.
            return if (!isDetached && !isRemoving && !message.isNullOrEmpty()) {
                val dialog = PassNoSaveStateDialogFragment().apply {

                    setOnlyPositiveButton(false)
                    setMessage(message)

                    setPositiveListener {
                        result?.confirm()
                    }

                    setNegativeListener {
                        result?.cancel()
                    }
                }

                showDialogFragment(dialog, "")
                true
            } else {
                super.onJsConfirm(view, url, message, result)
            }
        }
    }

    /**
     * 웹뷰 클라이언트 처리
     */
    private inner class MyWebViewClient : WebViewClient() {

        /**
         * Holds at most one pending timeout; every page start, finish or error cancels the
         * previous one.
         */
        private var timeoutJob: Job? = null

        /**
         * 로딩오류 뷰 표시
         */
        private fun showLoadingErrorView() {
            try {
                // The fragment's view can already be gone here, so the view lookups are null-safe
                // and any failure is ignored.
                if (lifecycle.currentState != Lifecycle.State.DESTROYED) {

                    val vsLoadingError: View? = view?.findViewById(R.id.vs_loading_error)

                    vsLoadingError?.visibility = View.VISIBLE
                }
            } catch (t: Throwable) {}
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            TAG.elog { "onPageFinished: $url" }

            setDim(false)

            try {
                timeoutJob?.cancel()
            } catch (t: Throwable) {}
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            TAG.elog { "onPageStarted: $url" }
            // Each navigation updates the URL that the bridge methods check before acting.
            currentPageUrl = url

            setDim(true)

            try {
                timeoutJob?.cancel()
            } catch (t: Throwable) {}

            // Waits 60 * 1000 = 60000 ms; unless onPageFinished or onReceivedError cancels it
            // first, onTimeout stops loading and shows the error view.
            timeoutJob = lifecycleScope.launch {
                // 1분간 timeout 되면 페이지 읽기 중지 후 오류 뷰 표시
                delay(60 * 1000L)
                onTimeout()
            }
        }

        /**
         * Uses the older error callback that receives the error code, description and failing URL;
         * it clears the dim and the timer before showing the error view.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            BaseVasContentFragment.TAG.elog { "onReceivedError: [$errorCode, $description, $failingUrl]" }

            setDim(false)

            try {
                timeoutJob?.cancel()
            } catch (t: Throwable) {}

            showLoadingErrorView()
        }

        /**
         * Runs from the timeout coroutine; it does nothing once the lifecycle is DESTROYED.
         */
        fun onTimeout() {
            try {
                if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
                    val wvContents: WebView? = view?.findViewById(R.id.wv_contents)
                    wvContents?.stopLoading()

                    val vsLoadingError: View? = view?.findViewById(R.id.vs_loading_error)
                    vsLoadingError?.visibility = View.VISIBLE
                }
            } catch (t: Throwable) {}
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            BaseVasContentFragment.TAG.elog { "shouldOverrideUrlLoading: $url" }

            // A tel link opens the dialer with the number filled in and is never loaded in the
            // WebView; a missing dialer fails silently.
            if ((url != null) && url.startsWith("tel:")) {

                try {
                    val callIntent = Uri.parse(url).let { Intent(Intent.ACTION_DIAL, it) }

                    startActivity(callIntent)
                } catch (t: Throwable) {}

                return true
            } else if ((url != null) && url.startsWith("mailto:")) {

                try {
                    // "mailto:" is seven characters, so "mailto:a@b" gives "a@b"; any query part
                    // stays in the address.
                    val email = url.substring(7)
                    val emailIntent = Intent(Intent.ACTION_SEND)

                    emailIntent.type = "plain/text"
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                    startActivity(emailIntent)
                } catch (t: Throwable) {}

                return true
            }

            // All other URLs keep the default WebView handling.
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private val webViewClient = MyWebViewClient()

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments there is no URL to show, so the fragment closes with the slide
        // animations and loadUrl stays empty.
        if (arguments == null) {
            finishThisFragment(R.anim.slide_up, R.anim.slide_down)
            return
        }

        loadUrl = arguments?.getString(CONTENT_URL, "")?:""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
        = inflater.inflate(R.layout.fragment_main_vas_finance, container, false)

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // WebView 설정
        requireView().findViewById<WebView>(R.id.wv_contents)?.run {

            settings.run {

                javaScriptEnabled = true
                domStorageEnabled = true
                // The no-cache mode and the clearCache call below make each load fetch fresh
                // content.
                cacheMode = WebSettings.LOAD_NO_CACHE

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Mixed content mode only exists from Lollipop, hence the version check.
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    textZoom = 100
                }
            }

            clearCache(true)

            webChromeClient = this@WebFinanceFragment.webChromeClient
            webViewClient = this@WebFinanceFragment.webViewClient

            // Page scripts reach VasFinanceScriptBridge under the name lguauthJs; each bridge
            // method first checks isTrustedPage.
            addJavascriptInterface(VasFinanceScriptBridge(), "lguauthJs")

            // Hardware layers from KitKat on, software layers below it.
            setLayerType((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT).let {
                if (it) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_SOFTWARE
            }, null)
        }

        // Set before loading so a bridge call made before the first onPageStarted is checked
        // against the start URL.
        currentPageUrl = loadUrl
        requireView().findViewById<WebView>(R.id.wv_contents)?.loadUrl(loadUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 금융 서비스 화면 JavaScript 브릿지 클래스
     */
    inner class VasFinanceScriptBridge {

        @JavascriptInterface
        @Keep
        fun closeFinanceScreen(vasCd: String?) {
            TAG.elog { "closeFinanceScreen" }
            if (!isTrustedPage()) return

            // Finishes the whole hosting activity, not only this fragment; the vasCd argument is
            // only received.
            this@WebFinanceFragment.getBaseActivity()?.finish()
        }

        @JavascriptInterface
        @Keep
        fun reqExternalWebBrowser(url: String) {
            TAG.elog { "reqExternalWebBrowser: $url" }
            if (!isTrustedPage()) return

            try {
                // The argument is Base64 text; the decoded bytes become a string, which is
                // URL-decoded as UTF-8 and parsed into a Uri. Bad Base64 or escapes throw and are
                // ignored, so nothing opens.
                val bytes = Base64.decode(url, Base64.DEFAULT)
                val decodedUrl = URLDecoder.decode(String(bytes), "UTF-8")
                val uri = Uri.parse(decodedUrl)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                // NEW_TASK opens the browser in its own task, and CATEGORY_BROWSABLE limits
                // handlers to ones that accept browsable links.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                this@WebFinanceFragment.startActivity(intent)
            } catch (t: Throwable) {}
        }
    }
}
