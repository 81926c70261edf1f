/*
 * Hosts web content for a value-added service inside a WebView and connects the page's scripts to
 * native screens and flows. configurationWebView must be handed the WebView first: it applies the
 * settings, sends script alerts and confirms to app dialogs, and registers a client that dims the
 * screen, runs a 60-second timeout, handles tel: and mailto: links, and forwards page events to
 * open hooks that subclasses override. Script calls arrive through the inner bridge. Each named
 * call is throttled and then dispatched to join, navigation, browser, share or authentication
 * work. For authentication, processAuthenticate stores a follow-up action and onResultAuthenticate
 * runs it once on success, which requests a service token or a credit check. Opening service
 * settings records an update time, and onActivityResult compares it on return to decide whether
 * onChangeVasState must run.
 */
package com.priralio.smartotp.ui.MainFragment.MainServiceObject

import com.priralio.smartotp.util.*
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.Constants
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.externalSvcAccessToken
import com.priralio.smartotp.framework.api.requestCreditAuth
import com.priralio.smartotp.framework.constants.ExternalServiceId
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.network.protocol.vas.ServiceAccessToken
import com.priralio.smartotp.framework.vo.VasInfo
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.provisioning.Provisioning
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.ProcessType
import com.priralio.smartotp.ui.WebBridgeActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.dialog.PassNoSaveStateDialogFragment
import com.priralio.smartotp.ui.common.view.WebBridgeFragment
import com.priralio.smartotp.util.AppUtils
import java.net.URLDecoder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * WebView 의 로딩 상태, 타임아웃, tel:/mailto: 링크 처리를 담당하는 VAS 컨텐츠 화면.<br></br>
 *
 */
abstract class BaseVasContentFragment : BaseFragment() {

    /**
     * Read by move2ExternalSvcDetail both as the lookup key and as the URL to start; it must be
     * assigned before that runs, or the access throws.
     */
    internal lateinit var loadedUrl: String
    /**
     * Set to true only after the follow-up request of a successful authentication succeeds;
     * nothing in this class sets it back to false.
     */
    protected var isClearHistory = false
    
    // 웹뷰 스크립트에서 호출하는 인터페이스
    inner class VasWebScriptBridge {
        /**
         * Gives holders of the bridge access to the enclosing fragment instance.
         */
        internal val fragment: BaseVasContentFragment get() = this@BaseVasContentFragment
        /**
         * Minimum gap in milliseconds between two accepted calls that share one event name.
         */
        private val PREVENT_DOUBLE_TAP_MILLIS = 350L
        /**
         * Keyed by event name, with the time of the last accepted call as the value. It is read
         * and written only inside lifecycleScope coroutines, which run on the main thread.
         */
        private val touchEventMap = HashMap<String, Long>()

        /**
         * 이벤트 중복 실행 체크
         * @param javaScriptInterfaceName JavascriptInterface 이름
         * @param action 실행 할 이벤트
         */
        private fun ifValidMillisLaunchEvent(javaScriptInterfaceName: String, action: () -> Unit) {
            // Script interface methods are called on a WebView thread, not the main thread.
            // Launching here moves the check and the action onto the main thread and ties them to
            // the fragment's lifecycle.
            lifecycleScope.launch {
                if (isValidEvent(javaScriptInterfaceName)) {
                    updateLatestEventMillis(javaScriptInterfaceName)
                    action()
                }
            }
        }

        /**
         * 이벤트 유효성 체크
         * @param javaScriptInterfaceName JavascriptInterface 이름
         * @return Boolean
         */
        internal fun isValidEvent(javaScriptInterfaceName: String): Boolean {
            "isValidEvent : $javaScriptInterfaceName".logI(TAG)
            // A name never seen before falls back to 0, so its first call always passes, because
            // the current time is far above the 350 ms window.
            val latestEventMillis = touchEventMap[javaScriptInterfaceName] ?: 0L
            "isValidEvent latestEventMillis : $latestEventMillis".logI(TAG)
            // The gap must be strictly greater than the window. With the last call at 10_000, a
            // call at 10_300 gives 300 and is dropped, and a call at 10_400 gives 400 and passes.
            // A gap of exactly 350 is dropped.
            val isValid = System.currentTimeMillis() - latestEventMillis > PREVENT_DOUBLE_TAP_MILLIS
            "isValidEvent isValid : $isValid".logI(TAG)
            return isValid
        }

        /**
         * 이벤트 실행후 실행 시간 업데이트
         * @param javaScriptInterfaceName JavascriptInterface 이름
         */
        internal fun updateLatestEventMillis(javaScriptInterfaceName: String) {
            "updateLatestEventMillis : $javaScriptInterfaceName".logI(TAG)
            // Only accepted calls update the time, so a burst of rejected taps does not keep
            // pushing the window forward.
            touchEventMap[javaScriptInterfaceName] = System.currentTimeMillis()
        }

        @JavascriptInterface
        @Keep
        fun reqExternalGoMain() {
            // Both overloads use the same event name, so a call to either one blocks the other for
            // the window.
            ifValidMillisLaunchEvent("reqExternalGoMain") { move2MainActivity() }
        }

        @JavascriptInterface
        @Keep
        fun reqExternalGoMain(vasCd: String?) {
            "reqExternalGoMain: $vasCd".logI(TAG)
            // Legacy HTML 을 위해 vasCd 를 받도록 함 (현재 사용하지 않음)
            ifValidMillisLaunchEvent("reqExternalGoMain") { move2MainActivity() }
        }

        @JavascriptInterface
        @Keep
        fun reqExternalSvcJoin() {
            // Joining is a no-op unless a subclass overrides processVasChargeJoin.
            ifValidMillisLaunchEvent("reqExternalSvcJoin") { processVasChargeJoin() }
        }

        @JavascriptInterface
        @Keep
        fun reqExternalSvcJoin(vasCd: String?) {
            "reqExternalSvcJoin: $vasCd".logI(TAG)
            // Legacy HTML 을 위해 vasCd 를 받도록 함 (현재 사용하지 않음)
            ifValidMillisLaunchEvent("reqExternalSvcJoin") { processVasChargeJoin() }
        }

        @JavascriptInterface
        @Keep
        fun reqExternalSvcCancel() {
            // Cancelling is a no-op unless a subclass overrides processVasRetract.
            ifValidMillisLaunchEvent("reqExternalSvcCancel") { processVasRetract() }
        }

        @JavascriptInterface
        @Keep
        fun reqExternalSvcCancel(vasCd: String?) {
            // Legacy HTML 을 위해 vasCd 를 받도록 함 (현재 사용하지 않음)
            "reqExternalSvcCancel: $vasCd".logI(TAG)
            ifValidMillisLaunchEvent("reqExternalSvcCancel") { processVasRetract() }
        }

        @JavascriptInterface
        @Keep
        fun reqExternalSvcJoinOneMonthTrial(vasCd: String?) {
            ifValidMillisLaunchEvent("reqExternalSvcJoinOneMonthTrial") {
                // The trial starts only when the page's code equals this fragment's vasCd. A null
                // argument never matches, because vasCd is a non-null String.
                if (this@BaseVasContentFragment.vasCd == vasCd) {
                    startOneMonthTrialJoin(vasCd)
                }
            }
        }

        @JavascriptInterface
        @Keep
        fun reqExternalSvcPin() {
            // Starts authentication. On success, the follow-up token or credit request runs.
            ifValidMillisLaunchEvent("reqExternalSvcPin") { processAuthenticate() }
        }

        @JavascriptInterface
        @Keep
        fun reqExternalTmsgPin(vasCd: String?) {
            "reqExternalTmsgPin: $vasCd".logI(TAG)
            ifValidMillisLaunchEvent("reqExternalTmsgPin") { processAuthenticate() }
        }

        @JavascriptInterface
        @Keep
        fun externalSvcBackPressed() {
            // Does nothing once the fragment is detached and activity is null.
            ifValidMillisLaunchEvent("externalSvcBackPressed") { activity?.onBackPressed() }
        }

        @JavascriptInterface
        @Keep
        fun externalSvcBackPressed(vasCd: String?) {
            // Legacy HTML 을 위해 vasCd 를 받도록 함 (현재 사용하지 않음)
            "externalSvcBackPressed: $vasCd".logI(TAG)
            ifValidMillisLaunchEvent("externalSvcBackPressed") { activity?.onBackPressed() }
        }

        @JavascriptInterface
        @Keep
        fun getDeviceOSVersion(): Int {
            "getDeviceOSVersion: ${Build.VERSION.SDK_INT}".logI(TAG)
            // Returns its value to the script at once, without throttling or switching threads.
            return Build.VERSION.SDK_INT
        }

        @JavascriptInterface
        @Keep
        fun externalSvcLogin() {
            ifValidMillisLaunchEvent("externalSvcLogin") { processAuthenticate() }
        }

        @JavascriptInterface
        @Keep
        fun externalSvcLogin(vasCd: String?) {
            // Legacy HTML 을 위해 vasCd 를 받도록 함 (현재 사용하지 않음)
            "externalSvcLogin: $vasCd".logI(TAG)
            ifValidMillisLaunchEvent("externalSvcLogin") { processAuthenticate() }
        }

        @JavascriptInterface
        @Keep
        fun externalSvcLogout() {
            // Clears the cookies of the shared CookieManager, not only those of this page.
            ifValidMillisLaunchEvent("externalSvcLogout") { clearCookieData() }
        }

        @JavascriptInterface
        @Keep
        fun externalSvcLogout(vasCd: String?) {
            // Legacy HTML 을 위해 vasCd 를 받도록 함 (현재 사용하지 않음)
            "externalSvcLogout: $vasCd".logI(TAG)
            ifValidMillisLaunchEvent("externalSvcLogout") { clearCookieData() }
        }

        @JavascriptInterface
        @Keep
        fun moveExternalSvcSetting(vasCd: String?) {
            "moveExternalSvcSetting: $vasCd".logI(TAG)
            ifValidMillisLaunchEvent("moveExternalSvcSetting") {
                // A null code is ignored. move2VasSetting also requires the code to equal this
                // fragment's vasCd.
                vasCd?.let { move2VasSetting(it) }
            }
        }

        @JavascriptInterface
        @Keep
        fun moveExternalSvc(vasCd: String?, moveVasCd: String?, url: String?) {
            ifValidMillisLaunchEvent("moveExternalSvc") {
                // This overload only checks that moveVasCd and url are non-empty. It does not
                // compare vasCd, and it passes only url on.
                if (!moveVasCd.isNullOrEmpty() && !url.isNullOrEmpty()) {
                    move2VasDetail(url)
                }
            }
        }

        @JavascriptInterface
        @Keep
        fun moveExternalSvc(vasCd: String?, url: String?) {
            "moveExternalSvc: $vasCd, $url".logI(TAG)
            // Send check vasCd
            if (this@BaseVasContentFragment.vasCd != vasCd) {
                // A mismatched code returns before throttling, so it does not use up the window
                // for valid calls.
                return
            }
            // Send check url
            if (url.isNullOrEmpty()) {
                return
            }
            ifValidMillisLaunchEvent("moveExternalSvc") { move2VasDetail(url) }
        }

        @JavascriptInterface
        @Keep
        fun moveExternalSvcEventDetail(vasCd: String?, eventSeq: String?) {
            ifValidMillisLaunchEvent("moveExternalSvcEventDetail") {
                // Stored before the dialog is shown. Pressing the positive button sends
                // R.id.dialog_vas_event_move to onClickDialogPositive, which calls
                // move2EventDetail, and that reads this value.
                this@BaseVasContentFragment.eventSeq = eventSeq
                showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.vas_event_move)), "", R.id.dialog_vas_event_move)
            }
        }

        @JavascriptInterface
        @Keep
        fun moveExternalSvcFinance(vasCd: String?, linkType: String?, url: String?) {
            "moveExternalSvcFinance : $vasCd / $linkType / $url".logI(TAG)
            ifValidMillisLaunchEvent("moveExternalSvcFinance") {
                if (!url.isNullOrEmpty()) {
                    // A null or empty url is ignored. The link opens in an outside browser app.
                    showExternalWebBrowser(url)
                }
            }
        }

        @JavascriptInterface
        @Keep
        fun shareSnsText(vasCd: String?, title: String?, message: String?) {
            "shareSnsText $title, $message".logI(TAG)
            ifValidMillisLaunchEvent("shareSnsText") {
                // Plain-text share of the message. A null message puts a null extra.
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, message)
                }
                // The chooser title may be null.
                startActivity(Intent.createChooser(shareIntent, title))
            }
        }

        @JavascriptInterface
        @Deprecated(message = "")
        @Keep
        fun reqExternalWebBrowser(url: String?) {
            "reqExternalWebBrowser: $url".logI(TAG)

            if (url.isNullOrEmpty())
                // Empty input returns before throttling, so it does not record a time.
                return

            // The url may be plain or encoded. openExternalWebBrowser tells the two apart.
            ifValidMillisLaunchEvent("reqExternalWebBrowser") { openExternalWebBrowser(url) }
        }

        @JavascriptInterface
        @Keep
        fun reqExternalWebBrowser(vasCd: String?, url: String?) {
            "reqExternalWebBrowser: $vasCd, $url".logI(TAG)
            // Send check vasCd
            if (this@BaseVasContentFragment.vasCd != vasCd) {
                return
            }
            // Send check url
            if (url.isNullOrEmpty()) {
                return
            }
            ifValidMillisLaunchEvent("reqExternalWebBrowser") { showExternalWebBrowser(url) }
        }

        @JavascriptInterface
        fun reqExternalSvcPin(vasCd: String?) {
            // Unlike most bridge calls this one is not throttled. It only moves to the UI thread,
            // and it is dropped when there is no activity.
            activity?.runOnUiThread {
                processAuthenticate()
            }
        }

        private fun openExternalWebBrowser(url: String) {
            // An http or https URL is opened as given. Anything else is treated as Base64 of UTF-8
            // text that is then URL-decoded.
            if (URLUtil.isNetworkUrl(url)) {
                activity?.runOnUiThread {
                    showExternalWebBrowser(url)
                }
            } else {
                // Base64 + URL 인코딩된 주소
                activity?.runOnUiThread {
                    runCatching {
                        // The bytes are Base64-decoded, read as UTF-8, then URL-decoded.
                        // runCatching swallows invalid Base64 or bad escapes, so nothing opens.
                        val innerUrl = URLDecoder.decode(String(Base64.decode(url, Base64.DEFAULT), Charsets.UTF_8), "UTF-8")
                        TAG.run { "reqExternalWebBrowser: $innerUrl" }
                        showExternalWebBrowser(innerUrl)
                    }
                }
            }
        }

        private fun startOneMonthTrialJoin(vasCd: String) {
            activity?.runOnUiThread {
                context?.let {
                    // The result comes back under REQ_EXT_SVC_JOIN. This class's onActivityResult
                    // only handles REQ_MOVE_VAS_SETTING, so that result is left to super or a
                    // subclass.
                    startActivityForResult(
                        Intent(it, ProvisioningActivity::class.java).apply {
                            // The provisioning screen gets the work type, the trial join type, the
                            // service code, the tracking path and the sub-site URL.
                            putExtras(
                                bundleOf(
                                    "KEY_WORK_TYPE" to "EXTERNAL_SVC_JOIN",
                                    "JOIN_TYPE" to VasProcessType.ONE_MONTH_TRIAL,
                                    "EXTERNAL_SVC_ID" to vasCd,
                                    "JOIN_FROM_GA_PATH" to strGaPath,
                                    "SUB_SITE_URL" to subSiteUrl
                                )
                            )
                        },
                        PassUIRequestCode.REQ_EXT_SVC_JOIN.ordinal
                    )
                }
            }
        }

        @JavascriptInterface
        fun reqExternalTmsgPin() {
            // Not throttled, same as the vasCd overload of reqExternalSvcPin.
            activity?.runOnUiThread {
                processAuthenticate()
            }
        }

        @JavascriptInterface
        fun shareSnsText(title: String?, message: String) {
            activity?.runOnUiThread {
                context?.let {
                    // Both title and message come in Base64 and URL-encoded. They are decoded with
                    // the platform default charset and then URL-decoded.
                    PassUICompat.startShareContent(
                        it,
                        PassUICompat.ShareContentsParams.TxtParams(
                            if (!title.isNullOrEmpty()) {
                                // An empty or null title becomes null, so the share is built
                                // without a title.
                                URLDecoder.decode(String(Base64.decode(title, Base64.DEFAULT)), "UTF-8")
                            } else {
                                null
                            },
                            URLDecoder.decode(String(Base64.decode(message, Base64.DEFAULT)), "UTF-8")
                        )
                    )
                }
            }
        }
    }

    /**
     * Holds the view given to configurationWebView. setCookieData reads its current URL.
     */
    private var webView: WebView? = null //for cookie each page

    /**
     * A copy of the service's update time, taken when settings opens. On return it is compared
     * with the stored value to detect a change.
     */
    private var latestUpdateMillis = 0L // 부가서비스 설정 진입 시점의 갱신 시각
    /**
     * Set by processAuthenticate and used at most once by onResultAuthenticate, which then clears
     * it to null.
     */
    private var actionAuthPost: (() -> Unit)? = {}

    /**
     * Empty until a subclass sets it. Bridge calls that carry a code compare it with this value,
     * and token requests send it.
     */
    protected var vasCd: String = ""
    protected var loadUrl: String = ""

    /**
     * Passed to the join and service-start flows as the entry path.
     */
    internal var strGaPath: String = GAPATH.UNKNOWN.strGAPath
    protected var subSiteUrl = ""
    internal lateinit var vasInfo: VasInfo
    internal lateinit var externalSvcName: String
    /**
     * Set by the event-detail bridge call and used as the eventSeq parameter of the event page
     * request.
     */
    internal var eventSeq: String? = null

    companion object {
        val TAG = BaseVasContentFragment::class.java.simpleName
    }

    /**
     * Shows script alerts and confirms as app dialogs, not WebView defaults.
     */
    private val myWebChromeClient = object : WebChromeClient() {
        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            "onJsAlert url : $url".logI(TAG)
            "onJsAlert message : $message".logI(TAG)

            // Only an attached, non-removing fragment with a non-empty message shows the dialog.
            // Returning true tells the WebView the app will complete result. Otherwise the default
            // handling runs.
            if (!isDetached && !isRemoving && !message.isNullOrEmpty()) {
                showDialogFragment(
                    PassNoSaveStateDialogFragment().apply {
                        setOnlyPositiveButton(true)
                        setMessage(message)
                        setPositiveListener { result?.confirm() }
                    }, ""
                )

                return true
            }

            return super.onJsAlert(view, url, message, result)
        }

        override fun onJsConfirm(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            "onJsConfirm url : $url".logI(TAG)
            "onJsConfirm message : $message".logI(TAG)

            // The positive button confirms and the negative button cancels, so the script's
            // confirm() gets true or false.
            if (!isDetached && !isRemoving && !message.isNullOrEmpty()) {
                showDialogFragment(
                    PassNoSaveStateDialogFragment().apply {
                        setOnlyPositiveButton(false)
                        setMessage(message)
                        setPositiveListener { result?.confirm() }
                        setNegativeListener { result?.cancel() }
                    }, ""
                )
                return true
            }

            return super.onJsConfirm(view, url, message, result)
        }
    }

    /**
     * A null view is ignored. Call this before loading a page so the clients and the bridge are in
     * place for the first request.
     */
    @SuppressLint("SetJavaScriptEnabled", "ObsoleteSdkInt")
    fun configurationWebView(webview: WebView?) {
        webview ?: return
        webView = webview

        webView?.run {
            settings.run {
                javaScriptEnabled = true
                domStorageEnabled = true
                // Together with clearCache(true) below, pages are always fetched fresh and never
                // served from the WebView cache.
                cacheMode = WebSettings.LOAD_NO_CACHE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Lets HTTPS pages load some HTTP subresources. The mode exists only from
                    // Lollipop.
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // Fixes text at 100% so the system font scale does not resize page text.
                    setTextZoom(100)
                }
            }

            clearCache(true)

            webView?.webChromeClient = myWebChromeClient
            webView?.webViewClient = myWebViewClient
            // Each call creates a new bridge, so its throttle map starts empty for every
            // configured WebView.
            webView?.addJavascriptInterface(VasWebScriptBridge(), "lguauthJs")
            webView?.setLayerType(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_SOFTWARE,
                null
            )

            this@BaseVasContentFragment.context?.let {
                // Appends " PassVersion/<app version>" to the user agent. Calling this again on
                // the same view appends it a second time.
                webView?.settings?.userAgentString = " ${webView?.settings?.userAgentString} PassVersion/${AppUtils.getCurrentAppVersion(it)}"
            }
        }

    }

    private val myWebViewClient = object : WebViewClient() {

        // Only one timeout is pending at a time. Each page start cancels the previous one.
        private var timeoutJob: Job? = null

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Logger.d {"onPageFinished: $url"}
            val cookieData = CookieManager.getInstance().getCookie(url)

            "onPageFinished url : $url cookie: $cookieData".logI(TAG)
            // Clears the dim and stops the timeout before the subclass hook, so onTimeout cannot
            // fire after a finished load.
            dim = false
            runCatching { timeoutJob?.cancel() }

            this@BaseVasContentFragment.onPageFinished()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Logger.d {"onPageStarted: $url"}
            this@BaseVasContentFragment.onPageStarted()

            // Dims the screen and restarts the 60-second timer. If neither onPageFinished nor the
            // legacy onReceivedError cancels it, onTimeout runs. The job is cancelled with the
            // fragment's lifecycle.
            dim = true
            runCatching { timeoutJob?.cancel() }
            timeoutJob = lifecycleScope.launch {
                delay(60_000L) // 60 sec
                this@BaseVasContentFragment.onTimeout()
            }
        }

        override fun doUpdateVisitedHistory(
            view: WebView?,
            url: String?,
            isReload: Boolean
        ) {
            super.doUpdateVisitedHistory(view, url, isReload)
            // The subclass hook runs after the WebView's own history update.
            this@BaseVasContentFragment.doUpdateVisitedHistory(view, url, isReload)
        }

        override fun shouldOverrideUrlLoading(
            webView: WebView?,
            url: String?
        ): Boolean {
            Logger.d {"shouldOverrideUrlLoading: $url"}
            return when {
                // Opens the dialer and returns true so the WebView does not try to load the tel:
                // URL. Failures such as no dialer app are swallowed.
                url?.startsWith("tel:") == true -> {
                    runCatching {
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                        this@BaseVasContentFragment.startActivity(intent)
                    }
                    true
                }
                url?.startsWith("mailto:") == true -> {
                    runCatching {
                        val address = url.substring(7)
                        Intent(Intent.ACTION_SEND).apply {
                            type = "plain/text"
                            putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
                        }.also {
                            this@BaseVasContentFragment.startActivity(it)
                        }
                    }
                    true
                }
                else -> {
                    "onLoadUrl: $url".logI(TAG)
                    // Every other URL is reported to onLoadUrl. The default result then lets the
                    // WebView load it itself.
                    url?.let { this@BaseVasContentFragment.onLoadUrl(it) }

                    super.shouldOverrideUrlLoading(webView, url)
                }
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            "onReceivedError onlyForMainFrame: ${error?.description}".logI(TAG)
            // Only main-frame failures reach onPageError. Unlike the legacy overload below, this
            // path does not clear the dim or cancel the timeout.
            if (request?.isForMainFrame == true) {
                this@BaseVasContentFragment.onPageError()
            }
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Logger.d {"onReceivedError: [$errorCode, $description, $failingUrl]"}
            "onReceivedError: $errorCode, $description Url : $failingUrl".logI(TAG)

            // Clears the dim and stops the timeout so the error is not followed by onTimeout.
            dim = false
            runCatching { timeoutJob?.cancel() }
            this@BaseVasContentFragment.onPageError()
        }
    }

    /**
     * Runs when the R.id.dialog_vas_move dialog is confirmed. If no service info is found for
     * loadedUrl, nothing happens.
     */
    fun move2ExternalSvcDetail() {
        lifecycleScope.launch {
            TAG
            dataManager.getExternalSvcInfo(loadedUrl)?.let { vm ->
                val preInfo = vm
                when (preInfo.userType) {
                    // A user with type NONE must first pass a free join and wait for its result.
                    // Any other type goes straight to starting the service.
                    ExternalServiceUserType.NONE -> {
                        context?.runCatching {
                            startActivityForResultAsync(
                                Provisioning.VasJoin.getIntent(
                                    this,
                                    preInfo.serviceId,
                                    VasProcessType.FREE,
                                    strGaPath,
                                    subSiteUrl
                                ), PassUIRequestCode.REQ_BASE_VAS_JOIN.ordinal
                            ).await().apply {
                                if (resultCode != Activity.RESULT_OK) {
                                    // A result other than RESULT_OK ends the whole coroutine, so
                                    // the service is not started.
                                    return@launch //가입취소 경우 이동X
                                }
                            }.let {}
                        }?.onFailure {
                            //가입안되었음에도 여긴 오면안됨
                            return@launch
                        } ?: return@launch
                    }

                    else -> {}
                }

                // Starts the service screen with loadedUrl and externalSvcName. Both are lateinit,
                // so reaching here needs both assigned.
                PassUICompat.startVAS(
                    this@BaseVasContentFragment, ProcessType.MOVE,
                    null,
                    loadedUrl ?: "",
                    externalSvcName ?: "",
                    false,
                    strGaPath,
                    PassUIRequestCode.NONE.ordinal
                ) {
                    // Closes the host activity in the start callback, leaving the newly started
                    // service screen.
                    baseActivity?.finish()
                }
            }
        }
    }

    private fun jsAlertConfirm(message: String?, result: JsResult?): (() -> Unit)? = {
        result?.confirm()
    }

    private fun jsConfirmConfirm(message: String?, result: JsResult?): (() -> Unit)? = {
        result?.confirm()
    }

    private fun jsConfirmCancel(message: String?, result: JsResult?): (() -> Unit)? = {
        result?.cancel()
    }

    private fun move2EventDetail() {
        var strSiteUrl = Constants.URL.VAS.getHost()
        strSiteUrl += "/vas/web/event2.0/detail/view"
        // The POST body carries the user id, the part index, the start path followed by "_", and
        // eventSeq. A null eventSeq is written as the text "null".
        var postingParam = "appUserId=${dataManager.appUserId}&appUserPartIdx=${dataManager.appUserPartIdx}&siteUrl=${dataManager.appStartPath}_&eventSeq=$eventSeq"
        if (postingParam == null) postingParam = ""
        try {
            val webBridgeActivity = Intent(context, WebBridgeActivity::class.java)
            // Opens the event page in a WebBridgeActivity as a POST to the event detail URL, then
            // closes this fragment. Any failure is swallowed, and the fragment stays open.
            webBridgeActivity.putExtra("KEY_CONFIG", WebBridgeFragment.ConfigFragment(true, true, true, getString(R.string.home_setting_step1_event), WebBridgeFragment.RightView.HOME, strSiteUrl, postingParam, "event"))
            startActivity(webBridgeActivity)
            finishThisFragment()
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Routes the two dialog ids this class shows. Every other id goes to the base class.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_vas_move -> move2ExternalSvcDetail()
            R.id.dialog_vas_event_move -> move2EventDetail()
            else -> super.onClickDialogPositive(requestCode)
        }
    }

    /**
     * Hook for the join bridge calls. It does nothing unless overridden.
     */
    open fun processVasChargeJoin() {}

    open fun processVasRetract() {}

    /**
     * Receives the result of the follow-up request after authentication, on the main thread.
     */
    open fun postProcessAuthenticate(isSuccess: Boolean) {}

    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        "onResultAuthenticate [$isSuccess]".logD(TAG)
        // The stored action runs only on success. It is cleared either way, so a later
        // authentication started elsewhere cannot fire a stale action.
        if (isSuccess)
            actionAuthPost?.invoke()
        actionAuthPost = null
    }

    fun processAuthenticate() {
        // The action is stored before authentication starts, so the result callback can find it.
        actionAuthPost = processAuthenticateAction()
        startAuthenticate(null)
    }

    private fun processAuthenticateAction(): (() -> Unit)? = {
        lifecycleScope.launch {
            // The NICE service id gets a credit check. Every other code gets a service access
            // token for vasCd.
            val awaitResult = when (vasCd) {
                ExternalServiceId.NICE.strSvcId -> {
                    // NICE
                    requestCreditAuth()
                }
                else -> {
                    requestAccessToken(vasCd)
                }
            }

            // Authenticating success, prevent to call back
            if (awaitResult) {
                // Set before the hook runs, so postProcessAuthenticate already sees it as true.
                isClearHistory = true
            }
            postProcessAuthenticate(awaitResult)
        }
    }

    /**
     * Called after returning from settings when the service's update time has changed.
     */
    abstract fun onChangeVasState()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Receives link URLs from shouldOverrideUrlLoading, and the target URL after a successful
     * token request in move2VasDetail.
     */
    abstract fun onLoadUrl(url: String)

    /**
     * 모든 WebClient 에서 가장 마지막에 호출함.<br></br>
     *
     */
    open fun doUpdateVisitedHistory(
        view: WebView?,
        url: String?,
        isReload: Boolean
    ) {
    }

    /**
     * page start 한 이후 로딩처리가 오래소요되는 경우 client 에서 timeout 을 return<br></br>
     *
     */
    open fun onTimeout() {}

    /**
     * WebClient 에서 page error 가 발생한 경우 error state 를 return 함.<br></br>
     *
     */
    open fun onPageError() {}

    /**
     * Called at each page start, before the dim and the timeout are set.
     */
    open fun onPageStarted() {
    }

    /**
     * WebClient 에서 page start 후 page finished 까지 진행된 이후 page finished 를 return 함.<br></br>
     *
     */
    open fun onPageFinished() {
    }

    /**
     * Lets callers check vasInfo before requestAccessToken reads its tmsg, which would otherwise
     * throw.
     */
    fun isInitializedVasInfo(): Boolean = this::vasInfo.isInitialized

    private suspend fun requestAccessToken(vasCd: String): Boolean {
        // The dim is turned on here. Nothing in this method turns it back off.
        setDim(true)
        // The request carries the user id, the part index, the service code and vasInfo.tmsg.
        val res = ApiManager.externalSvcAccessToken(
            context,
            ServiceAccessToken.ReqServiceAccessToken(
                dataManager.appUserId, dataManager.appUserPartIdx, vasCd,
                vasInfo.tmsg
            )
        )

        // ErrorManager.ApiErrorControl turns the response into a boolean success flag, using the
        // finish-fragment dialog id for errors.
        return ErrorManager.ApiErrorControl(this, res, R.id.dialog_service_detail_finish_fragment)
    }

    private suspend fun requestCreditAuth(): Boolean {
        setDim(true)
        return ErrorManager.ApiErrorControl(this, ApiManager.requestCreditAuth(context), R.id.dialog_service_detail_finish_fragment)
    }

    open fun move2VasDetail(url: String) {
        lifecycleScope.launch {
            // The URL loads only after a token request succeeds. On failure nothing loads.
            if (requestAccessToken(vasCd)) {
                onLoadUrl(url)
            }
        }
    }

    /**
     * Closes this fragment with slide-up and slide-down animations.
     */
    fun move2MainActivity() = finishThisFragment(R.anim.slide_up, R.anim.slide_down)

    open fun move2VasSetting(vasCd: String) {
        "move2VasSetting: $vasCd".logI(TAG)
        // A code that differs from this fragment's vasCd is ignored.
        if (this.vasCd != vasCd)
            return

        val vasInfo = DataManager.instance.getExternalSvcInfo(vasCd)
        // Missing service info shows an error dialog and stops before settings opens.
        vasInfo ?: return showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_common_error_non_terminate_app)), "", R.id.dialog_service_detail_finish_fragment)

        // For example, a copy of 1000 here and 1500 on return means settings changed the service,
        // so onChangeVasState runs.
        latestUpdateMillis = vasInfo.latestUpdateMillis.get()
        PassUICompat.startVasDetailSetting(this, vasCd, PassUIRequestCode.REQ_MOVE_VAS_SETTING.ordinal)
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        "onActivityResult [$requestCode, $resultCode]".logD(TAG)
        when (requestCode) {
            PassUIRequestCode.REQ_MOVE_VAS_SETTING.ordinal -> lifecycleScope.launch {
                val info = dataManager.getExternalSvcInfo(vasCd)
                info ?: return@launch showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_common_error_non_terminate_app)), "", R.id.dialog_service_detail_finish_fragment)
                // The service is looked up again after settings closes, and a different time means
                // its state changed.
                if (latestUpdateMillis != info.latestUpdateMillis.get())
                    onChangeVasState()
            }
        }
    }

    /**
     * Only reads and logs the cookies of the current page URL. On versions before Lollipop the
     * read is wrapped in a cookie sync session.
     */
    fun setCookieData() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync()
        }
        webView?.run {
            try {
                val cookieData = CookieManager.getInstance().getCookie(this.url)
                "url:${this.url}".logI(TAG)
                "cookieData:$cookieData".logI(TAG)
            } catch (ignore: Throwable) {
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) CookieSyncManager.getInstance().stopSync()
    }


    fun clearCookieData() {
        // Without a context, pre-Lollipop CookieSyncManager.createInstance cannot run, so the
        // whole method returns.
        if (context == null) return

        val cookieManager = CookieManager.getInstance()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context)
            cookieManager.setAcceptCookie(true)
            cookieManager.removeSessionCookie()
            cookieManager.removeAllCookie()
            CookieSyncManager.getInstance().run {
                stopSync()
                sync()
            }
        } else {
            // Removes every cookie of the app's shared store. The removal finishes asynchronously,
            // and the callback does nothing.
            cookieManager.removeAllCookies { }
        }
    }


    /**
     * 외부 브라우져 연결 공통 js 인터페이스
     */
    open fun showExternalWebBrowser(url: String) {
        // Opens the URL in a browsable app in a new task. Failures, such as no app to handle it,
        // are swallowed.
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                addCategory(Intent.CATEGORY_BROWSABLE)
            }
            startActivity(intent)
        } catch (ignored: Throwable) {
        }
    }
}
