package com.priralio.smartotp.ui.IntroFragment.splash

import android.util.Log
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.checkAppState
import com.priralio.smartotp.framework.api.checkPassAppToken
import com.priralio.smartotp.framework.api.request.ReqCheckAppState
import com.priralio.smartotp.framework.api.response.ResCheckAppState
import com.priralio.smartotp.framework.constants.AppUpdateState
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.CheckPassAppToken
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment

class IntroSplashV2Fragment : BaseFragment() {

    private var mdlsIdentificationInfo: AuthRequestInfo.MdlsIdentificationInfo? = null
    private var resCheckAppState: ResCheckAppState? = null
    private var passLoginAuthInfos: PassLogin.PassLoginAuthInfos? = null

    companion object

    /**
     * 앱 업데이트 상태에 따라 업데이트 안내를 띄운다.
     */
    private suspend fun appStartOption(): Boolean {
        dataManager.setUsimToMemory(false)

        when (resCheckAppState?.appUpdateState) {
            AppUpdateState.IGNORE_UPDATE -> {
                // A pending auth request from the server or an MDLS identification skips the
                // optional update prompt, so startup continues with true.
                if(resCheckAppState?.authRequestInfo != null || mdlsIdentificationInfo != null)
                    return true

                return startOptionalUpdate()
            }
            AppUpdateState.STORE_UPDATE -> {
                // The same pending request also skips this update prompt. STORE_UPDATE_MANDATORY
                // below has no such exception.
                if(resCheckAppState?.authRequestInfo != null || mdlsIdentificationInfo != null)
                    return true

                return startMandatoryUpdate()
            }
            AppUpdateState.STORE_UPDATE_MANDATORY -> {
                return startMandatoryUpdate()
            }

            AppUpdateState.STORE_UPDATE_OPTIONAL -> {
                return startOptionalUpdate()
            }
            else -> {
            }
        }
        // A null response or any other state continues startup without a prompt.
        return true
    }

    /**
     * 서버에 앱 상태를 조회하고 결과를 저장한다.
     */
    private suspend fun checkAppState(): Boolean {
        var reqUUID: String? = null

        // Without push data the request carries a null UUID.
        dataManager.pushData?.let {
            reqUUID = it.deviceCheck
        }
        val reqCheckAppState = ReqCheckAppState(reqUUID)

        setDim(true)
        val resultCheckAppState = ApiManager.checkAppState(context, reqCheckAppState)

        // The error event is sent before ApiErrorControl decides whether to stop.
        if (ResultCode.SUCCESS != resultCheckAppState.resultCode)
            this.googleAnalytics(
                GA.GA.strCode,
                GA.COMMON_ERR.strCode
            )

        if (!ErrorManager.ApiErrorControl(this, resultCheckAppState, R.id.dialog_base_app_terminated)) {
            return false
        }

        // Stored only after ApiErrorControl accepts the result. On failure the previous value is
        // kept.
        resCheckAppState = resultCheckAppState.apiResponse as ResCheckAppState?
        return true
    }

    /**
     * passapp 토큰 체크
     */
    private suspend fun checkPassAppToken(passScheme: IntentSchemeData.RP): Boolean {

        // Without a user id or part index the token is never checked. The tutorial is shown and
        // startup still gets true.
        if (dataManager.getAppUserId().isEmpty() || dataManager.getAppUserPartIdx().isEmpty()) {
            showNotJoinedGoToTutorial()
            return true
        }

        setDim(true)
        val reqObject = CheckPassAppToken.ReqCheckPassAppToken(
            dataManager.getAppUserId(),
            dataManager.getAppUserPartIdx(),
            passScheme.getSid(),
            passScheme.getAppToken()
        )
        val resultObject = ApiManager.checkPassAppToken(context, reqObject)
        setDim(false)

        if (ResultCode.SUCCESS != resultObject?.resultCode) {
            this.googleAnalytics(
                GA.GA.strCode,
                GA.COMMON_ERR.strCode
            )

            if (resultObject?.networkStatusCode != null) {
                try {
                    var errmsgStr = ""
                    // Maps the server status to a dialog message. A SUCCESS status gives an empty
                    // message, so no dialog is shown and the result falls through to
                    // ApiErrorControl.
                    if (StatusCode.USER_INFO_MISMATCH_RESET_REQUIRED.equalString(resultObject.networkStatusCode)
                        || StatusCode.USER_INFO_NOT_FOUND_JOIN_REQUIRED.equalString(resultObject.networkStatusCode)
                    )
                        errmsgStr = getString(R.string.dialog_common_error_not_joined_user_auth_request)
                    else if (StatusCode.INVALID_TOKEN_TIMEOUT.equalString(resultObject.networkStatusCode)
                        || StatusCode.INVALID_TOKEN_ALREADY_USED.equalString(resultObject.networkStatusCode)
                    )
                        errmsgStr = getString(R.string.dialog_invalid_app_token)
                    else if (StatusCode.SUCCESS.equalString(resultObject.networkStatusCode))
                        errmsgStr = ""
                    else
                        errmsgStr = getString(R.string.dialog_common_error)

                    if (errmsgStr.isNotEmpty()) {
                        showDialogFragment(
                            PassAlertDialogFragment.buildDialog(true, errmsgStr),
                            "",
                            R.id.dialog_intro_splash_app_terminate_exit_activity
                        )
                        return false
                    }
                } catch (e: Exception) {
                    Log.getStackTraceString(e)
                }
            }
        }

        // Reached when no status-specific dialog was shown. ApiErrorControl handles the remaining
        // errors with the app-terminated dialog.
        if (!ErrorManager.ApiErrorControl(this, resultObject, R.id.dialog_base_app_terminated))
            return false

        return true
    }

    /**
     * 스키마로 들어온 PASS 로그인 요청인데 가입 정보가 없으면 튜토리얼로 보낸다.
     */
    private suspend fun checkPassLoginScheme(): Boolean {
        val item = passLoginAuthInfos ?: return true

        if(item.reqType != PassLogin.PassLoginReqType.SCHEME) {
            return true
        }

        // Every path returns true. The only effect is sending a scheme login with no stored user
        // id or part index to the tutorial.
        if (dataManager.getAppUserId().isNullOrEmpty() || dataManager.getAppUserPartIdx().isNullOrEmpty()) {
            showNotJoinedGoToTutorial()
            return true
        }

        return true
    }

}
