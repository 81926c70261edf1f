/*
 * Shows a URL passed in the intent in a WebView, with a title bar, a close icon and a back button.
 * The page runs with JavaScript enabled. Its alert and confirm calls are shown as native
 * one-button dialogs through CusChromeClient. Back presses walk the WebView's history first and
 * close the activity only when there is nothing left to go back to. Closing always hides the soft
 * keyboard before finish.
 */
package com.priralio.smartotp.ui

import com.priralio.smartotp.ui.common.context
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.dialog.PassNoSaveStateDialogFragment
import com.priralio.smartotp.ui.common.fontViews.PassButton
import com.priralio.smartotp.ui.common.fontViews.PassTextView

class MainExternalWebViewActivity : BaseActivity() {
    companion object {
        private val TAG = MainExternalWebViewActivity::class.java.simpleName
        const val KEY_EXTERNAL_URL = "key_external_url"
        const val KEY_EXTERNAL_TITLE = "key_external_title"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //화면 애니메이션을 보이지 않게 하고.
        overridePendingTransition(0,0)
        super.onCreate(savedInstanceState)
        // A missing URL extra becomes an empty string, so loadUrl is still called with it.
        val externalUrl = intent.getStringExtra(KEY_EXTERNAL_URL) ?: ""
        var webView: WebView? = null
        setContentView(R.layout.activity_main_external_webview)
        with(webView) {
            webView = findViewById<WebView>(R.id.wv_external_link)
            webView?.settings?.javaScriptEnabled = true
            webView?.settings?.setAppCacheEnabled(true)
            webView?.webViewClient = WebViewClient()
            // Pins the page's text zoom at 100 percent on every version above this check.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                webView?.settings?.textZoom = 100
            }
            webView?.loadUrl(externalUrl)
        }

        val ivClose = findViewById<ImageView>(R.id.iv_close)
        ivClose?.setOnClickListener {
            closeScreen()
        }
        val btBack = findViewById<PassButton>(R.id.bt_back)
        btBack?.setOnClickListener {
            onBackPressed()
        }

        // A missing title extra gives the title view null text, which a TextView shows as empty.
        val title = intent.getStringExtra(KEY_EXTERNAL_TITLE)
        findViewById<PassTextView>(R.id.tv_title).text = title
        // From here on, page alerts and confirms are routed to the dialogs in CusChromeClient
        // instead of the WebView's default handling.
        webView?.webChromeClient = CusChromeClient()
    }

    /**
     * Shared by the close icon and by onBackPressed when there is no history left. The keyboard is
     * dismissed through the WebView's window token, then the activity finishes.
     */
    fun closeScreen() {
        // 웹뷰안에서 엑스버튼을 누를 때 키보드 내려가도록 처리
        val inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager?.let {
            val webview = findViewById<WebView>(R.id.wv_external_link)
            it.hideSoftInputFromWindow(webview.windowToken, 0)
        }
        finish()
    }

    /**
     * For example, after following two links inside the page, the first two back presses return
     * through those pages and the third closes the screen.
     */
    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.wv_external_link)
        if (webView != null && webView.canGoBack()) {
            webView?.goBack()
        } else {
            closeScreen()
        }
    }

    inner class CusChromeClient: WebChromeClient() {
        /**
         * Returning true tells the WebView that the alert is handled here. The page waits until
         * the dialog's positive button calls confirm on the result.
         */
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            val dialog = PassNoSaveStateDialogFragment()
            dialog.apply {
                this.setOnlyPositiveButton(true)
                this.setMessage(message.toString())
                this.setPositiveListener {
                    result?.confirm()
                }
            }
            showDialogFragment(dialog, "")
            return true
        }

        // javascript 창에 'confirm' 메시지 출력시 수행됨
        override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            // Only a positive button is offered, so the page's confirm call resolves to true once
            // the user taps it.
            val dialog = PassNoSaveStateDialogFragment()
            dialog.apply {
                this.setOnlyPositiveButton(true)
                this.setMessage(message.toString())
                this.setPositiveListener {
                    result?.confirm()
                }
            }
            showDialogFragment(dialog, "")

            return true
        }
    }
}
