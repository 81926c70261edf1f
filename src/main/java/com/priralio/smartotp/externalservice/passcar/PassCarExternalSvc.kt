/*
 * Links the app to a car-certificate external service and launches it with a tokenised URL.
 * startService and startServiceFromPush build that URL from a link, the locally stored token, an
 * optional asset-visibility flag and optional parameters. They register PassCarBridgeInterface on
 * PassCarService and then start it. onStartVasSettingDetail opens the settings screen, and its
 * outcome comes back through resultListener, which refreshes service data and then closes the
 * activity or shows a dialog. setSDKListener must receive a non-null callback before
 * getSDKListener is read, because the backing property is lateinit.
 */
package com.priralio.smartotp.externalservice.passcar

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.lorvadex.passcar.PassCarService
import com.priralio.smartotp.R
import com.priralio.smartotp.externalservice.BaseSDKVas
import com.priralio.smartotp.externalservice.IExternalServiceCallback
import com.priralio.smartotp.externalservice.IExternalServiceListener
import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.externalSvcAccessToken
import com.priralio.smartotp.framework.constants.ExternalServiceId
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.network.protocol.vas.ServiceAccessToken
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.dialog.PassNoSaveStateDialogFragment
import com.priralio.smartotp.ui.mdls.MdlsActivity

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Function    : PASS 모바일자동차증 External Service
 */
object PassCarExternalSvc : BaseSDKVas() {

    val TAG: String = PassCarExternalSvc::class.java.simpleName


    /*****************************************************************
     * 모바일자동차증 설정 리스너.
     *
     ****************************************************************/
    private val mIExternalServiceListener = IExternalServiceListener { activity, bundle, result ->
        val workType = bundle?.getString("KEY_WORK_TYPE", "")

        // A false result goes straight to finishSDK, which closes the activity when the context is
        // an Activity.
        if (result) {
            // 정상처리
            when (workType) {
                "KEY_MOVE_VAS_SETTING" -> { // 설정 페이지로 이동 후 결과 처리
                    /**
                     * 결과 인자
                     * KEY_WORK_TYPE - KEY_MOVE_VAS_SETTING
                     * RES_VAS_CHANGED_STATE - 값이 변경되었는지 여부
                     */
                    MainScope().launch {
                        bundle.run {
                            // A missing key reads as false, and a null bundle gives null, so only
                            // an explicit true takes the refresh branch.
                            val isChangedState = bundle?.getBoolean("RES_VAS_CHANGED_STATE", false)

                            if (isChangedState == true) {
                                // 데이터가 변경되었으므로 이용 가능 여부 체크 API 호출
                                getVasInfo(activity)
                                // reqServiceAccessToken is a suspend function, which is why this
                                // branch runs inside MainScope().launch; the stored info below is
                                // read only after both calls have returned.
                                reqServiceAccessToken(activity)

                                // Looks up the stored entry by vasCd, the same key used for assets
                                // and token requests.
                                val vasInfo = DataManager.instance.getExternalSvcInfo(vasCd)

                                if (vasInfo != null) {
                                    // Only the NONE user type gets special handling; every other
                                    // type falls through to activity.finish() below.
                                    when (vasInfo.userType) {
                                        ExternalServiceUserType.NONE -> { // 미사용
                                            // An exception while building or showing the dialog is
                                            // caught here, and execution then continues to
                                            // activity.finish() below.
                                            runCatching {
                                                // Only a BaseActivity offers showDialogFragment, so
                                                // other activities are closed through finishSDK
                                                // instead.
                                                if (activity is BaseActivity) {
                                                    val dialog = PassNoSaveStateDialogFragment().apply {
                                                        // With a single button, the user can only
                                                        // acknowledge, and that always ends in setResult and
                                                        // finish.
                                                        setOnlyPositiveButton(true)
                                                        setMessage(
                                                            activity.getString(
                                                                R.string.external_svc_detail_retract_go_main,
                                                                vasInfo.title))

                                                        setPositiveListener {
                                                            // 3010 : 현재 VAS에서 external service 부분만 서비스 해지 시 처리 결과 코드
                                                            activity.setResult(3010)
                                                            activity.finish()
                                                        }

                                                        // Inside apply, this is the dialog itself, so the
                                                        // dialog is shown on the activity that received the
                                                        // result.
                                                        activity.showDialogFragment(this)
                                                    }
                                                    // 팝업 확인 시 화면을 종료하므로 여기서는 종료하지 않음
                                                    return@launch
                                                } else {
                                                    // finishSDK already finishes the activity, and
                                                    // activity.finish() below is then called a second
                                                    // time.
                                                    finishSDK(activity)
                                                }
                                            }
                                        }
                                        else -> {
                                        }
                                    }
                                } else {
                                    // No stored entry for vasCd means there is nothing to check,
                                    // so the activity is closed.
                                    finishSDK(activity)
                                }

                                activity.finish()
                            } else {
                                // 데이터 변경 없이 설정 화면 back 한 경우
                                activity.finish()
                            }
                        }
                    }
                }

                else -> {
                    // Any work type other than the settings result ends the activity without
                    // further processing.
                    finishSDK(activity)
                }
            }
        } else {
            // 오류처리
            finishSDK(activity)
        }
    }

    /**
     * Exposes the listener above so the base class can deliver results to it.
     */
    override val resultListener: IExternalServiceListener
        get() = mIExternalServiceListener


    /*****************************************************************
     * SDK 관련.
     *
     ****************************************************************/


    private lateinit var sdkCallback: IExternalServiceCallback


    override fun getSDKListener(): IExternalServiceCallback {
        // Throws UninitializedPropertyAccessException if setSDKListener has never received a
        // non-null callback.
        return sdkCallback
    }

    override fun setSDKListener(listener: IExternalServiceCallback?) {
        // A null argument is ignored and the previous callback stays in place.
        listener?.let {
            this.sdkCallback = it
        }
    }

    /**
     * Always returns true; for a non-Activity context nothing is closed.
     */
    override fun finishSDK(context: Context): Boolean {
        if (context is Activity) {
            context.finish()
        }

        return true
    }


    /*****************************************************************
     * VAS 상세화면.
     *
     ****************************************************************/

    /**
     * VAS 설정 페이지로 이동
     */
    override fun onStartVasSettingDetail(context: Context, intent: Intent) {
        if (context is Activity) {
            // Request code 3000 routes the result to the calling activity's onActivityResult. A
            // non-Activity context starts nothing.
            context.startActivityForResult(intent, 3000)
        }
    }

    /*****************************************************************
     * 모빌리언스 화면.
     *
     ****************************************************************/

    fun startMdls(context: Context) {
        val intent = Intent(
            context,
            MdlsActivity::class.java
        )
        // NEW_TASK lets a non-Activity context start the screen. CLEAR_TOP with SINGLE_TOP reuses
        // an existing MdlsActivity instance and removes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(
            "KEY_MAINTENANCE_MESSAGE",
            DataManager.instance.mdlsMaintenanceMessage
        )
        // Any failure to start the activity, such as no matching component, is swallowed without a
        // result.
        runCatching {
            context.startActivity(intent)
        }
    }


    /**
     * 토큰 정보 및 파라미터 정보로 vas 를 실행한다.
     */
    override fun startService(context: Context, vasLinkUrl: String?, parameters: String?): Boolean {
        var result = false


        // If nothing is stored for vasCd, the method returns false without touching
        // PassCarService.
        val info = DataManager.instance.getExternalSvcInfo(vasCd)

        info?.let {
            // Missing asset info defaults to visible, giving "Y".
            val isVisibleAssetsData = DataManager.instance.getAssetsInfo(vasCd, cardSeq)?.isVisibleAssetsData ?: true
            // The flag is added only when cardSeq is non-empty; otherwise the URL carries just the
            // token and parameters.
            val cardVisibility = if (cardSeq.isNotEmpty()) "&mainAssetVisibility=${if (isVisibleAssetsData) "Y" else "N" }" else ""
            // Parameters are appended as given, with no encoding applied.
            val paramStr = if (parameters.isNullOrEmpty()) "" else "&parameters=${parameters}"

            // Example: with vasLinkUrl null, token T, a non-empty cardSeq hidden and parameters P,
            // this gives the stored link + "?vasToken=T&mainAssetVisibility=N&parameters=P". The
            // base link gets "?" appended, so it is expected to carry no query string.
            val url = (if (vasLinkUrl.isNullOrEmpty()) info.vasLinkUrl else vasLinkUrl) + "?vasToken=${getAccessTokenFromLocal(context)}$cardVisibility$paramStr"

            // The listener is set before startPassCar, so the session started below reports to
            // PassCarBridgeInterface.
            PassCarService
                .getInstance()
                .setListener(PassCarBridgeInterface)

            PassCarService
                .getInstance()
                .startPassCar(context, url)

            // True means startPassCar was called, not that the service finished successfully.
            result = true

        }

        return result
    }

    override fun startServiceFromPush(context: Context, pushData: PushData): Boolean {
        // A null push link is treated the same as an empty one.
        val moveUrl = pushData.pushVasLinkUrl ?: ""
        var result = false


        // Passing empty strings makes startService's isNullOrEmpty checks fall back to the stored
        // link and omit the parameters.
        if (moveUrl.isEmpty()) {
            // vas 기본 페이지 이동.
            return startService(context, "", "")
        } else {
            val isVisibleAssetsData = DataManager.instance.getAssetsInfo(vasCd, cardSeq)?.isVisibleAssetsData ?: true
            val cardVisibility = if (cardSeq.isNotEmpty()) "&mainAssetVisibility=${if (isVisibleAssetsData) "Y" else "N" }" else ""
            // 파라미터 없음.
            val url = moveUrl + "?vasToken=${getAccessTokenFromLocal(context)}$cardVisibility"

            PassCarService
                .getInstance()
                .setListener(PassCarBridgeInterface)

            PassCarService
                .getInstance()
                .startPassCar(context, url)

            result = true

        }

        // This point is reached only through the non-empty branch, so the value returned here is
        // always true.
        return result
    }


    /*****************************************************************
     * 토큰 처리
     *
     ****************************************************************/

    /**
     * 서비스 액세서 토큰 요청
     */
    internal suspend fun reqServiceAccessToken(context: Context) : Pair<String?, String?> {
        // The request combines the app user id, the part index, vasCd and the locally stored
        // token.
        val vasReq = ServiceAccessToken.ReqServiceAccessToken(
            DataManager.instance.appUserId,
            DataManager.instance.appUserPartIdx,
            vasCd,
            getAccessTokenFromLocal(context)
        )

        val vasToken = ApiManager.externalSvcAccessToken(context, vasReq)

        // Either element is null when the response or its contents are missing; the token and link
        // come from the same contents object.
        return Pair(
            vasToken.apiResponse?.contents?.vasToken,
            vasToken.apiResponse?.contents?.vasLinkUrl
        )
    }


    /*****************************************************************
     * External Service 데이터 초기화 처리.
     *
     ****************************************************************/

    /**
     * VAS 데이터 클리어.(초기화)
     */
    override fun clearData(context: Context): Boolean {
        // 데이터 지울게 없음..
        return true
    }


    override val supportOSVersion: Int get() {
        return 23
    }

    /**
     * This id is the key used for every DataManager lookup and for the token request in this
     * object.
     */
    override val vasCd: String get() {
        return ExternalServiceId.PASS_CAR.strSvcId
    }


}
