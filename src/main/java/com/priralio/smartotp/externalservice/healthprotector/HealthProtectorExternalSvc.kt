/*
 * Connects the app to an external health service SDK as one BaseSDKVas implementation.
 * startService and startServiceFromPush build a launch URL from a link, the locally stored access
 * token, an optional main-asset visibility flag tied to cardSeq, and extra parameters. They then
 * hand that URL to HealthManager together with the bridge objects. The onStart hooks open screens
 * for a result, and serviceListener handles those results: it refreshes service info and the
 * token, returns the service URL under RESULT_CODE_OK, or tears the SDK down.
 */
package com.priralio.smartotp.externalservice.healthprotector

import com.priralio.smartotp.util.d
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.priralio.smartotp.R
import com.priralio.smartotp.externalservice.BaseSDKVas
import com.priralio.smartotp.externalservice.IExternalServiceCallback
import com.priralio.smartotp.externalservice.IExternalServiceListener
import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.constants.ExternalServiceId
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.dialog.PassNoSaveStateDialogFragment
import com.evmevik.healthnotifier.HealthManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object HealthProtectorExternalSvc : BaseSDKVas() {
    val TAG: String = HealthProtectorExternalSvc::class.java.simpleName

    /**
     * Authenticate and join share REQUEST_CODE_JOIN; only the setting-detail screen uses
     * REQUEST_CODE_RELOAD.
     */
    private const val REQUEST_CODE_JOIN = 2002
    private const val REQUEST_CODE_RELOAD = 4000
    private const val SERVICE_URL = "serviceUrl"
    /**
     * This custom result code is distinct from Activity.RESULT_OK (-1), so a caller must compare
     * against 1010.
     */
    private const val RESULT_CODE_OK = 1010

    override val vasCd: String
        get() = ExternalServiceId.HEALTH_PROTECTOR.strSvcId
    /**
     * API level 23 (Android M).
     */
    override val supportOSVersion: Int
        get() = Build.VERSION_CODES.M

    override val resultListener: IExternalServiceListener
        get() = serviceListener

    /**
     * Only one callback is held at a time; setting a new one replaces the previous one, and null
     * clears it.
     */
    private var sdkListener: IExternalServiceCallback? = null

    override fun getSDKListener(): IExternalServiceCallback? = sdkListener

    override fun setSDKListener(listener: IExternalServiceCallback?) {
        sdkListener = listener
    }

    /**
     * If context is not an Activity, the cast yields null and nothing is started, with no error
     * reported.
     */
    override fun onStartAuthenticate(context: Context, intent: Intent) {
        TAG.d("onStartAuthenticate($context, $intent)")
        (context as? Activity)?.startActivityForResult(intent, REQUEST_CODE_JOIN)
    }

    override fun onStartJoin(context: Context, intent: Intent) {
        TAG.d("onStartJoin($context, $intent)")
        (context as? Activity)?.startActivityForResult(intent, REQUEST_CODE_JOIN)
    }

    override fun onStartVasSettingDetail(context: Context, intent: Intent) {
        TAG.d("onStartVasSettingDetail($context, $intent)")
        (context as? Activity)?.startActivityForResult(intent, REQUEST_CODE_RELOAD)
    }

    override fun startService(context: Context, vasLinkUrl: String?, parameters: String?): Boolean {
        // With no stored service info for vasCd nothing is launched and the caller gets false.
        val externalSvcInfo = DataManager.getInstance().getExternalSvcInfo(vasCd) ?: return false
        // Visibility defaults to true, meaning "Y", when no asset info exists for this cardSeq.
        val resultMainAssetVisibility = DataManager.getInstance().getAssetsInfo(vasCd,
            cardSeq
        )?.isVisibleAssetsData ?: true
        // With cardSeq "123" and a hidden asset this yields "&mainAssetVisibility=N"; with an
        // empty cardSeq the parameter is left out entirely.
        val mainAssetVisibilityParam =
            if (cardSeq.isNotEmpty()) "&mainAssetVisibility=" + if (resultMainAssetVisibility) "Y" else "N" else ""

        val parametersParam = if (parameters.isNullOrEmpty()) {
            ""
        } else {
            "&parameters=${parameters}"
        }

        // A non-empty vasLinkUrl argument overrides the stored link; null or empty falls back to
        // the stored one.
        val targetUrl = if (vasLinkUrl.isNullOrEmpty()) {
            externalSvcInfo.vasLinkUrl
        } else {
            vasLinkUrl
        }

        // The shape is <target>?token=<token>[&mainAssetVisibility=Y|N][&parameters=<p>], and the
        // token is always the first query parameter. The log line below prints only the target,
        // not the token.
        val moveUrl =
            "${targetUrl}?token=${getAccessTokenFromLocal(context)}${mainAssetVisibilityParam}${parametersParam}"
        "moveUrl: ${targetUrl}".d()

        // true is returned once the launch is handed to HealthManager; the outcome of the launch
        // itself is not checked here.
        HealthManager.getInstance().launchHealthService(
            context, moveUrl, HealthProtectorBridgeJavascript, HealthProtectorBridgeInterface
        )
        return true
    }

    /**
     * 푸시 데이터의 parameters 를 이동 URL 로 사용하며, 비어 있으면 기본 서비스 URL 로 시작한다.
     */
    override fun startServiceFromPush(context: Context, pushData: PushData): Boolean {
        var result = false
        val parameters = pushData.parameters ?: ""
        "parameters: ${parameters}".d()
        if (parameters.isEmpty()) {
            // Passing "" for both arguments makes startService use the stored link and add no
            // parameters, so its false (no service info) is passed through.
            result = startService(context, "", "")
        } else {
            // The push path reports success without checking for stored service info. The
            // parameters string serves as the base URL, so no "&parameters=" suffix is added.
            result = true

            // cardSeq is read once, so the asset lookup and the empty check use the same value.
            val curCardSeq = cardSeq
            val mainAssetInfo = DataManager.getInstance().getAssetsInfo(vasCd, curCardSeq)

            val resultMainAssetVisibity = mainAssetInfo?.isVisibleAssetsData ?: true
            val mainAssetVisibilityParam =
                if (curCardSeq.isNotEmpty()) "&mainAssetVisibility=" + if (resultMainAssetVisibity) "Y" else "N" else ""

            val moveUrl =
                "${parameters}?token=${getAccessTokenFromLocal(context)}${mainAssetVisibilityParam}"
            "moveUrl: ${parameters}".d()
            // Push launches use a separate HealthManager entry point from startService.
            HealthManager.getInstance().launchHealServiceFromPush(
                context,
                moveUrl,
                HealthProtectorBridgeJavascript,
                HealthProtectorBridgeInterface
            )
        }

        return result
    }

    /**
     * Always reports true; a failure inside finishHealth is not reflected here.
     */
    override fun finishSDK(context: Context): Boolean {
        HealthManager.getInstance().finishHealth(context)
        return true
    }

    override fun clearData(context: Context): Boolean {
        HealthManager.getInstance().clearData()
        return true
    }

    private val serviceListener = object : IExternalServiceListener {
        override fun onResult(activity: Activity, bundle: Bundle?, result: Boolean) {
            "bundle : $bundle, result : $result".d()
            // A null bundle gives null and a missing key gives "". Both fall to the else branch,
            // which only calls finishSDK.
            val workType = bundle?.getString("KEY_WORK_TYPE", "")
            "workType : $workType".d()
            if (result) {
                when (workType) {
                    "KEY_MOVE_VAS_SETTING" -> {
                        // The block runs on the main thread, so the refresh calls and the activity
                        // and UI changes below run in sequence.
                        MainScope().launch {
                            val changedState = bundle?.getBoolean(
                                "RES_VAS_CHANGED_STATE", false) ?: false
                            // If the setting did not change, the activity closes without a result
                            // and no refresh happens.
                            if (changedState.not()) {
                                activity.finish()
                                return@launch
                            }
                            (activity as? BaseActivity)?.setDim(true)
                            // Service info is refreshed first, then the token. The DataManager
                            // read that follows picks up whatever those calls stored.
                            getVasInfo(activity)
                            updateAccessTokenFromRemote(activity)
                            val externalSvcInfo = DataManager.getInstance().getExternalSvcInfo(vasCd)
                            val userType = externalSvcInfo?.userType
                            // Missing info or user type tears down the SDK, then execution falls
                            // through to activity.finish below.
                            if (externalSvcInfo == null || userType == null) {
                                finishSDK(activity)
                            } else {
                                when (userType) {
                                    // Subscribed or trial users get the link with tmsg from the
                                    // refreshed info, not the locally stored token.
                                    ExternalServiceUserType.FREE, ExternalServiceUserType.PAID, ExternalServiceUserType.ONE_MONTH_TRIAL -> {
                                        val moveUrl =
                                            "${externalSvcInfo.vasLinkUrl}?token=${externalSvcInfo.tmsg}"
                                        "moveUrl: ${externalSvcInfo.vasLinkUrl}".d()
                                        (activity as? BaseActivity)?.setDim(false)
                                        val data = Intent().apply {
                                            putExtra(SERVICE_URL, moveUrl)
                                        }
                                        activity.setResult(RESULT_CODE_OK, data)
                                    }

                                    ExternalServiceUserType.NONE -> {
                                        // An exception while showing the dialog is swallowed, and
                                        // execution then reaches activity.finish below.
                                        runCatching {
                                            if (activity is BaseActivity) {
                                                activity.showDialogFragment(PassNoSaveStateDialogFragment().apply {
                                                    setOnlyPositiveButton(true)
                                                    setMessage(activity.getString(
                                                        R.string.external_svc_detail_retract_go_main, externalSvcInfo.title))
                                                    setPositiveListener {
                                                        finishSDK(activity)
                                                        activity.finish()
                                                    }
                                                })
                                                // 다이얼로그 확인 시 화면을 종료하므로 여기서는 종료하지 않는다
                                                return@launch
                                            } else {
                                                // If the activity is not a BaseActivity, no dialog
                                                // can be shown, so the SDK is torn down and the
                                                // activity closes at the finish below.
                                                finishSDK(activity)
                                            }
                                        }
                                    }
                                }
                            }
                            // Reached on every path of this branch except the unchanged-state
                            // return and a dialog that is actually shown.
                            activity.finish()
                        }
                    }
                    "AUTHENTICATE", "EXTERNAL_SVC_JOIN" -> {
                        MainScope().launch {
                            (activity as? BaseActivity)?.setDim(true)
                            // Same refresh order as the settings branch. There is no user-type
                            // check here: only missing info ends the flow.
                            getVasInfo(activity)
                            updateAccessTokenFromRemote(activity)
                            val externalSvcInfo = DataManager.getInstance().getExternalSvcInfo(vasCd)
                            if (externalSvcInfo == null) {
                                finishSDK(activity)
                                activity.finish()
                                return@launch
                            }
                            val moveUrl =
                                "${externalSvcInfo?.vasLinkUrl}?token=${externalSvcInfo?.tmsg}"
                            "moveUrl: ${externalSvcInfo?.vasLinkUrl}".d()
                            (activity as? BaseActivity)?.setDim(false)
                            val data = Intent().apply {
                                putExtra(SERVICE_URL, moveUrl)
                            }
                            activity.setResult(RESULT_CODE_OK, data)
                            activity.finish()
                        }
                    }
                    else -> {
                        // An unknown work type tears down the SDK but leaves the activity open.
                        finishSDK(activity)
                    }
                }
            } else {
                // A failed result likewise only calls finishSDK and does not finish the activity.
                finishSDK(activity)
            }
        }
    }
}
