/*
 * Receives JSON messages posted from the health SDK's web page and routes them to app actions.
 * requestPinAuth reads an Auth object and, by its type, starts PIN authentication or the paid join
 * flow. selectMenuItem reads a menu id plus an optional state, logs an analytics event, then
 * navigates, sends e-mail, closes the SDK or toggles asset visibility. Both parse defensively: a
 * null, empty or malformed payload leaves the fields empty, so no branch matches and the call does
 * nothing. Actions target whatever activity uiInterface reports as topmost at call time.
 */
package com.priralio.smartotp.externalservice.healthprotector

import android.webkit.JavascriptInterface
import com.priralio.smartotp.Application
import com.priralio.smartotp.framework.constants.ExternalServiceId
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUICompat
import com.evmevik.healthnotifier.bridge.HealthBridgeJavascript
import org.json.JSONObject

/**
 * Javascript interface for Health Protector SDK
 */
object HealthProtectorBridgeJavascript: HealthBridgeJavascript() {
    val TAG = HealthProtectorBridgeJavascript::class.java.simpleName

    @JavascriptInterface
    fun requestPinAuth(data: String?) {
        // Empty defaults mean a payload without these keys falls through the when below untouched.
        var sCode = ""
        var type = ""
        var urlPath = ""

        if (!data.isNullOrEmpty()) {
            try {
                // Expected shape is e.g. {"Auth":{"type":"1"}}; a missing Auth object throws and
                // is caught below.
                val json = JSONObject(data).getJSONObject("Auth")
                sCode = json.optString("sCode", "")
                type = json.optString("type", "")
                urlPath = json.optString("urlPath", "")
            } catch (e: Exception) {
                // malformed request: fields not yet read stay empty
            }
        }

        // Only "1" and "2" act; any other type, including empty, is ignored.
        when (type) {
            // start PIN auth
            "1" -> {
                // runCatching swallows any exception so it never propagates back into the WebView
                // call.
                runCatching {
                    HealthProtectorExternalSvc.startAuthenticate(uiInterface.topActivity)
                }
            }

            // go to buy screen
            "2" -> {
                runCatching {
                    HealthProtectorExternalSvc.processVasJoin(uiInterface.topActivity, VasProcessType.PAID)
                }
            }
        }
    }

    @JavascriptInterface
    override fun selectMenuItem(param: String?) {
        super.selectMenuItem(param)

        var menuId = ""
        var state = ""
        if (!param.isNullOrEmpty()) {
            try {
                // For {"menuid":"2001","param":{"state":"Y"}} this yields menuId 2001 and state Y;
                // a missing param object leaves state empty.
                val json = JSONObject(param)
                menuId = json.optString("menuid", "")
                json.optJSONObject("param")?.let {
                    state = it.optString("state", "")
                }
            } catch (e: Exception) {
                // malformed request: fields not yet read stay empty
            }
        }

        when (menuId) {
            // detail page
            "1001" -> {
                runCatching {
                    // The event name is the GA template filled with the service id; it is wrapped
                    // so a logging failure cannot block the navigation that follows.
                    Application.sendFirebaseAnalytics(GA.GA.strCode,
                        String.format(GA.VIEW_VAS_CD_PUSH_CLICK.strCode, ExternalServiceId.HEALTH_PROTECTOR.strSvcId)
                    )
                }
                // Navigation is skipped when no activity is on top; menu ids 1001 to 1003 all open
                // the same settings detail screen.
                uiInterface.topActivity?.let {
                    HealthProtectorExternalSvc.move2VasSettingDetail(it)
                }
            }

            // terms
            "1002" -> {
                runCatching {
                    Application.sendFirebaseAnalytics(GA.GA.strCode,
                        String.format(GA.VIEW_VAS_CD_TERMS_CLICK.strCode, ExternalServiceId.HEALTH_PROTECTOR.strSvcId)
                    )
                }
                uiInterface.topActivity?.let {
                    HealthProtectorExternalSvc.move2VasSettingDetail(it)
                }
            }

            // stop using
            "1003" -> {
                runCatching {
                    Application.sendFirebaseAnalytics(GA.GA.strCode,
                        String.format(GA.VIEW_VAS_CD_CANCEL_CLICK.strCode, ExternalServiceId.HEALTH_PROTECTOR.strSvcId)
                    )
                }
                uiInterface.topActivity?.let {
                    HealthProtectorExternalSvc.move2VasSettingDetail(it)
                }
            }

            // send e-mail
            "1004" -> {
                runCatching {
                    Application.sendFirebaseAnalytics(GA.GA.strCode,
                        String.format(GA.VIEW_VAS_CD_CONTACT_CLICK.strCode, ExternalServiceId.HEALTH_PROTECTOR.strSvcId)
                    )
                }
                uiInterface.topActivity?.let {
                    PassUICompat.sendEmail(it)
                }
            }

            // close
            "1005" -> {
                runCatching {
                    Application.sendFirebaseAnalytics(GA.GA.strCode,
                        String.format(GA.VIEW_VAS_CD_END_CLICK.strCode, ExternalServiceId.HEALTH_PROTECTOR.strSvcId)
                    )
                }
                uiInterface.topActivity?.let {
                    HealthProtectorExternalSvc.finishSDK(it)
                }
            }

            // asset visibility
            "2001" -> {
                // Nothing happens when no assets entry exists for this service and card sequence.
                DataManager.instance.getAssetsInfo(ExternalServiceId.HEALTH_PROTECTOR.strSvcId, HealthProtectorExternalSvc.cardSeq)?.let {
                    // Only the exact string Y makes the assets visible; any other state, empty
                    // included, hides them.
                    it.isVisibleAssetsData = "Y" == state
                }
            }
        }
    }
}
