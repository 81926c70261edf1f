package com.priralio.smartotp.ui.IntroFragment.splash

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.reqPassLoginAuth
import com.priralio.smartotp.framework.api.response.ResCheckAppState
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.passlogin.PassLoginAuth
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import com.priralio.smartotp.ui.AuthActivity
import com.priralio.smartotp.ui.ExitActivity
import com.priralio.smartotp.ui.IntroFragment.IntroPermissionFragment
import com.priralio.smartotp.ui.IntroFragment.terms.IntroServiceReAgreeTermsFragment
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.fontViews.PassTextView
import com.priralio.smartotp.ui.viewmodel.intro.IntroServiceReAgreeTermsViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class IntroSplashV2Fragment : BaseFragment() {
    companion object {
        private val TAG: String = IntroSplashV2Fragment::class.java.simpleName
    }

    var resCheckAppState: ResCheckAppState? = null
    var mdlsIdentificationInfo: AuthRequestInfo.MdlsIdentificationInfo? = null
    private var passLoginAuthInfos: PassLogin.PassLoginAuthInfos? = null

    private var loginRetryCount = 0
    private fun requestPassLoginAuth(passLoginResultCode: PassLogin.PassLoginResultCode) {
        lifecycleScope.launch {
            // A null passLoginAuthInfos ends the coroutine quietly, so no result is sent to the
            // server and no dialog is shown.
            val passLoginAuthInfo = passLoginAuthInfos ?: return@launch
            // Only SUCCESS is reported as S; every other result code, errors included, is reported
            // to the server as C.
            val passLoginResultType =
                if (passLoginResultCode == PassLogin.PassLoginResultCode.SUCCESS) {
                    PassLogin.PassLoginResultType.S
                } else {
                    PassLogin.PassLoginResultType.C
                }
            // 로그인 인증 결과 전달
            val passLoginAuthResult =
                ApiManager.reqPassLoginAuth(
                    context,
                    PassLoginAuth.ReqPassLoginAuth(
                        dataManager.appUserId,
                        dataManager.appUserPartIdx,
                        passLoginAuthInfo.loginTxId,
                        "A",
                        "",
                        passLoginAuthInfo.telcoTxId,
                        passLoginResultType.name
                    )
                )
            // This branches on the result type that was sent, not on the server's reply, so a C
            // report never shows a server error dialog.
            if (passLoginResultType == PassLogin.PassLoginResultType.S) {
                if (ResultCode.SUCCESS == passLoginAuthResult.resultCode) {
                    // 로그인 인증 성공
                    // PASS 결과 페이지
                    showPassLoginAuthEnd()
                } else if (StatusCode.PASS_LOGIN_INVALID_USER.equalString(passLoginAuthResult.networkStatusCode)) {
                    // 로그인 로직부터 다시
                    loginRetryCount += 1
                    // loginRetryCount is a field that is never reset here, so joining is retried 4
                    // times: the 5th invalid-user reply makes the count 5 and shows the
                    // terminating dialog instead.
                    if (loginRetryCount < 5) {
                        requestPassLoginJoin()
                    } else {
                        showDialogFragment(
                            PassAlertDialogFragment.buildDialog(
                                true,
                                passLoginAuthResult.description
                            ),
                            dialogId = R.id.dialog_base_app_terminated
                        )
                    }
                } else if (StatusCode.PASS_LOGIN_AUTH_EXPIRED.equalString(passLoginAuthResult.networkStatusCode)) {
                    // 인증 만료.
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            getString(R.string.pass_login_auth_expired)
                        ),
                        dialogId = R.id.dialog_base_app_terminated
                    )
                } else {
                    // A null or empty server description falls back to the generic error text, so
                    // the dialog always has content.
                    val errorContent =
                        if (!passLoginAuthResult.description.isNullOrEmpty()) {
                            passLoginAuthResult.description
                        } else {
                            getString(R.string.dialog_common_error)
                        }
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            errorContent
                        ),
                        dialogId = R.id.dialog_base_app_terminated
                    )
                }
            } else {
                // 인증취소
                if (passLoginAuthInfo.isTerminateApp) {
                    // 앱 동작 하지 않음
                    handlePassLoginResult(passLoginResultCode)
                } else {
                    // A cancel without isTerminateApp falls back to the ordinary login
                    // authentication, using request code 1003.
                    requestAuth(null, AuthActivity.AUTH_WORK_TYPE.LOGIN, 1003)
                }
            }
        }
    }

    // 다시 PUSH KEY 등록하기
    private fun resetPushKey(pushKey: String) {
        // 푸시키 재등록
        dataManager.pushKey = pushKey
        val infoDialog = PassAlertDialogFragment.buildDialog(
            true,
            (getString(R.string.dialog_change_info_reset))
        )
        showDialogFragment(
            infoDialog,
            dialogId = R.id.dialog_intro_splash_after_reset
        )
    }

    /**
     * Does nothing when passLoginAuthInfos is null; a null companyNm or ctn is sent as an empty
     * string, with request code 1004.
     */
    private fun startAuthenticate2() {
        val authType = AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE
        // PASS 로그인 정보로 인증 요청
        passLoginAuthInfos?.let { info ->
            requestAuth(
                AuthRequestInfo.PassLoginInfo(
                    info.companyNm ?: "",
                    info.ctn ?: ""
                ),
                authType,
                1004
            )
        }
    }

    private fun checkPermissionAndProceed() {
        // view is null once the view is destroyed; the safe calls then skip the message update.
        val textView: TextView? = view?.findViewById<PassTextView>(R.id.tv_intro_step_msg)
        textView?.setText(R.string.intro_premission_callback)
        if (!IntroPermissionFragment.checkPermission(context)) {
            // 권한 선택하고 살짝 돌아온 경우 권한 설정 다시 하기
            baseActivity?.addFragment(IntroPermissionFragment())
        } else {
            // 권한이 있으면 바로 앱 처리 진행
            processApp()
        }
    }

    /**
     * The returned Job belongs to lifecycleScope, so it is cancelled with the fragment's
     * lifecycle.
     */
    private fun processApp(): Job = lifecycleScope.launch {
        processAppBody(this)
    }

    private fun handlePassLoginError(passLoginResultCode: PassLogin.PassLoginResultCode) {
        passLoginAuthInfos?.let {
            val callbackPackageName = it.callbackPackageName
            // return@let leaves only the let block, so a missing package or scheme skips the
            // callback but the app still exits below.
            if (callbackPackageName.isNullOrEmpty()) {
                return@let
            }
            val scheme = it.callbackScheme
            if (scheme.isNullOrEmpty()) {
                return@let
            }
            @Suppress("JoinDeclarationAndAssignment")
            val completeScheme: String
            // A failed parse or launch, such as no activity for the URI in the callback package,
            // is logged and does not stop the exit below.
            try {
                val base = StringBuilder(scheme)
                base.append("://")
                base.append("passlogin").append("?code=").append(passLoginResultCode.code)
                completeScheme = base.toString()

                context?.let { context ->
                    val uri = Uri.parse(completeScheme)
                    val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        // setPackage limits the intent to the callback package, so no other app
                        // can take the result.
                        setPackage(it.callbackPackageName)
                    }
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Runs on every path, whether or not the callback launched.
        ExitActivity.exitApplication(context)
        baseActivity?.finishAffinity()
    }


    /** 약관 재동의 필요 여부 확인
     * @return true: 다음 로직 진행, false: 약관 재동의 필요
     */
    fun checkTermsReAgree(): Boolean {
        // 서버로부터 재동의 필요 여부 확인
        if (resCheckAppState?.isRequireTermsReAgree == true || getSplashViewModel().isAppUpdated) {
            baseActivity?.addFragment(
                IntroServiceReAgreeTermsFragment().apply {
                    // PRE_AUTHENTICATE is chosen when any pending authentication exists (server
                    // auth, MOBILE ID or PASS login), so the terms screen goes on to
                    // authentication.
                    arguments = bundleOf(
                        "KEY_PROCESS_TYPE" to
                            if (resCheckAppState?.authRequestInfo != null || mdlsIdentificationInfo != null || passLoginAuthInfos != null) {
                                // 서버로부터 Auth 또는 MOBILE ID 연동 Auth 인 경우 인증 프로세스 하기 위함.
                                IntroServiceReAgreeTermsViewModel.ProcessType.PRE_AUTHENTICATE
                            } else {
                                IntroServiceReAgreeTermsViewModel.ProcessType.NORMAL
                            }
                    )
                }
            )
            // false tells the caller to stop, because the re-agree terms fragment now drives the
            // flow.
            return false
        }
        return true
    }

}
