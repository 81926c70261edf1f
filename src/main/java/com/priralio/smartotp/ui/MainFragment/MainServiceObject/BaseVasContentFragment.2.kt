package com.priralio.smartotp.ui.MainFragment.MainServiceObject

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.JsResult
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.lifecycleScope

import com.priralio.smartotp.framework.constants.ExternalServiceId
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.provisioning.Provisioning
import com.priralio.smartotp.ui.ProcessType
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * WebView 의 로딩 상태, 타임아웃, tel:/mailto: 링크 처리를 담당하는 VAS 컨텐츠 화면.<br></br>
 *
 */
open class BaseVasContentFragment : BaseFragment() {

    private val myWebViewClient = object : WebViewClient() {

        private var timeoutJob: Job? = null

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Logger.d {"onPageFinished: $url"}
            dim = false
            // Cancelling here keeps onTimeout from firing after a page that did finish loading.
            runCatching { timeoutJob?.cancel() }

            this@BaseVasContentFragment.onPageFinished()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Logger.d {"onPageStarted: $url"}
            this@BaseVasContentFragment.onPageStarted()

            dim = true
            // Any pending timeout is cancelled before a new one starts, so each page start
            // (redirects included) restarts the 60-second window and only one timeout is ever
            // pending.
            runCatching { timeoutJob?.cancel() }
            // The job lives in lifecycleScope, so it is cancelled with the fragment's lifecycle
            // and onTimeout never fires after that.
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
            this@BaseVasContentFragment.doUpdateVisitedHistory(view, url, isReload)
        }

        override fun shouldOverrideUrlLoading(
            webView: WebView?,
            url: String?
        ): Boolean {
            Logger.d {"shouldOverrideUrlLoading: $url"}
            return when {
                url?.startsWith("tel:") == true -> {
                    // runCatching swallows a failed start, such as no dialer app; the link is
                    // still reported as handled.
                    runCatching {
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                        this@BaseVasContentFragment.startActivity(intent)
                    }
                    // Returning true stops the WebView from loading the tel: URL itself.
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
                    // Only tel: and mailto: links are taken over; every other URL, including null,
                    // gets the default handling.
                    super.shouldOverrideUrlLoading(webView, url)
                }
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

            dim = false
            // An error also ends the wait, so the dim is cleared and the timeout is dropped before
            // onPageError runs.
            runCatching { timeoutJob?.cancel() }
            this@BaseVasContentFragment.onPageError()
        }
    }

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

    open fun onPageStarted() {
    }

    /**
     * WebClient 에서 page start 후 page finished 까지 진행된 이후 page finished 를 return 함.<br></br>
     *
     */
    open fun onPageFinished() {
    }

    private fun move2VasDetail(url: String?) {
        lifecycleScope.launch {
            Logger.i { "move2VasDetail $url" }
            when (vasInfo.userType) {
                ExternalServiceUserType.USER, ExternalServiceUserType.USER_ANONYMOUS -> {
                    // 사용자 인증상태: 가입 화면이 RESULT_OK(-1) 로 끝난 경우에만 이동
                    val joinResult = context?.let { ctx ->
                        runCatching {
                            -1 == startActivityForResultAsync(
                                Provisioning.VasJoin.getIntent(
                                    ctx,
                                    vasCd = vasCd,
                                    vasProcessType = VasProcessType.PAID,
                                    strGaPath = strGaPath,
                                    strUrlCode = subSiteUrl
                                ),
                                PassUIRequestCode.REQ_BASE_VAS_JOIN.ordinal
                            ).await().resultCode
                        }
                    } ?: return@launch
                    // A null result from getOrNull means the join screen threw, so this aborts as
                    // well.
                    if (joinResult.getOrNull() != true) {
                        return@launch
                    }
                }
                // PROVISIONING and NONE users skip the join screen and go straight to startVAS.
                ExternalServiceUserType.PROVISIONING -> {
                }
                ExternalServiceUserType.NONE -> {
                }
            }

            PassUICompat.startVAS(this@BaseVasContentFragment,
                processType = ProcessType.MOVE,
                bizOption = null,
                vasCd = vasCd,
                url = url,
                fForceVASPopup = false,
                strGaPath = strGaPath,
                reqCode = PassUIRequestCode.NONE.ordinal,
                callback = {}
            )
        }
    }

    /**
     * The coroutine is launched only when the returned lambda is invoked, not when this method is
     * called.
     */
    private fun processAuthenticate(): (() -> Unit)? = {
        lifecycleScope.launch {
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
                clearHistory = true
            }
            postProcessAuthenticate(awaitResult)
        }
    }

    /**
     * Confirming resolves the JsResult, so the page's pending alert() can return.
     */
    private fun jsAlertConfirm(message: String?, result: JsResult?): (() -> Unit)? = {
        result?.confirm()
    }

    private fun jsConfirmConfirm(message: String?, result: JsResult?): (() -> Unit)? = {
        result?.confirm()
    }

    /**
     * Cancel makes the page's confirm() return false.
     */
    private fun jsConfirmCancel(message: String?, result: JsResult?): (() -> Unit)? = {
        result?.cancel()
    }

}
