/*
 * Hosts a WebView that opens a configured URL by POST and exposes this fragment to page script as
 * passWebBridge, so pages can close the screen, share, show the error view, end the app, join a
 * value-added service or open native screens. onCreate resolves a ConfigFragment and onViewCreated
 * applies it and makes the first load. The inner WebViewClient and the refresh button share
 * lastRequestUrl and postData. Bridge payloads are Base64, then URL-decoded, then parsed as JSON
 * with Gson; joinVas, moveScreen and terminateApp act only when lastRequestUrl matches the VAS
 * host's scheme and authority.
 */
package com.priralio.smartotp.ui.common.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.priralio.smartotp.Constants
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.getExternalSvcInfo
import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcInfo
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.vo.VasInfo
import com.priralio.smartotp.provisioning.Provisioning
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.ProcessType
import com.priralio.smartotp.ui.WebBridgeActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassNoSaveStateDialogFragment
import com.priralio.smartotp.ui.common.view.webview.bridge.IWebBridge
import com.priralio.smartotp.ui.common.view.webview.bridge.JoinVasVO
import com.priralio.smartotp.ui.common.view.webview.bridge.MoveScreenVO
import com.priralio.smartotp.ui.common.view.webview.bridge.ScreenName
import com.priralio.smartotp.ui.common.view.webview.bridge.ScreenParamsAuthHistoryPass
import com.priralio.smartotp.ui.common.view.webview.bridge.ScreenParamsSettingPushAlarm
import com.priralio.smartotp.ui.common.view.webview.bridge.ScreenParamsVas
import com.priralio.smartotp.ui.common.view.webview.bridge.ScreenParamsVasFinance
import com.priralio.smartotp.ui.common.view.webview.bridge.ScreenParamsWeb
import com.priralio.smartotp.ui.common.view.webview.bridge.ShareSnsParams
import com.priralio.smartotp.util.Logs

import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class WebBridgeFragment : BaseFragment(), IWebBridge {
    companion object {
        val TAG: String = WebBridgeFragment::class.java.simpleName
        /**
         * Tag for Logs.vocLog error records; every vocLog call in this class is wrapped in
         * runCatching, so a logging failure does not stop the error handling that follows it.
         */
        const val VOC_LOG_ID = "WebBridge"

        /**
         * Used both as the argument key read in onCreate and as the Intent extra key when an
         * internal web page is opened in WebBridgeActivity.
         */
        const val KEY_CONFIG = "KEY_CONFIG"
    }

    /**
     * Chooses the title bar's right control. NONE hides both close and home; CLOSE and HOME only
     * make their own view visible and leave the other at its layout default.
     */
    enum class RightView {
        CLOSE, HOME, NONE
    }

    /**
     * Serializable so it can travel in a Bundle or Intent extra; url is the only field without a
     * default. postData becomes the body of the first POST and gaPath becomes vasGaPath, which is
     * passed on to VAS and join screens.
     */
    data class ConfigFragment(
            val isVisibleTitleContainer: Boolean = false,
            val isVisibleBack: Boolean = false,
            val isVisibleTitle: Boolean = false,
            val title: String = "",
            val rightView: RightView = RightView.NONE,
            val url: String,
            val postData: String = "",
            val gaPath: String = ""
    ) : Serializable

    /**
     * Null until onCreate, and stays null only when neither the arguments nor
     * getDefaultConfigFragment provide one, in which case the fragment finishes itself.
     */
    protected var configFragment: ConfigFragment? = null

    /**
     * URL of the current top-level request. onViewCreated, refreshUrl and onPageStarted update it;
     * the refresh button replays it and isOwnPage checks it.
     */
    private var lastRequestUrl = "about:blank"

    var gson: Gson = GsonBuilder().setPrettyPrinting().create()

    /**
     * POST body tied to lastRequestUrl. It is cleared when a page starts at a different URL, so a
     * later refresh of that page falls back to a GET through loadUrl.
     */
    private var postData = ""

    /**
     * Taken from the config's gaPath and forwarded through vasGAPath to join, VAS and internal web
     * screens.
     */
    private var vasGaPath = ""

    open val vasGAPath: String
        get() = if (vasGaPath.isEmpty()) "" else vasGaPath

    /**
     * Called with the service code just before a join flow or VAS screen starts; the default does
     * nothing.
     */
    var onVasProcess: (String) -> Unit = {}

    /**
     * Called when starting an Activity for a WEB screen move throws.
     */
    var onError: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments take precedence over getDefaultConfigFragment. The as? cast means a value
        // of another type counts as absent.
        arguments?.apply {
            configFragment = getSerializable(KEY_CONFIG) as? ConfigFragment
        }

        if (configFragment == null) {
            configFragment = getDefaultConfigFragment()
        }

        // Without a config there is no URL to load, so the screen closes at once.
        if (configFragment == null) {
            finishThisFragment()
        }
    }

    /**
     * Tracks whether a top-level load is in progress, so setDim(false) is posted only when a start
     * had shown the dim. Every error callback resets that flag.
     */
    inner class WebBridgeViewClient : WebViewClient() {
        val fragment: WebBridgeFragment get() = this@WebBridgeFragment
        /**
         * True from onPageStarted until onPageFinished or any error callback.
         */
        private var isPageLoading = false

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            Logs.e(TAG, "onPageFinished : ${url}")

            // If an error callback has already cleared the flag, the finish posts no second
            // setDim(false).
            if (isPageLoading) {
                view?.postOnAnimation {
                    setDim(false)
                }
            }

            isPageLoading = false
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            Logs.e(TAG, "onPageStarted : ${url}")

            // about:blank, which the error handlers load to blank the page, is never recorded, so
            // refresh and isOwnPage keep the failed URL. Example: after postUrl of /x with a body,
            // navigating to /y clears the body and records /y, while reloading /x itself keeps the
            // body.
            if (!url.isNullOrEmpty() && ("about:blank" != url)) {
                if (url != lastRequestUrl) {
                    postData = ""
                }
                lastRequestUrl = url
            }

            isPageLoading = true

            // The dim is shown for every start, including about:blank, and is cleared in
            // onPageFinished.
            view?.postOnAnimation {
                setDim(true)
            }
        }

        /**
         * Handles network failures for any request. Sub-resource failures are logged and then
         * ignored; the overlay is shown only for the main frame.
         */
        @RequiresApi(Build.VERSION_CODES.M)
        override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
        ) {
            val osVer = Build.VERSION.SDK_INT

            super.onReceivedError(view, request, error)

            Logs.e(TAG, "onReceivedError WebView, WebResourceRequest, WebResourceError")
            Logs.e(TAG, "onReceivedError url : ${view?.url}")
            runCatching {
                Logs.vocLog(VOC_LOG_ID, "onReceivedError WebView, WebResourceRequest, WebResourceError")
                Logs.vocLog(VOC_LOG_ID, "onReceivedError url : ${view?.url}")
            }

            if (osVer >= Build.VERSION_CODES.LOLLIPOP) {
                Logs.e(TAG, "onReceivedError request : " + request?.url.toString())
                runCatching {
                    Logs.vocLog(
                            VOC_LOG_ID,
                            "onReceivedError request : " + request?.url.toString()
                    )
                }
            }

            if (osVer >= Build.VERSION_CODES.M) {
                Logs.e(TAG, "onReceivedError error : ${error?.errorCode}")
                runCatching {
                    Logs.vocLog(VOC_LOG_ID, "onReceivedError error : ${error?.errorCode}")
                }
            }

            // A null request makes this comparison false, so it is treated like a main-frame
            // failure and shows the overlay.
            if (request?.isForMainFrame == false) {
                return
            }

            if (isPageLoading) {
                view?.postOnAnimation {
                    setDim(false)
                }
            }

            isPageLoading = false

            // Shows the loading-error overlay and blanks the WebView on the UI frame. The blank
            // load leaves lastRequestUrl at the failed URL for the refresh button.
            view?.postOnAnimation {
                getView()?.findViewById<View>(R.id.v_loading_error)?.let {
                    it.visibility = View.VISIBLE
                }
                view.loadUrl("about:blank")
            }
        }

        /**
         * Called for HTTP error statuses of any request. The dim and the loading flag are reset
         * for all of them, but the overlay appears only when the failing URL is the page the
         * WebView is showing.
         */
        @RequiresApi(Build.VERSION_CODES.M)
        override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)

            Logs.e(TAG, "onReceivedHttpError url : ${view?.url}")
            runCatching {
                Logs.vocLog(VOC_LOG_ID, "onReceivedHttpError url : ${view?.url}")
            }

            if (isPageLoading) {
                view?.postOnAnimation {
                    setDim(false)
                }
            }

            isPageLoading = false

            var requestUrl: String?

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Logs.e(
                        TAG,
                        "onReceivedHttpError request : " + request?.url.toString()
                                + ", errorResponse : ${errorResponse?.statusCode}"
                )
                runCatching {
                    Logs.vocLog(
                            VOC_LOG_ID,
                            "onReceivedHttpError request : " + request?.url.toString()
                                    + ", errorResponse : ${errorResponse?.statusCode}"
                    )
                }

                requestUrl = request?.url?.toString()
            } else {
                requestUrl = ""
            }

            // 현재 페이지 요청에서 난 오류만 오류 화면 표시
            if (view?.url != requestUrl) {
                return
            }

            view?.postOnAnimation {
                getView()?.findViewById<View>(R.id.v_loading_error)?.let {
                    it.visibility = View.VISIBLE
                }
                view.loadUrl("about:blank")
            }
        }

        /**
         * Older network-error callback. The dim and flag are reset on every OS level, but the
         * overlay is shown here only below API 23, where the request-based overload above is not
         * used.
         */
        override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)

            Logs.e(
                    TAG,
                    "onReceivedError errorCode : $errorCode, description : $description, failingUrl : $failingUrl"
            )
            runCatching {
                Logs.vocLog(
                        VOC_LOG_ID,
                        "onReceivedError errorCode : $errorCode, description : $description, failingUrl : $failingUrl"
                )
            }

            if (isPageLoading) {
                view?.postOnAnimation {
                    setDim(false)
                }
            }

            isPageLoading = false

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                view?.postOnAnimation {
                    getView()?.findViewById<View>(R.id.v_loading_error)?.let {
                        it.visibility = View.VISIBLE
                    }
                    view.loadUrl("about:blank")
                }
            }
        }
    }

    /**
     * Replaces page alert and confirm boxes with PassNoSaveStateDialogFragment. Returning true
     * tells the WebView the app handles the dialog, so page script waits until result is confirmed
     * or cancelled.
     */
    inner class WebBridgeChromeClient : WebChromeClient() {
        override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
        ): Boolean {
            Logs.e(TAG, "onJsAlert url : ${url}")
            Logs.e(TAG, "onJsAlert message : ${message}")

            if (!isDetached && !isRemoving) {
                val dialog = PassNoSaveStateDialogFragment().apply {
                    setOnlyPositiveButton(true)

                    setMessage(message.toString())

                    setPositiveListener(object : PassNoSaveStateDialogFragment.OnPositiveListener {
                        override fun positive() {
                            Logs.e(TAG, "onJsAlertPositiveCallback: (${message})")

                            // confirm can throw if the result was already resolved; the failure is
                            // only logged.
                            runCatching {
                                result?.confirm()
                            }.onFailure {
                                Logs.e(TAG, "onJsAlertPositiveCallback: failure result?.confirm() is already called")
                            }
                        }
                    })
                }

                runCatching {
                    showDialogFragment(dialog, "")
                }
            }

            // Returned even when the fragment is detached or removing and no dialog is shown.
            return true
        }

        override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
        ): Boolean {
            Logs.e(TAG, "onJsConfirm url : ${url}")
            Logs.e(TAG, "onJsConfirm message : ${message}")

            if (!isDetached && !isRemoving) {
                val dialog = PassNoSaveStateDialogFragment().apply {
                    // False shows both buttons. The negative listener below cancels the result, so
                    // the page's confirm() returns false.
                    setOnlyPositiveButton(false)

                    setMessage(message.toString())

                    setPositiveListener(object : PassNoSaveStateDialogFragment.OnPositiveListener {
                        override fun positive() {
                            Logs.e(TAG, "onJsConfirmPositiveCallback: (${message})")

                            runCatching {
                                result?.confirm()
                            }.onFailure {
                                Logs.e(TAG, "onJsConfirm: failure result?.confirm()")
                            }
                        }
                    })

                    setNegativeListener(object : PassNoSaveStateDialogFragment.OnNegativeListener {
                        override fun negative() {
                            Logs.e(TAG, "onJsConfirmNegativeCallback: (${message})")

                            runCatching {
                                result?.cancel()
                            }.onFailure {
                                Logs.e(TAG, "onJsConfirm: failure result?.cancel()")
                            }
                        }
                    })
                }

                runCatching {
                    showDialogFragment(dialog, "")
                }
            }

            return true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_bridge, container, false)
    }

    /**
     * Sets up the WebView clients and the bridge object before the first postUrl, so the first
     * page already has passWebBridge and its load reports through WebBridgeViewClient.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.bt_back)?.setOnClickListener {
            onBackPressed()
        }

        view.findViewById<Button>(R.id.bt_home)?.setOnClickListener {
            moveMainFragment(MainActivity.FragmentEnum.AUTH, null)
        }

        view.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            hideKeyboardAndFinish()
        }

        view.findViewById<WebView>(R.id.wv)?.apply {
            settings?.apply {
                // Needed for pages to run script and call the bridge at all.
                javaScriptEnabled = true

                setTextZoom(100)

                setAppCacheEnabled(true)
            }

            webViewClient = WebBridgeViewClient()
            webChromeClient = WebBridgeChromeClient()

            // Page script reaches each @JavascriptInterface method of this fragment as
            // passWebBridge.<method>(...).
            addJavascriptInterface(this@WebBridgeFragment, "passWebBridge")
        }

        configFragment?.let {
            view.findViewById<FrameLayout>(R.id.fl_title_container)?.visibility = if (it.isVisibleTitleContainer) View.VISIBLE else View.GONE

            view.findViewById<Button>(R.id.bt_back)?.visibility = if (it.isVisibleBack) View.VISIBLE else View.GONE

            view.findViewById<TextView>(R.id.tv_title)?.visibility = if (it.isVisibleTitle) View.VISIBLE else View.GONE

            view.findViewById<TextView>(R.id.tv_title)?.text = it.title

            when (it.rightView) {
                RightView.CLOSE -> {
                    view.findViewById<ImageView>(R.id.iv_close)?.visibility = View.VISIBLE
                }

                RightView.HOME -> {
                    view.findViewById<Button>(R.id.bt_home)?.visibility = View.VISIBLE
                }

                RightView.NONE -> {
                    view.findViewById<ImageView>(R.id.iv_close)?.visibility = View.GONE
                    view.findViewById<Button>(R.id.bt_home)?.visibility = View.GONE
                }
            }

            // The first load is always a POST, even with an empty body. postData.toByteArray()
            // encodes as UTF-8, so a postData of "a=1&b=2" is sent as those bytes.
            lastRequestUrl = it.url
            postData = it.postData
            vasGaPath = it.gaPath

            Logs.e(TAG, "lastReqUrl : ${lastRequestUrl}, postData: ${postData}")

            view.findViewById<WebView>(R.id.wv)?.let {
                it.postUrl(lastRequestUrl, postData.toByteArray())
            }
        }

        // The refresh control inside the error overlay replays lastRequestUrl: a POST when
        // postData is non-empty, otherwise a GET. It then hides the overlay, which onBackPressed
        // checks before going back.
        view.findViewById<View>(R.id.v_loading_error)?.findViewById<ConstraintLayout>(R.id.refresh)?.let {
            it.setOnClickListener {
                Logs.e(TAG, "refresh : ${lastRequestUrl}")

                getView()?.findViewById<WebView>(R.id.wv)?.let { webView ->
                    if (postData.isNotEmpty()) {
                        webView.postUrl(lastRequestUrl, postData.toByteArray())
                    } else {
                        webView.loadUrl(lastRequestUrl)
                    }
                }

                getView()?.findViewById<View>(R.id.v_loading_error)?.let {
                    it.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Hook for subclasses that open without arguments; returning null makes onCreate finish the
     * fragment.
     */
    open fun getDefaultConfigFragment(): ConfigFragment? {
        return null
    }

    /**
     * Replaces both the URL and the body and always POSTs. With the default empty body, a later
     * refresh of the same page uses loadUrl.
     */
    fun refreshUrl(url: String, postData: String = "") {
        lastRequestUrl = url
        this.postData = postData
        getView()?.findViewById<WebView>(R.id.wv)?.let {
            it.postUrl(lastRequestUrl, postData.toByteArray())
        }
    }

    /** Whether the page shown is one of the app's own (on the VAS host); only those may join services, move screens or end the app. */
    private fun isOwnPage(): Boolean {
        val page = Uri.parse(lastRequestUrl)
        val own = Uri.parse(Constants.URL.VAS.getHost())
        return page.scheme == own.scheme && page.authority == own.authority
    }

    @JavascriptInterface
    @Keep
    override fun finishScreen() {
        // Closes this screen when page script calls passWebBridge.finishScreen().
        finishThisFragment()
    }

    @Throws(UnsupportedEncodingException::class)
    @JavascriptInterface
    @Keep
    override fun shareSnsUrl(request: String?) {
        if ((request == null)) {
            return
        }

        // Decoding runs Base64 to bytes, then a String, then URL-decoding as UTF-8. Malformed
        // Base64 or a bad escape throws out of this method, and nothing here catches it.
        val decodedString = URLDecoder.decode(String(Base64.decode(request, Base64.DEFAULT)), "UTF-8")
        Logs.e(TAG, "decodedString shareSnsUrl: $decodedString")
        // Gson returns null for empty input, and the method then ends quietly.
        val params = gson.fromJson<ShareSnsParams?>(decodedString, ShareSnsParams::class.java) ?: return

        // A missing url is shared as an empty string.
        shareContent(params.vasCd, params.title, params.url ?: "")
    }

    @JavascriptInterface
    @Keep
    override fun showErrorPage() {
        // Posted to the fragment's view so the WebView and overlay are changed on the UI thread.
        // lastRequestUrl is left unchanged, so refresh reloads the page that asked for the error
        // view.
        getView()?.postOnAnimation {
            getView()?.findViewById<WebView>(R.id.wv)?.loadUrl("about:blank")
            getView()?.findViewById<View>(R.id.v_loading_error)?.let {
                it.visibility = View.VISIBLE
            }
        }
    }

    @JavascriptInterface
    @Keep
    override fun terminateApp() {
        if (!isOwnPage()) return
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity.
        getBaseActivity()?.finishAffinity()
    }

    /**
     * 웹에서 요청한 VAS 가입 처리
     */
    @Throws(UnsupportedEncodingException::class)
    @JavascriptInterface
    @Keep
    override fun joinVas(request: String?) {
        Logs.e(TAG, "joinVas : $request")

        // Both a null payload and a page off the VAS host end the call without any action.
        if ((request == null) || !isOwnPage()) {
            return
        }

        // base64 decode
        val decodedBytes = Base64.decode(request, Base64.DEFAULT)
        // url decode
        val decodedString = URLDecoder.decode(String(decodedBytes), "UTF-8")
        Logs.e(TAG, "decodedString : $decodedString")
        val params = gson.fromJson<JoinVasVO?>(decodedString, JoinVasVO::class.java)
        if (params == null) {
            return
        }

        val vasCd = params.vasCd
        val joinType: String? = params.joinType

        // Only an exact "Y" selects the entry flow through PassUICompat.startVAS. Any other value,
        // including null, uses the ProvisioningActivity path.
        val isEntry = ("Y" == params.entryYn)
        val siteUrl = params.siteUrl ?: ""

        // Both the service code and the join type are required; siteUrl falls back to an empty
        // string.
        if (vasCd.isNullOrEmpty() || joinType.isNullOrEmpty()) {
            return
        }

        startJoinVas(vasCd, joinType, isEntry, siteUrl)
    }

    /**
     * VAS 가입 전 VAS 정보 조회
     */
    private suspend fun requestVasInfo(vasCd: String): Boolean {
        // The dim covers the network call and is cleared before the response is checked.
        setDim(true)

        val reqExternalSvcInfo = ReqGetExternalSvcInfo(vasCd)
        val response = ApiManager.getExternalSvcInfo(context, reqExternalSvcInfo)

        setDim(false)

        // ErrorManager.ApiErrorControl's result decides whether startJoinVas goes on; true means
        // continue.
        return ErrorManager.ApiErrorControl(this@WebBridgeFragment, response)
    }

    /**
     * 다회선 변경 화면을 띄우고 정상 완료 여부를 돌려줌
     */
    private suspend fun checkMultiCtn(vasCd: String): Boolean {
        // Suspends until the multi-line change screen returns. A null context, any exception or a
        // result other than RESULT_OK all give false.
        val context = context ?: return false

        return runCatching {
            startActivityForResultAsync(
                    Provisioning.VasChangeMultiCtn.getIntent(context, vasCd),
                    PassUIRequestCode.REQ_EXT_SVC_CHANGE_MULTI_CTN.ordinal
            ).await().resultCode == Activity.RESULT_OK
        }.getOrNull() ?: false
    }

    /**
     * VAS 가입 진행
     */
    private fun startJoinVas(
            vasCd: String,
            joinType: String,
            isEntry: Boolean,
            siteUrl: String = ""
    ): Job = lifecycleScope.launch {
        Logs.e(TAG, "joinVas : $vasCd / $joinType / $isEntry")

        if (!requestVasInfo(vasCd)) {
            return@launch
        }

        val externalSvcInfo = dataManager.getExternalSvcInfo(vasCd) ?: return@launch

        val vasInfo: VasInfo = externalSvcInfo

        Logs.e(TAG, "userType : ${vasInfo.userType}")
        Logs.e(TAG, "isUsable : ${vasInfo.isUsable}")

        // Example: a service that is not usable with a non-empty ctn goes through checkMultiCtn
        // first; one that is not usable with an empty ctn skips that check and continues.
        if (!vasInfo.isUsable && !vasInfo.ctn.isNullOrEmpty()) {
            if (!checkMultiCtn(vasCd)) {
                return@launch
            }
        }

        // "02" and "03" both map to PAID. Any other code ends the coroutine before onVasProcess,
        // so no callback fires for an unsupported type.
        val joinTypeEnum: VasProcessType = when (joinType) {
            "01" -> VasProcessType.FREE
            "02" -> VasProcessType.PAID
            "03" -> VasProcessType.PAID
            "04" -> VasProcessType.ONE_MONTH_TRIAL
            else -> return@launch
        }
        onVasProcess(vasCd)
        // Both branches start their screen for a result under REQ_EXT_SVC_JOIN.
        if (isEntry) {
            PassUICompat.startVAS(
                    this@WebBridgeFragment,
                    ProcessType.JOIN,
                    joinTypeEnum,
                    vasCd,
                    "",
                    false,
                    vasGAPath,
                    PassUIRequestCode.REQ_EXT_SVC_JOIN.ordinal,
                    siteUrl
            )
        } else {
            val intent = Intent(context, ProvisioningActivity::class.java)
            intent.putExtra("KEY_WORK_TYPE", "EXTERNAL_SVC_JOIN")

            val bundle = Bundle()
            bundle.putSerializable("JOIN_TYPE", joinTypeEnum)
            bundle.putString("EXTERNAL_SVC_ID", vasCd)
            bundle.putString("JOIN_FROM_GA_PATH", vasGAPath)
            intent.putExtras(bundle)

            startActivityForResult(intent, PassUIRequestCode.REQ_EXT_SVC_JOIN.ordinal)
        }
    }

    @Throws(UnsupportedEncodingException::class)
    @JavascriptInterface
    @Keep
    override fun moveScreen(request: String?) {
        // Uses the same Base64, URL-decode and JSON steps as joinVas. A payload without a
        // screenName does nothing.
        Logs.e(TAG, "moveScreen : $request")
        if (request == null || !isOwnPage()) {
            return
        }

        val decoded = String(Base64.decode(request, Base64.DEFAULT))

        // url decode
        val decodedString = URLDecoder.decode(decoded, "UTF-8")
        Logs.e(TAG, "decodedString : $decodedString")

        val moveScreenVO = gson.fromJson<MoveScreenVO?>(decodedString, MoveScreenVO::class.java)
        val screenName = moveScreenVO?.screenName
        val data = moveScreenVO?.params
        screenName?.let {
            dispatchScreenMove(screenName = it, data = data)
        }
    }

    private fun dispatchScreenMove(screenName: ScreenName, data: JsonObject?) {
        Logs.e(TAG, "moveScreen : $screenName / $data")

        // A missing activity or context, or a detached or removing fragment, ends the dispatch
        // before onMoveScreen is called.
        activity ?: return

        val context = context ?: return

        if (isDetached || isRemoving) {
            return
        }

        when (screenName) {
            ScreenName.HOME
            -> {
                moveMainFragment(MainActivity.FragmentEnum.AUTH, null)
            }

            ScreenName.TOTAL
            -> {
                moveMainFragment(MainActivity.FragmentEnum.TOTAL, null)
            }

            ScreenName.AUTH_HISTORY_PASS
            -> {
                val param = gson.fromJson<ScreenParamsAuthHistoryPass>(data, ScreenParamsAuthHistoryPass::class.java)

                var year: Int? = null
                var month: Int? = null

                param?.requestDate?.let {
                    try {
                        year = it.substring(0, 4).toInt()
                    } catch (e: Exception) {
                    }

                    try {
                        month = it.substring(4, 6).toInt()
                    } catch (e: Exception) {
                    }
                }

                Logs.e(TAG, "year : $year / month : $month")
            }

            ScreenName.AUTHENTICATOR_MANAGER
            -> {
                PassUICompat.startAuthenticatorManager(this@WebBridgeFragment)
            }

            ScreenName.CERT
            -> {
                PassUICompat.startCertificate(this@WebBridgeFragment)
            }

            ScreenName.AUTH_HISTORY_PASS_LOGIN
            -> {
                PassUICompat.startPassLoginHistory(this@WebBridgeFragment)
            }

            ScreenName.QR
            -> {
                PassUICompat.startQRCodeScanner(this@WebBridgeFragment)
            }

            ScreenName.VAS
            -> {
                // onVasProcess fires before the null checks, with "" when vasCd is absent. Because
                // apply is inline, each `?: return` leaves dispatchScreenMove entirely and skips
                // onMoveScreen.
                gson.fromJson<ScreenParamsVas>(data, ScreenParamsVas::class.java).apply {
                    onVasProcess(vasCd ?: "")

                    PassUICompat.startVAS(
                            this@WebBridgeFragment, ProcessType.MOVE, null,
                            vasCd ?: return,
                            url ?: return,
                            false, vasGAPath, PassUIRequestCode.REQ_EXT_SVC_MOVE.ordinal, siteUrl ?: ""
                    )
                }
            }

            ScreenName.WEB
            -> {
                // The type is compared in lower case, so "Internal" and "INTERNAL" both match. Any
                // type other than internal or external does nothing but still reaches
                // onMoveScreen.
                gson.fromJson<ScreenParamsWeb>(data, ScreenParamsWeb::class.java).let { param ->
                    when (param.type?.lowercase(Locale.KOREA)) {
                        "internal"
                        -> {
                            var isVisibleTitleContainer = false
                            var isVisibleBack = false
                            var isVisibleTitle = false
                            var title = ""
                            var rightView = RightView.NONE
                            // The title bar, back button and title are shown only when titleInfo
                            // is present. A right-button type other than close or home leaves
                            // RightView.NONE.
                            param.titleInfo?.also {
                                isVisibleTitleContainer = true
                                isVisibleBack = true
                                isVisibleTitle = true
                                title = it.title ?: ""
                                when (it.rightButtonType?.lowercase(Locale.KOREA)) {
                                    "close"
                                    -> {
                                        rightView = RightView.CLOSE
                                    }

                                    "home"
                                    -> {
                                        rightView = RightView.HOME
                                    }

                                    else -> {}
                                }
                            }

                            // The page's params string becomes postData for the new screen's first
                            // POST, and the current vasGAPath is carried over as gaPath.
                            val intent = Intent(context, WebBridgeActivity::class.java).apply {
                                putExtra(
                                    KEY_CONFIG, ConfigFragment(
                                    isVisibleTitleContainer,
                                    isVisibleBack,
                                    isVisibleTitle,
                                    title,
                                    rightView,
                                    param.url ?: "",
                                    param.params ?: "",
                                    vasGAPath
                                )
                                )
                            }

                            runCatching {
                                startActivity(intent)
                            }.onFailure {
                                onError()
                            }
                        }

                        "external"
                        -> {
                            val uri = param.url ?: ""

                            Logs.e(TAG, "url : $uri")

                            // Opens the URL in an outside app as a new task. A URL that no app can
                            // open makes startActivity throw, which is reported through onError.
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                this.data = Uri.parse(uri)

                                flags = Intent.FLAG_ACTIVITY_NEW_TASK

                                addCategory(Intent.CATEGORY_BROWSABLE)
                            }

                            runCatching {
                                startActivity(intent)
                            }.onFailure {
                                onError()
                            }
                        }

                        else -> {}
                    }
                }
            }

            ScreenName.SETTING_PUSH_ALARM
            -> {
                val param = gson.fromJson<ScreenParamsSettingPushAlarm>(data, ScreenParamsSettingPushAlarm::class.java)

                var year = 0
                var month = 0

                // The first four characters become the year and the next two the month. Example:
                // "123407" gives year 1234 and month 7. A shorter string or non-digits leave that
                // part at 0.
                param?.requestDate?.let {
                    try {
                        year = it.substring(0, 4).toInt()
                    } catch (e: Exception) {
                    }

                    try {
                        month = it.substring(4, 6).toInt()
                    } catch (e: Exception) {
                    }
                }

                PassUICompat.startSettingPushAlarm(this@WebBridgeFragment, year, month)
            }

            ScreenName.MDLS
            -> {
                // Passes dataManager's maintenance message through to the mobile driver licence
                // screen.
                PassUICompat.startMobileDriverLicense(this@WebBridgeFragment, dataManager.mdlsMaintenanceMessage)
            }

            ScreenName.SETTING_VAS
            -> {
                // NONE's ordinal is used as the request code, so this screen's result is not tied
                // to any join or move flow.
                val dropback = PassUIRequestCode.NONE.ordinal

                // start vas detail-setting
                PassUICompat.startVasDetailSetting(this@WebBridgeFragment, "", dropback, false)
            }

            ScreenName.FINANCE_VAS
            -> {
                // Nothing opens when the params are absent. Missing fields are passed as empty
                // strings, and urlPath is always empty.
                val vasFinance: ScreenParamsVasFinance? = gson.fromJson<ScreenParamsVasFinance>(
                    data, ScreenParamsVasFinance::class.java
                )
                if (vasFinance != null) {
                    val urlPath = ""

                    // start financial service
                    PassUICompat.startFinance(
                        this@WebBridgeFragment,
                        vasFinance.vasCd ?: "",
                        vasFinance.linkType ?: "",
                        vasFinance.bannerTitle ?: "",
                        vasFinance.linkUrl ?: "",
                        urlPath,
                        PassUIRequestCode.NONE.ordinal
                    )
                }
            }

            else -> {}
        }

        // Called after every branch that does not return early, including the empty else branch.
        onMoveScreen(screenName)
    }

    /**
     * Subclass hook called after a screen move is dispatched; the default does nothing.
     */
    open fun onMoveScreen(screenName: ScreenName) {

    }

    override fun onBackPressed(): Boolean {
        // Applies only when the config shows a back button. Web history is used while the overlay
        // is hidden; otherwise the screen closes. Either way the press is consumed.
        if (configFragment?.isVisibleBack == true) {
            val canGoBack = getView()?.findViewById<WebView>(R.id.wv)?.canGoBack() ?: false

            Logs.e(TAG, "onBackPressed() canGoBack : $canGoBack")

            if (canGoBack) {
                // While the error overlay is visible the WebView holds about:blank, so the back
                // press closes the screen instead of stepping through history.
                if (getView()?.findViewById<View>(R.id.v_loading_error)?.visibility == View.GONE) {
                    getView()?.findViewById<WebView>(R.id.wv)?.goBack()

                    return true
                }
            }

            hideKeyboardAndFinish()

            return true
        }

        return super.onBackPressed()
    }

    /**
     * Hides the soft keyboard using the WebView's window token before the fragment finishes.
     */
    private fun hideKeyboardAndFinish() {
        // keyboard hide and finish
        getView()?.findViewById<WebView>(R.id.wv)?.let { webView ->
            context?.let {
                (it.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let { imm ->
                    imm.hideSoftInputFromWindow(webView.windowToken, 0)
                }
            }
        }

        finishThisFragment()
    }

    private fun moveMainFragment(fe: MainActivity.FragmentEnum, params: MainActivity.MainActivityTabParams? = null) {
        // The callback passed to startMain finishes the hosting activity unless it is
        // MainActivity. A WebBridgeActivity closes, while a fragment inside MainActivity keeps its
        // host.
        PassUICompat.startMain(this@WebBridgeFragment, fe, params) {
            val activity = activity
            if (activity != null && activity !is MainActivity) {
                activity.finish()
            }
        }
    }

    private fun shareContent(vasCd: String?, title: String?, url: String) {
        val context = context ?: return
        // An empty or null title is passed as null, and only the title and URL go into the text
        // share.
        val params = PassUICompat.ShareContentsParams.TxtParams(if (title.isNullOrEmpty()) null else title, url)

        PassUICompat.startShareContent(context, params)
    }
}
