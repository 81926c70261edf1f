/*
 * Connects the app to an external value-added service shown through Bank1SSDK. It handles both
 * what comes back from the app's own authentication, settings and join screens and the direct
 * launch of the service. Each screen is started with startActivityForResult under its own request
 * code, and its outcome reaches serviceListener.onResult, which reads a work type from the result
 * bundle. On success it refreshes service info, asks the server for a fresh token and link, falls
 * back to values cached in DataManager, and returns a URL carrying the token to the calling
 * activity under the extra serviceUrl with result code 1010. startService and startServiceFromPush
 * instead build the URL from the locally held token and open it in the SDK directly, accepting
 * push links only when they share scheme, host and port with the stored service link.
 */
package com.priralio.smartotp.externalservice.safecash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.priralio.smartotp.R
import com.priralio.smartotp.externalservice.BaseSDKVas
import com.priralio.smartotp.externalservice.IExternalServiceCallback
import com.priralio.smartotp.externalservice.IExternalServiceListener
import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.externalSvcAccessToken
import com.priralio.smartotp.framework.constants.ExternalServiceId
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.network.protocol.vas.ServiceAccessToken
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.BaseUICommon
import com.priralio.smartotp.ui.common.dialog.PassNoSaveStateDialogFragment
import com.evmevik.b1s.Bank1SSDK
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object SafeCashVas : BaseSDKVas() {
    /**
     * Bundle key whose string value replaces the path of the service link when a join completes;
     * it is read only in the EXTERNAL_SVC_JOIN branch.
     */
    const val KEY_URL_PATH = "KEY_URL_PATH"
    /**
     * Path used for the join URL when the result bundle has no KEY_URL_PATH entry.
     */
    private const val DEFAULT_URL_PATH = "/scash/lgu/prv/main"
    val TAG: String = SafeCashVas::class.java.simpleName

    /**
     * Single listener slot for this object; each setSDKListener call replaces the previous
     * listener and null clears it.
     */
    private var sdkListener: IExternalServiceCallback? = null

    override fun getSDKListener(): IExternalServiceCallback? {
        return sdkListener
    }

    override fun setSDKListener(listener: IExternalServiceCallback?) {
        sdkListener = listener
    }

    override val vasCd: String
        get() = ExternalServiceId.SAFE_CASH.strSvcId

    override val resultListener: IExternalServiceListener
        get() = serviceListener

    /**
     * Receives the outcome of the screens opened by onStartAuthenticate, onStartVasSettingDetail
     * and onStartJoin. It branches on the KEY_WORK_TYPE string, and an unknown work type or a
     * failed result closes the SDK service.
     */
    private val serviceListener: IExternalServiceListener = object : IExternalServiceListener {
        override fun onResult(activity: Activity, bundle: Bundle?, result: Boolean) {
            // A null bundle makes workType null, which matches no named branch and so ends in
            // finishSDK.
            val workType = bundle?.getString("KEY_WORK_TYPE", "")

            when {
                result -> {
                    when (workType) {
                        "AUTHENTICATE" -> { // 전체 인증
                            // MainScope runs on the main thread, so the suspend calls below can be
                            // awaited and the activity touched afterwards without switching
                            // threads.
                            MainScope().launch {
                                // Service info is refreshed before the token request so the cached
                                // fallback values read on the next lines are current.
                                getVasInfo(activity)
                                val (vasToken, vasLinkUrl) = reqServiceAccessToken(activity)
                                var externalSvcInfo = DataManager.instance.getExternalSvcInfo(vasCd)
                                var serviceUrl = vasLinkUrl

                                // Server values win; the cached link and tmsg are used only when
                                // the response gives null or empty ones.
                                if (serviceUrl.isNullOrEmpty()) {
                                    serviceUrl = externalSvcInfo?.vasLinkUrl ?: ""
                                }

                                var accessToken = vasToken
                                if (accessToken.isNullOrEmpty()) {
                                    accessToken = externalSvcInfo?.tmsg
                                }

                                // With link L and token T the result is L?accessToken=T, which the
                                // caller reads from the serviceUrl extra.
                                val targetUrl = serviceUrl + "?accessToken=" + accessToken

                                val intent = Intent()
                                intent.putExtra("serviceUrl", targetUrl)
                                activity.setResult(1010, intent)
                                activity.finish()
                            }
                        }
                        "KEY_MOVE_VAS_SETTING" -> {
                            MainScope().launch {
                                // When settings report no change, nothing is refreshed and the
                                // activity just finishes with no result set.
                                val isChangedState = bundle?.getBoolean("RES_VAS_CHANGED_STATE", false) ?: false

                                if (true == isChangedState) {
                                    getVasInfo(activity)
                                    val (vasToken, vasLinkUrl) = reqServiceAccessToken(activity)
                                    var externalSvcInfo = DataManager.instance.getExternalSvcInfo(vasCd)
                                    var userType = externalSvcInfo?.userType
                                    // If no user type is cached after the refresh, the SDK service
                                    // is closed; the activity is still finished at the end of the
                                    // coroutine.
                                    if (null == userType) {
                                        finishSDK(activity)
                                    }
                                    else {
                                        when (userType) {
                                            ExternalServiceUserType.NONE -> {
                                                kotlin.runCatching {
                                                    // For a BaseActivity the screen stays open behind a
                                                    // one-button dialog naming the service, and only the
                                                    // positive button closes the service and the
                                                    // activity. return@launch skips the finish at the
                                                    // end of the coroutine so the dialog can be shown.
                                                    if (activity is BaseActivity) {
                                                        val parent: BaseUICommon = activity
                                                        val dialogFragment =
                                                            PassNoSaveStateDialogFragment()
                                                        dialogFragment.setOnlyPositiveButton(true)
                                                        val message = activity.getString(
                                                            R.string.external_svc_detail_retract_go_main,
                                                            externalSvcInfo?.title
                                                        )
                                                        dialogFragment.setMessage(message)
                                                        dialogFragment.setPositiveListener {
                                                            finishSDK(activity)
                                                            activity.finish()
                                                        }
                                                        parent.showDialogFragment(dialogFragment)
                                                        return@launch
                                                    } else finishSDK(activity)
                                                }
                                            }
                                            // Subscribed users get the same kind of URL as after
                                            // authentication, returned with result code 1010; the
                                            // activity is then finished by the call after this
                                            // when.
                                            ExternalServiceUserType.FREE,
                                            ExternalServiceUserType.PAID,
                                            ExternalServiceUserType.ONE_MONTH_TRIAL ->
                                            {
                                                var serviceUrl: String?
                                                if (vasLinkUrl.isNullOrEmpty()) {
                                                    serviceUrl = externalSvcInfo?.vasLinkUrl
                                                }
                                                else {
                                                    serviceUrl = vasLinkUrl
                                                }
                                                var accessToken = vasToken
                                                if (accessToken.isNullOrEmpty()) {
                                                    accessToken = externalSvcInfo?.tmsg
                                                }

                                                var targetUrl = serviceUrl + "?accessToken=" + accessToken

                                                val intent = Intent()
                                                intent.putExtra("serviceUrl", targetUrl)
                                                activity.setResult(1010, intent)
                                            }
                                            else -> {}
                                        }
                                    }
                                }
                                else {
                                    activity.finish()
                                    return@launch
                                }
                                activity.finish()
                            }
                        }
                        "EXTERNAL_SVC_JOIN" -> { // 가입
                            // A missing bundle, a missing key or a value of another type returns
                            // from onResult at once, leaving both the activity and the SDK service
                            // as they are.
                            val joinType =
                                bundle?.getSerializable("JOIN_TYPE") as? VasProcessType ?: return

                            // Join types other than FREE, PAID and ONE_MONTH_TRIAL do nothing.
                            when (joinType) {
                                VasProcessType.FREE,
                                VasProcessType.PAID,
                                VasProcessType.ONE_MONTH_TRIAL -> { // 금액, 무료
                                    MainScope().launch {
                                        getVasInfo(activity)
                                        val (vasToken, vasLinkUrl) = reqServiceAccessToken(activity)
                                        var externalSvcInfo = DataManager.instance.getExternalSvcInfo(vasCd)
                                        var serviceUrl = vasLinkUrl

                                        if (serviceUrl.isNullOrEmpty()) {
                                            serviceUrl = externalSvcInfo?.vasLinkUrl ?: ""
                                        }

                                        var accessToken = vasToken
                                        if (accessToken.isNullOrEmpty()) {
                                            accessToken = externalSvcInfo?.tmsg
                                        }

                                        // url path 는 bundle 의 KEY_URL_PATH 값 사용 (없으면 기본 path)
                                        val uri = Uri.parse(serviceUrl)
                                        val targetUrl = uri.scheme + "://" + uri.host + bundle?.getString(KEY_URL_PATH, DEFAULT_URL_PATH) + "?accessToken=" + accessToken

                                        val intent = Intent()
                                        intent.putExtra("serviceUrl", targetUrl)
                                        activity.setResult(1010, intent)
                                        activity.finish()
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                        else -> finishSDK(activity)
                    }
                }
                !result -> {
                    finishSDK(activity)
                }
            }
        }
    }

    /**
     * The pair is (token, link), in that order. Both are null when the response or its contents
     * are missing.
     */
    private suspend fun reqServiceAccessToken(context: Context): Pair<String?, String?>{
        // The request carries the app user id, the user part index, this service's code and the
        // token returned by getAccessTokenFromLocal.
        var data = ServiceAccessToken.ReqServiceAccessToken(DataManager.instance.appUserId, DataManager.instance.getAppUserPartIdx(), vasCd, getAccessTokenFromLocal(context))
        val response = ApiManager.externalSvcAccessToken(context, data)
        // Any null along response, apiResponse or contents yields null for that element instead of
        // throwing.
        var serviceUrl =  response.apiResponse?.contents?.vasLinkUrl
        var accessToken = response.apiResponse?.contents?.vasToken
        return Pair(accessToken, serviceUrl)
    }

    override fun clearData(context: Context): Boolean {
        // Reports success every time; the SDK call's own outcome is not checked.
        Bank1SSDK.getInstance().clearBank1SServiceData(context)
        return true
    }

    /**
     * Returns true regardless of what the SDK close does.
     */
    override fun finishSDK(context: Context): Boolean {
        Bank1SSDK.getInstance().closeBank1SService(context)
        return true
    }

    override fun onStartAuthenticate(context: Context, intent: Intent) {
        if (context is Activity) {
            // The request code lets the caller's onActivityResult tell this flow apart; a
            // non-Activity context starts nothing.
            context.startActivityForResult(intent, 3003)
        }
    }
    override fun onStartVasSettingDetail(context: Context, intent: Intent) {
        if (context is Activity) {
            // Request code 5005 marks the settings-detail flow; as with the other starters,
            // nothing happens without an Activity.
            context.startActivityForResult(intent, 5005)
        }
    }

    override fun onStartJoin(context: Context, intent: Intent) {
        if (context is Activity) {
            // Request code 2002 marks the join flow.
            context.startActivityForResult(intent, 2002)
        }
    }

    override fun startService(context: Context, vasLinkUrl: String?, parameters: String?): Boolean {
        // Without cached service info nothing is opened and false is returned.
        DataManager.instance.getExternalSvcInfo(vasCd)?.let {
            // With no asset record the main asset is treated as visible.
            val isVisibleAssets = DataManager.instance.getAssetsInfo(vasCd, cardSeq)?.isVisibleAssetsData ?: true
            var serviceUrl = if (vasLinkUrl.isNullOrEmpty()) it.vasLinkUrl else vasLinkUrl
            // The flag is added only when cardSeq is set: cardSeq "7" with no asset record gives
            // &mainAssetVisibility=Y, while an empty cardSeq adds nothing.
            var assetVisibility =
                if (cardSeq.isNotEmpty()) "&mainAssetVisibility=" + if (isVisibleAssets) "Y" else "N"
                else ""
            var pushMessageParam =
                if (parameters.isNullOrEmpty()) ""
                else "&parameters=" + parameters
            // The order is link, token, asset flag, then parameters, for example
            // L?accessToken=T&mainAssetVisibility=N&parameters=P.
            var url = serviceUrl + "?accessToken=" + getAccessTokenFromLocal(context) + assetVisibility + pushMessageParam
            // SafeCashBridgeJavascriptInterface is passed as the bridge for the opened page.
            Bank1SSDK.getInstance().openBank1SService(context, url, SafeCashBridgeJavascriptInterface)
            return true
        }
        return false
    }

    override fun startServiceFromPush(context: Context, pushData: PushData): Boolean {
        var retValue = true
        var pushMessageValue = pushData.parameters ?: ""

        // With no push link, this falls back to a normal start on the cached link with no
        // parameters, and that call's result becomes the return value.
        if(pushMessageValue.isEmpty()) {
            retValue = startService(context,"", "")
        }
        else if (!isServiceOrigin(pushMessageValue)) {
            retValue = false
        }
        else {
            val isVisibleAssets = DataManager.instance.getAssetsInfo(vasCd, cardSeq)?.isVisibleAssetsData ?: true
            var assetVisibility =
                if (cardSeq.isNotEmpty()) "&mainAssetVisibility=" + if (isVisibleAssets) "Y" else "N"
                else ""
            // The push link itself is the base URL; unlike startService, no parameters suffix is
            // added.
            var url = pushMessageValue + "?accessToken=" + getAccessTokenFromLocal(context) + assetVisibility
            Bank1SSDK.getInstance().pushBank1SService(context, url, SafeCashBridgeJavascriptInterface)
        }
        return retValue
    }

    private fun isServiceOrigin(url: String): Boolean {
        val serviceUrl = DataManager.instance.getExternalSvcInfo(vasCd)?.vasLinkUrl
        if (serviceUrl.isNullOrEmpty()) return false
        val target = Uri.parse(url)
        val base = Uri.parse(serviceUrl)
        return !target.host.isNullOrEmpty() &&
                target.scheme.equals(base.scheme, ignoreCase = true) &&
                target.host.equals(base.host, ignoreCase = true) &&
                target.port == base.port
    }

    override val supportOSVersion: Int
        get() {
            // Build.VERSION_CODES.M is API level 23.
            return Build.VERSION_CODES.M
        }
}
