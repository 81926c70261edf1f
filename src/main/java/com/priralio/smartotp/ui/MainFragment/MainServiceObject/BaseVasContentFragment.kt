package com.priralio.smartotp.ui.MainFragment.MainServiceObject

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.URLUtil

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope

import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.provisioning.Provisioning
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.ProcessType
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode

import kotlinx.coroutines.launch

import java.net.URLDecoder

open class BaseVasContentFragment : BaseFragment() {
    // 웹뷰 스크립트에서 호출하는 인터페이스
    inner class VasWebScriptBridge {
        /**
         * Page script calls these on a WebView background thread, so UI work is posted to the main
         * thread. If the fragment is detached and activity is null, the call is dropped.
         */
        @JavascriptInterface
        fun reqExternalSvcJoin() {
            activity?.runOnUiThread {
                processVasChargeJoin()
            }
        }

        @JavascriptInterface
        fun reqExternalSvcPin() {
            activity?.runOnUiThread {
                processAuthenticate()
            }
        }

        @JavascriptInterface
        fun reqExternalTmsgPin() {
            activity?.runOnUiThread {
                processAuthenticate()
            }
        }

        @JavascriptInterface
        fun reqExternalWebBrowser(url: String) {
            // Only http/https addresses are opened as given. Anything else is read as Base64 of a
            // URL-encoded address.
            if (URLUtil.isNetworkUrl(url)) {
                activity?.runOnUiThread {
                    showExternalWebBrowser(url)
                }
            } else {
                // Base64 + URL 인코딩된 주소
                activity?.runOnUiThread {
                    // Bad Base64 or percent-encoding is swallowed here, so a malformed address
                    // opens nothing.
                    runCatching {
                        val innerUrl = URLDecoder.decode(String(Base64.decode(url, Base64.DEFAULT), Charsets.UTF_8), "UTF-8")
                        TAG.run { "reqExternalWebBrowser: $innerUrl" }
                        showExternalWebBrowser(innerUrl)
                    }
                }
            }
        }

        @JavascriptInterface
        fun reqExternalSvcJoinOneMonthTrial(vasCd: String) {
            activity?.runOnUiThread {
                context?.let {
                    // The result comes back with the REQ_EXT_SVC_JOIN ordinal as its request code.
                    startActivityForResult(
                        Intent(it, ProvisioningActivity::class.java).apply {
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
        fun shareSnsText(title: String?, message: String) {
            activity?.runOnUiThread {
                context?.let {
                    PassUICompat.startShareContent(
                        it,
                        PassUICompat.ShareContentsParams.TxtParams(
                            if (!title.isNullOrEmpty()) {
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

    fun move2ExternalSvcDetail() {
        lifecycleScope.launch {
            TAG
            // Nothing happens when no service info is found for loadedUrl.
            dataManager.getExternalSvcInfo(loadedUrl)?.let { vm ->
                val preInfo = vm
                when (preInfo.userType) {
                    // A user who has not joined must first finish a free join. Every other user
                    // type goes straight to the service page.
                    ExternalServiceUserType.NONE -> {
                        // This is null only when context is null, and the trailing elvis turns
                        // that into a return.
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
                                // A cancelled join stops here and the service page is not opened.
                                if (resultCode != Activity.RESULT_OK) {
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

                PassUICompat.startVAS(
                    this@BaseVasContentFragment, ProcessType.MOVE,
                    null,
                    loadedUrl ?: "",
                    externalSvcName ?: "",
                    false,
                    strGaPath,
                    PassUIRequestCode.NONE.ordinal
                ) {
                    // Closes the hosting activity when startVAS invokes this callback.
                    baseActivity?.finish()
                }
            }
        }
    }
}
