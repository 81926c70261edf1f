/*
 * Bridges calls from the SafeCash web page's JavaScript into native code, as a single shared
 * instance of the B1S server interface. Each entry point first runs the superclass handler, then
 * logs and parses its JSON string argument. If parsing fails, every value stays an empty string.
 * The parsed codes then choose a SafeCashVas action, using the activity inherited from the base
 * class. requestPinAuth starts PIN authentication or a free or paid join flow. selectMenuItem
 * sends an analytics event, then opens settings, sends email, finishes the SDK or updates asset
 * visibility.
 */
package com.priralio.smartotp.externalservice.safecash

import android.os.Bundle
import android.util.Log
import android.webkit.JavascriptInterface

import androidx.annotation.Keep

import com.priralio.smartotp.Application
import com.priralio.smartotp.framework.constants.ExternalServiceId
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUICompat
import com.evmevik.b1s.B1SServerJavascriptInterface

import org.json.JSONObject

/**
 * SafeCash B1S Javascript Interface 클래스
 */
object SafeCashBridgeJavascriptInterface: B1SServerJavascriptInterface() {
    /**
     * Log tag for every message here, taken from the class's simple name.
     */
    val TAG: String = SafeCashBridgeJavascriptInterface::class.java.simpleName

    @JavascriptInterface
    @Keep // 난독화 방지
    override fun finishBank1SService() {
        super.finishBank1SService()
        // Runs after the superclass handler; if no SDK listener is registered, the safe call skips
        // the finish notification.
        SafeCashVas.getSDKListener()?.onFinishSDK()
    }

    /**
     * [requestPinAuth] native 에서 요청한 인증 데이터 처리
     *
     * @param param {"Auth":{"sCode":"","type":"1","urlPath":""}}
     */
    @JavascriptInterface
    @Keep // 난독화 방지
    override fun requestPinAuth(param: String?) {
        super.requestPinAuth(param)

        val jsonInput = StringBuilder().append("requestPinAuth: ").append(param).toString()
        Log.e(TAG, jsonInput)
        //		{"Auth":{"sCode":"","type":"1","urlPath":""}}
        // 로컬 변수
        var sCode = ""
        // Values start empty so that a null, empty or malformed payload matches no branch of the
        // when below and does nothing.
        var type = ""
        var urlPath = ""

        if(!param.isNullOrEmpty()) {
            try {
                // getJSONObject throws when "Auth" is missing; the catch below then leaves all
                // three values empty, while optString never throws for missing keys.
                val jObj = JSONObject(param).getJSONObject("Auth")
                sCode = jObj.optString("sCode", "")
                type = jObj.optString("type", "")
                urlPath = jObj.optString("urlPath", "")
            } catch (e: Exception) {
                StringBuilder().apply {
                    append(Log.getStackTraceString(e))
                    Log.e(TAG, this.toString())
                }
            }
        }

        Log.e(TAG, StringBuilder().append("sCode:").apply {
            append(sCode)
            append(", type:")
            append(type)
            append(", urlPath:")
            append(urlPath)
        }.toString())

        // For {"Auth":{"sCode":"A024","type":"2","urlPath":"x"}}, type "2" and sCode "A024" start
        // a paid join with KEY_URL_PATH "x". Type "1" ignores sCode and urlPath.
        when (type) {
            "1" ->      // 부가서비스 이용자 Pin 인증
                SafeCashVas.startAuthenticate(activity)

            "2" ->
                // 부가서비스 가입 절차 진행
                when (sCode) {
                    "A023" -> { // 무료 부가서비스 가입 동의 및 Pin 인증
                        // The join flow receives urlPath only through this bundle key.
                        val bundle = Bundle().apply {
                            putString("KEY_URL_PATH", urlPath)
                        }
                        SafeCashVas.processVasJoin(activity, VasProcessType.FREE, bundle)
                    }
                    "A024" -> { // 유료 부가서비스 가입 동의 및 Pin 인증
                        val bundle = Bundle().apply {
                            putString("KEY_URL_PATH", urlPath)
                        }
                        SafeCashVas.processVasJoin(activity, VasProcessType.PAID, bundle)
                    }
                    else -> {}
                }

            else -> {}
        }
    }

    /**
     * selectMenuItem native 에서 선택된 메뉴에 대한 정보 처리
     *
     * @param param {"menuid":"1001","param":{"state":"Y"}}
     */
    @JavascriptInterface
    @Keep // 난독화 방지
    override fun selectMenuItem(param: String?) {
        super.selectMenuItem(param)

        Log.e(TAG, StringBuilder().append("selectMenuItem: ").apply {
            append(param)
        }.toString())
        //    {"menuid":"1001","param":{"state":"Y"}}
        // 로컬 변수
        var menuId = ""
        var state = ""
        if(!param.isNullOrEmpty()) {
            try {
                val jsonObject = JSONObject(param)
                menuId = jsonObject.optString("menuid", "")
                // menuid is read before this line, so a payload without "param" still dispatches
                // the menu, but state stays empty.
                val jsonParam = jsonObject.getJSONObject("param")
                state = jsonParam.optString("state", "")
            } catch (e: Exception) {
                StringBuilder().apply {
                    append(Log.getStackTraceString(e))
                    Log.e(TAG, this.toString())
                }
            }
        }

        // Codes 1001 to 1003 open the same settings detail screen and differ only in the analytics
        // event they send.
        when(menuId) {
            "1001" -> {
                //    1001: PUSH 설정 카드명
                runCatching {
                    // runCatching keeps an analytics or format failure from blocking the
                    // navigation below. The service id is formatted into the event code.
                    Application.sendFirebaseAnalytics(GA.GA.strCode, String.format(GA.VIEW_VAS_CD_PUSH_CLICK.strCode, ExternalServiceId.SAFE_CASH.strSvcId))
                }
                // When activity is null, navigation is skipped but the analytics event has already
                // been attempted.
                activity?.also {
                    SafeCashVas.move2VasSettingDetail(it)
                }
            }
            "1002" -> {
                //    1002: 부가서비스 이용 약관 및 안내 버튼
                runCatching {
                    Application.sendFirebaseAnalytics(GA.GA.strCode, String.format(GA.VIEW_VAS_CD_TERMS_CLICK.strCode, ExternalServiceId.SAFE_CASH.strSvcId))
                }
                activity?.also {
                    SafeCashVas.move2VasSettingDetail(it)
                }
            }
            "1003" -> {
                //    1003: 부가서비스 상세 가입 해지
                runCatching {
                    Application.sendFirebaseAnalytics(GA.GA.strCode, String.format(GA.VIEW_VAS_CD_CANCEL_CLICK.strCode, ExternalServiceId.SAFE_CASH.strSvcId))
                }
                activity?.also {
                    SafeCashVas.move2VasSettingDetail(it)
                }
            }
            "1004" -> {
                //    1004: 부가서비스 가입 및 해지 고객 불편 문의
                runCatching {
                    Application.sendFirebaseAnalytics(GA.GA.strCode, String.format(GA.VIEW_VAS_CD_CONTACT_CLICK.strCode, ExternalServiceId.SAFE_CASH.strSvcId))
                }
                activity?.also {
                    // The result of sendEmail is only logged and does not change the flow.
                    val result = PassUICompat.sendEmail(it)
                    StringBuilder().append("sendEmail: ").apply {
                        append(result)
                        Log.e(TAG, toString())
                    }
                }
            }
            "1005" -> {
                //    1005: SDK 화면 종료
                runCatching {
                    Application.sendFirebaseAnalytics(GA.GA.strCode, String.format(GA.VIEW_VAS_CD_END_CLICK.strCode, ExternalServiceId.SAFE_CASH.strSvcId))
                }
                activity?.also {
                    // Uses the same analytics-then-activity pattern but finishes the SDK screen
                    // instead of navigating.
                    SafeCashVas.finishSDK(it)
                }
            }
            "2001" -> {
                //    2001: SafeCash 카드 자산 정보 Visibility
                DataManager.instance.getAssetsInfo(ExternalServiceId.SAFE_CASH.strSvcId, SafeCashVas.cardSeq)
                    ?.also {
                        // Only the exact state "Y" makes the assets visible; any other value,
                        // including an empty one from a failed parse, hides them. If no asset info
                        // exists for this service and cardSeq, nothing changes.
                        it.isVisibleAssetsData = (state == "Y")
                    }
            }
            else -> {}
        }
    }
}
