/*
 * Runs a web-based authentication step inside a WebView and reports one result bundle back through
 * the activity-scoped AuthViewModel before closing itself. onViewCreated gets the view model, then
 * loads the URL it supplies. The page reports back in one of two ways: it navigates to a result
 * URL, which WiseWebViewClient catches, or it calls close() through the JavaScript bridge. The
 * back icon, load errors and close() all send AUTH_FAIL_RESULT under KEY_AUTH_RESULT, while a
 * matching result URL sends its trailing code. Each of these paths hands the bundle to the
 * listener first and only then removes the fragment.
 */
package com.priralio.smartotp.ui.AuthFragment

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.viewmodel.auth.AuthViewModel

class AuthMinAnJiFragment : BaseFragment() {
    companion object {
        val TAG = AuthMinAnJiFragment::class.java.simpleName
        const val AUTH_FAIL_RESULT = "9900"
        const val KEY_AUTH_RESULT  = "KEY_AUTH_RESULT"
    }

    private lateinit var viewModel: AuthViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_auth_minanji, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        val webView = view?.findViewById<WebView>(R.id.wv_minanji)
        if (webView != null) webView.stopLoading()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model comes from the activity's store, so the listener and URL set before this
        // fragment opened are shared with it. If there is no activity, the fragment finishes and
        // setup stops here.
        viewModel = baseActivity?.run {
            ViewModelProvider(viewModelStore, defaultViewModelProviderFactory).get(AuthViewModel::class.java)
        } ?: kotlin.run {
            finishThisFragment()
            return
        }

        // The back icon reports failure before removing the fragment, so on this path the listener
        // always gets an answer.
        requireView().findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            viewModel.authEvmevikActionData.listener.accept(Bundle().apply {
                putString(KEY_AUTH_RESULT, AUTH_FAIL_RESULT)
            })

            baseActivity?.finishFragment(this)
        }

        requireView().findViewById<WebView>(R.id.wv_minanji)?.let { webView ->
            webView.setNetworkAvailable(true)
            webView.settings.javaScriptEnabled = true
            // Color 0 is fully transparent, so the layout behind the WebView shows through while
            // the page loads.
            webView.setBackgroundColor(0)
            webView.webViewClient = WiseWebViewClient()
            webView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
            // Page scripts reach the bridge under the name tauthJs, for example tauthJs.close().
            webView.addJavascriptInterface(ExtraAuthJavaScriptInterface(), "tauthJs")
            webView.loadUrl(viewModel.authEvmevikActionData.url)
        }
    }

    private inner class WiseWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            Log.d(TAG, "onPageFinished url : $url")
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            Log.d(TAG, "url "+url)

            // Result URLs are never loaded. Returning true stops the navigation even when the URL
            // has no result= in it, and in that case the fragment stays open and sends nothing.
            if(isAuthResultUrl(url)) {
                if(url.indexOf("result=") > 0) {

                    // 결과 코드는 URL의 마지막 4자리
                    val authResult = url.substring(url.length-4, url.length)
                    viewModel.authEvmevikActionData.listener.accept(
                        Bundle().apply {
                            putString(KEY_AUTH_RESULT, authResult)
                        }
                    )

                    // The qualified this is needed here because a plain this would refer to the
                    // client, not the fragment.
                    baseActivity?.finishFragment(this@AuthMinAnJiFragment)
                }

                return true
            }

            return super.shouldOverrideUrlLoading(view, url)
        }

        private fun isAuthResultUrl(url: String): Boolean {
            val uri = Uri.parse(url)
            // A URL without a host or path, such as an opaque one, is rejected before any
            // matching.
            val host = uri.host ?: return false
            val path = uri.path ?: return false
            // Matching ignores case and accepts either the exact domain or any subdomain of it. A
            // host that merely ends in the same letters without the leading dot does not match.
            val hostMatches = host.equals("ipns.kr", ignoreCase = true) ||
                    host.endsWith(".ipns.kr", ignoreCase = true)
            return hostMatches && path.startsWith("/pns/req_auth_result")
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            Log.d(TAG, "onReceivedError : $errorCode")
            Log.d(TAG, "onReceivedError : $description")
            viewModel.authEvmevikActionData.listener.accept(
                Bundle().apply {
                    putString(KEY_AUTH_RESULT, AUTH_FAIL_RESULT)
                }
            )

            baseActivity?.finishFragment(this@AuthMinAnJiFragment)
        }

        /**
         * 좌우 방향키와 뒤로가기 키는 웹뷰로 전달하지 않음
         */
        override fun shouldOverrideKeyEvent(view: WebView, event: KeyEvent): Boolean {
            return when(event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_BACK -> true
                else -> super.shouldOverrideKeyEvent(view, event)
            }
        }
    }

    /**
     * 웹뷰 자바스크립트 인터페이스 모음
     */
    inner class ExtraAuthJavaScriptInterface {
        /**
         * 웹뷰에서 close 호출 시 실패 결과를 전달
         */
        @JavascriptInterface
        fun close() {
            viewModel.authEvmevikActionData.listener.accept(
                Bundle().apply {
                    putString(KEY_AUTH_RESULT, AUTH_FAIL_RESULT)
                }
            )
            // Bridge methods run on a WebView background thread, so the listener is called on that
            // thread, while fragment removal is posted to the view's UI thread.
            view?.post { baseActivity?.finishFragment(this@AuthMinAnJiFragment) }
        }
    }

    /**
     * Returning true consumes every back press, so the system back key never leaves this screen;
     * inside this fragment, only the back icon, close(), a load error or a result URL end it.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onDestroyView() {
        // Stops any load still in progress before the view hierarchy is torn down.
        view?.findViewById<WebView>(R.id.wv_minanji)?.stopLoading()
        super.onDestroyView()
    }
}
