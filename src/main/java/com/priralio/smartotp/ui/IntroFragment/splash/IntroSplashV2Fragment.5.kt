package com.priralio.smartotp.ui.IntroFragment.splash

import android.app.Activity
import android.content.Intent
import com.priralio.smartotp.R
import com.priralio.smartotp.appprotect.MVaccine
import com.priralio.smartotp.databinding.FragmentIntroSplashBinding
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.requestGetLoginAuth
import com.priralio.smartotp.framework.api.requestGetPassLoginTerms
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.passlogin.GetLoginAuth
import com.priralio.smartotp.framework.network.protocol.passlogin.GetPassLoginTerms
import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.util.DeviceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class IntroSplashV2Fragment : BaseFragment() {

    companion object

    lateinit var dataBinding: FragmentIntroSplashBinding

    private var vaccine: MVaccine? = null
    private var passLoginAuthInfos: PassLogin.PassLoginAuthInfos? = null

    private suspend fun checkPassLoginTermsAgreeState(): Result<GetPassLoginTerms.ResGetTerms> {
        // 요청 데이터는 IO 스레드에서 구성 (단말 ID 조회 포함)
        val getTerms = withContext(Dispatchers.IO) {
            GetPassLoginTerms.ReqGetTerms(
                "B", dataManager.appUserId, dataManager.appUserPartIdx, DeviceUtil.getAwaitDeviceIdString(context)
            )
        }
        return ApiManager.requestGetPassLoginTerms(context, getTerms)
    }

    /**
     * Suspends until dataManager.update invokes its callback; if the callback never fires the
     * caller never resumes, and a second call would throw because a continuation resumes only
     * once.
     */
    private suspend fun convertData(): Any = suspendCoroutine { continuation ->
        dataManager.update { continuation.resume(it) }
    }

    /**
     * Returns true only when a follow-up (dialog or terms request) was started; false means the
     * caller must handle the failure.
     */
    private suspend fun loginProcess(): Boolean {

        dataManager.let {
            val result = ApiManager.requestGetLoginAuth(
                context, GetLoginAuth.ReqGetLoginAuth(
                    it.appUserId, it.appUserPartIdx, passLoginAuthInfos?.loginTxId ?: ""
                )
            );

            when (result.resultCode) {
                ResultCode.SUCCESS -> {
                    when {
                        StatusCode.PASS_DEFAULT_SERVICE_DISABLE.equalString(result.networkStatusCode) -> { // 06. 계정 정지 사용자

                            // Without auth info no dialog is shown and the method falls through to
                            // return false.
                            passLoginAuthInfos?.let { _ ->
                                showDialogFragment(
                                    PassAlertDialogFragment.buildDialog(true, result.description ?: ""),
                                    requestCode = R.id.dialog_base_app_terminated
                                )

                                return true
                            }

                        }
                        else -> {

                            // On success the response is expected to be a ResGetLoginAuth; null or
                            // another type throws here.
                            if (storeLoginAuth(result.apiResponse as GetLoginAuth.ResGetLoginAuth)) {

                                // A null reqType takes the terms-check branch.
                                if (passLoginAuthInfos?.reqType == PassLogin.PassLoginReqType.NORMAL) {
                                    showPassLoginRequestDialog()
                                } else {
                                    reqPassLoginTermsIsAgree() // 간편 PASS 로그인 후 약관 동의 조회
                                }

                                return true
                            }
                        }
                    }
                }
                else -> {
                    // DO nothing
                }
            }
        }

        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        when (requestCode) {
            PassUIRequestCode.REQ_PASS_LOGIN_TERM.ordinal -> {
                if (resultCode == Activity.RESULT_OK) {
                    // 패스 간편인증서 로그인 성공
                    // 약관 동의 완료 후 PASS 로그인 인증을 다시 요청
                    requestPassLoginAuth(PassLogin.PassLoginResultCode.SUCCESS)

                }

                else {

                    // 오류
                    if (data == null) {
                        // No result data is treated as a user cancel.
                        handlePassLoginError(PassLogin.PassLoginResultCode.CANCEL_BY_USER)
                    } else {
                        val result: PassLogin.PassLoginResultCode? =
                            data.getSerializableExtra("Result") as? PassLogin.PassLoginResultCode
                        "result code : $result".printlog()

                        // A missing or unrecognized result code closes the host activity instead
                        // of showing an error.
                        if( result == null ) {
                            baseActivity?.finish()
                        } else {
                            handlePassLoginError(result)
                        }

                    }
                }
            }
        }
        // Runs for every request code and result, after the pass-login handling.
        vaccine?.onResult(requestCode, resultCode)
    }
}
