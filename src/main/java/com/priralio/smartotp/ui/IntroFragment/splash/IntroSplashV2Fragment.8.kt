package com.priralio.smartotp.ui.IntroFragment.splash

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.requestUsimToMemory
import com.priralio.smartotp.framework.api.resetInfo
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.response.ResCheckAppState
import com.priralio.smartotp.framework.constants.AppCurrentState
import com.priralio.smartotp.framework.constants.AppUserState
import com.priralio.smartotp.framework.constants.certification.SignServiceType
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.ui.AuthActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.dialog.PassNoSaveStateDialogFragment
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class IntroSplashV2Fragment : BaseFragment() {

    var resCheckAppState : ResCheckAppState? = null         // checkAppState Api 호출 Response
    private var mdlsIdentificationInfo: AuthRequestInfo.MdlsIdentificationInfo? = null

    companion object

    /**
     * ViewModel 에서 전송한 이벤트를 처리한다.
     */
    override fun onViewModelEvent(eventId: Int, param: Any) {
        super.onViewModelEvent(eventId, param)
        // Event ids not listed here get only the base class handling.
        when(eventId) {
            // 서명 서비스 유형에 따라 간편서명 또는 로그인 화면으로 이동(5000000)
            5000000 -> {
                // If signData or its service type is null, no navigation happens.
                getCertViewModel().signData?.serviceTycd?.let { serviceTycd ->
                    if( serviceTycd in listOf(SignServiceType.SIMPLE_IMPRESS, SignServiceType.SIMPLE_LOGIN, SignServiceType.SIMPLE_CERT ) ){
                        gotoSimpleSign()
                    }else{
                        gotoLoginActivity()
                    }
                }
            }
            // 사용자가 약관에 동의하지 않은 경우(5000010)
            5000010 -> {
                // Pending push data is dropped before each dialog or login branch. 5000014 keeps
                // it because the app terminates anyway.
                dataManager.pushData = null
                val no_tems_message = getString(R.string.cert_not_agree_terms)
                val no_tems_title = getString(R.string.cert_issue_go)
                val no_tems_cancel = getString(R.string.common_cancel)

                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(
                        false,
                        no_tems_message
                        , no_tems_title, no_tems_cancel
                    )
                    , ""
                    , R.id.dialog_pass_cert_no_cert
                )
            }
            // 사용자 인증서가 없는 경우(5000011)
            5000011 -> {
                dataManager.pushData = null
                val no_cert_message = getString(R.string.cert_no_cert)
                val no_cert_title = getString(R.string.cert_issue_go)
                val no_cert_cancel = getString(R.string.common_cancel)
                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(
                        false,
                        no_cert_message
                        , no_cert_title, no_cert_cancel
                    )
                    , ""
                    , R.id.dialog_pass_cert_no_cert
                )
            }
            // 로그인 화면으로 이동(5000012)
            5000012 -> {
                dataManager.pushData = null
                gotoLoginActivity()
            }
            // 인증서가 만료된 경우(5000013)
            5000013 -> {
                dataManager.pushData = null

                val cert_version_title = getString(R.string.pass_cert_expired_cert)
                val cert_version_btn = getString(R.string.common_confirm)

                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(
                        true,
                        cert_version_title
                        , cert_version_btn, ""
                    ),
                    "",
                    R.id.dialog_pass_cert_no_cert
                )
            }
            // 버전 안내 후 앱 종료(5000014)
            5000014 -> {
                // The dialog has no button labels, and its id makes it the app-termination dialog.
                val errorMsg = getString(R.string.cert_under_version)

                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(true, errorMsg, "", "", ""),
                    "",
                    R.id.dialog_base_app_terminated
                )
            }
        }
    }

    override fun onViewModelEventApiError(errorId: Int, result: Result<*>) {
        super.onViewModelEventApiError(errorId, result)
    }
    /**
     * App UserState 에 따른 처리 담당
     */
    private suspend fun postProcessUserState(): Boolean {
        // A null response gives a null state, which falls through to the common error dialog
        // below.
        val userState = resCheckAppState?.appUserState

        @Suppress("IMPLICIT_CAST_TO_ANY")
        when (userState) {
            // 유효한 사용자인 경우
            AppUserState.VALID_USER -> {
                return true
            }
            // 신규고객인 경우
            AppUserState.NEWBIE ->{
                showTutorial()
                return false
            }
            // 유효하지 않은 사용자인 경우
            AppUserState.INVALID_USER -> {
                setDim(true)
                // Held before resetInfo so the same push key can be put back afterwards; it is
                // restored only when ApiErrorControl accepts the result.
                val holdingCopy = dataManager.pushKey

                // resetInfo 호출 후 기존 pushKey 로 재설정
                var result = ApiManager.resetInfo(context)
                // Both outcomes return false, so the caller never continues past an invalid user.
                if(!ErrorManager.ApiErrorControl(this, result, R.id.dialog_base_app_terminated)) return false
                else{
                    resetPushKey(holdingCopy)
                }
                return false
            }
            // Usim To Memory 진행이 필요한 경우
            AppUserState.NEED_USIM_TO_MEMORY -> {
                setDim(true)

                // Only the positive listener resumes the coroutine, so the USIM-to-memory request
                // below never runs until the user taps the dialog's single button.
                suspendCoroutine<Unit> { continuation ->
                    val dialog = PassNoSaveStateDialogFragment().apply {
                        setOnlyPositiveButton(true)
                        setMessage(this@IntroSplashV2Fragment.getString(R.string.dialog_init_app_usim_to_memory))
                        setPositiveListener { continuation.resume(Unit) }
                    }
                    showDialogFragment(dialog)
                }

                val result = ApiManager.requestUsimToMemory(context)
                // Analytics records any non-success code, whether or not ApiErrorControl later
                // treats the result as handled.
                if (ResultCode.SUCCESS != result.resultCode) {
                    googleAnalytics(GA.GA.strCode, GA.COMMON_ERR.strCode)
                }
                if (ErrorManager.ApiErrorControl(this, result)) {
                    // The flag is set before the completion callback, so the callback already sees
                    // usimToMemory as true.
                    dataManager.usimToMemory = true
                    onUsimToMemoryCompleted()
                }
                return false
            }
            else -> {}
        }
        val nullError = getString(R.string.dialog_common_error)
        showDialogFragment(
            PassAlertDialogFragment.buildDialog(
                true,
                nullError
            ), "", R.id.dialog_intro_splash_app_terminate_exit_activity
        )
        return false
    }

    /***
     * App.CurrentState 에 따른 처리 담당
     */
    private suspend fun postAppStartOption() {
        var authRequestInfo: AuthRequestInfo? = resCheckAppState?.authRequestInfo

        var workType = AuthActivity.AUTH_WORK_TYPE.LOGIN
        var requestCode: Int
        val currentState = resCheckAppState?.appCurrentState
        // A null or unlisted state ends in the exit dialog. AA02/AA03/AA08/AA09 map to LOGIN with
        // 1003, AA06/AA07 to AUTHENTICATE with 1001, and CA09 to AUTHENTICATE with 1002.
        when (currentState) {
            AppCurrentState.AA02, AppCurrentState.AA03,
            AppCurrentState.AA08, AppCurrentState.AA09 -> {
                requestCode = 1003
            }
            // 신규 고객인 경우
            AppCurrentState.AA04, AppCurrentState.AA05 -> {
                showTutorial()
                return
            }
            AppCurrentState.AA06, AppCurrentState.AA07 -> {
                workType = AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE
                requestCode = 1001
            }
            AppCurrentState.CA09 -> {
                requestCode = 1002
                workType = AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE
            }
            else -> {
                val nullError = getString(R.string.dialog_common_error)
                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(
                        true,
                        nullError
                    ), "", R.id.dialog_intro_splash_app_terminate_exit_activity
                )
                return
            }
        }

        // This when runs only for states that set requestCode; the others returned above.
        when(currentState){
            AppCurrentState.AA06, AppCurrentState.AA07 -> {
                // Stored identification info takes priority. It starts authentication directly and
                // skips both the terms check and the login attempt.
                mdlsIdentificationInfo?.let { mdlsInfo ->
                    startAuth(mdlsInfo, AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE, requestCode)
                    return
                } ?: run {
                    // When a certificate request is pending, the terms check handles the flow and
                    // authentication is not started here.
                    if( getCertViewModel().checkCertRequest() ) {
                        dataManager.pushData?.run {
                            certEndDttm
                        }

                        getCertViewModel().processTermsCheck()
                        return
                    }
                }
                // 로그인 처리가 되지 않은 경우 인증을 시작한다
                if (!loginProcess()) {
                    // authRequestInfo may be null when the response carried none.
                    startAuth(authRequestInfo, workType, requestCode)
                }
            }
            else ->{
                startAuth(authRequestInfo, workType, requestCode)
            }
        }
    }
}
