package com.priralio.smartotp.ui.IntroFragment.splash

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.widget.ProgressBar
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.R
import com.priralio.smartotp.appprotect.MVaccine
import com.priralio.smartotp.databinding.FragmentIntroSplashBinding
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.response.ResCheckAppState
import com.priralio.smartotp.framework.api.response.ResGetFidoState
import com.priralio.smartotp.framework.vo.Authenticator
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import com.priralio.smartotp.ui.AuthActivity
import com.priralio.smartotp.ui.IntroFragment.registration.IntroFingerprintRegFragment
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.passlogin.auth.PassLoginAuthEndFragment
import com.priralio.smartotp.ui.passlogin.auth.PassLoginSimpleAuthDialogFragment
import com.priralio.smartotp.ui.viewmodel.intro.IntroCertViewModel
import com.priralio.smartotp.ui.viewmodel.intro.SplashViewModel
import kotlinx.coroutines.CompletableDeferred

class IntroSplashV2Fragment :
    BaseFragment() {

    private val splashViewModel: SplashViewModel by activityViewModels()


    companion object {
        val TAG = IntroSplashV2Fragment::class.java.simpleName

        // Request codes must stay distinct so each result can be routed to its own handler.
        private const val REQ_REGISTRATION = 1000
        private const val REQ_AUTHENTICATE = 1001
        private const val REQ_AUTHENTICATE_CUSTOMER_CENTER = 1002
        private const val REQ_LOGIN = 1003
        private const val REQ_PASS_LOGIN = 1004
        private const val REQ_PASS_CERT = 1005
        private const val ERROR_GOOGLEPLAY_REQUEST_CODE = 2000
        private const val TAG_PROGRESS = "progress"
    }



    private var mdlsIdentificationInfo: AuthRequestInfo.MdlsIdentificationInfo? = null

    lateinit var dataBinding: FragmentIntroSplashBinding

    private var resCheckAppState: ResCheckAppState? = null

    private lateinit var deferredTsmCheck: CompletableDeferred<Boolean>
    private var loginRetryCount = 0
    private var isAppStateChecked = false

    private var vaccine: MVaccine? = null

    private var intentSchemeData: IntentSchemeData? = null

    private var passLoginAuthInfo: PassLogin.PassLoginAuthInfos? = null
    private var pendingCode: String? = null

    private val certViewModel: IntroCertViewModel by viewModels()



    override fun onStop() {
        super.onStop()
    }
    override fun onDestroy() {
        val fragmentManager = parentFragmentManager

        val fragment = fragmentManager.findFragmentByTag(PassAlertDialogFragment.TAG)
        val fragment2 = fragmentManager.findFragmentByTag(PassLoginSimpleAuthDialogFragment.Companion.TAG)
        // The two dialogs are checked in order, and only the first one found is dismissed.
        if(fragment != null && fragment is PassAlertDialogFragment){
            fragment.dismiss()
        } else if(fragment2 != null && fragment2 is PassLoginSimpleAuthDialogFragment){
            fragment2.dismiss()
        }

        // The view model is released before super.onDestroy().
        splashViewModel.release()
        super.onDestroy()
    }

    private fun showPassLoginAuthEnd() {
        val fragment = PassLoginAuthEndFragment()
        val args = Bundle().apply {
            // With no auth info the fragment gets an empty bundle. The callback keys are added
            // only when non-null.
            passLoginAuthInfo?.let { auth ->
                putString("company_nm", auth.companyNm)
                auth.callbackScheme?.let {
                    putString("callback_scheme", it)
                }
                auth.callbackPackageName?.let {
                    putString("callback_package", it)
                }
            }
        }
        fragment.arguments = args
        baseActivity?.switchFragment(fragment)
    }

    private fun showPassLoginRequestDialog() {
        passLoginAuthInfo?.let { auth ->
            if (auth.companyNm != null
                && auth.reqDttm != null
                && auth.ctn != null) {

                val dialogFragment = PassLoginSimpleAuthDialogFragment.buildDialog(
                    companyName = auth.companyNm!!,
                    reqDttm = auth.reqDttm!!,
                    content = "",
                    type = PassLoginSimpleAuthDialogFragment.PopupType.SHOW_REQUEST
                )

                this.showDialogFragment(
                    dialogFragment,
                    dialogTag = "",
                    id = R.id.dialog_pass_login_show_request
                )
            }
        }
    }

    private var animator : ObjectAnimator? = null
    private var prevProgress = 0

    fun animateProgress(progress : Int){
        // A running animation is cancelled first so two animators never drive the same bar.
        if(animator != null){
            animator?.cancel()
            animator = null
        }
        // Only forward moves are animated. For example, going from 20 to 60 animates over 500 ms,
        // but a call with 10 sets the bar at once.
        if(prevProgress < progress) {
            animator = ObjectAnimator.ofInt(view?.findViewById<ProgressBar>(R.id.pb_intro_step), "progress",prevProgress, progress).apply {
                duration = 500
                interpolator = AccelerateInterpolator()
                addUpdateListener {
                    // Records every animated frame, so a cancelled animation leaves prevProgress
                    // where the bar stopped and the next call starts from there.
                    prevProgress = it.animatedValue as Int
                }
            }
            animator?.start()
        }else{
            view?.findViewById<ProgressBar>(R.id.pb_intro_step)?.progress = progress
            prevProgress = progress
        }
    }

    /**
     * Returns true only for EMPTY_VIRUS. Every other code shows an app-terminating dialog and
     * returns false.
     */
    fun handleMVaccineResult(code: MVaccine.MVaccineResultCode): Boolean {
        var isResult = false
        // The dim and the vaccine reference are cleared for every result code.
        setDim(false)
        vaccine = null

        when(code) {
            MVaccine.MVaccineResultCode.EMPTY_VIRUS ->{
                isResult = true
            }
            else -> {
                googleAnalytics(GA.GA.strCode, GA.MVACCINE_ERR.strCode)

                var msg = getString(code.resStringId)
                // Falls back to the common error text when the code's string resource is empty.
                if (msg.isEmpty()) {
                    msg = getString(R.string.dialog_common_error)
                }

                val dialogFragment = PassAlertDialogFragment.buildDialog(
                    terminatedApp = true,
                    msg = msg
                )

                this.showDialogFragment(dialogFragment, id = R.id.dialog_base_app_terminated)
            }

        }
        return isResult
    }

    /**
     * pass 로그인 결과 처리
     * @param result 결과값
     */
    private fun handlePassLoginResult(result: PassLogin.PassLoginResultCode) {
        // Nothing happens when no auth info is held. The result code is used only by the error
        // branch.
        passLoginAuthInfo?.let { info ->

            when (info.reqType) {
                PassLogin.PassLoginReqType.LOGIN -> {
                    startAuthWork(null, AuthActivity.AUTH_WORK_TYPE.LOGIN, REQ_LOGIN)
                }
                PassLogin.PassLoginReqType.LOGIN_UNSUBSCRIBE -> {
                    baseActivity?.finishAffinity()
                }
                else -> {
                    handlePassLoginError(result)
                }
            }
        }
    }

    /**
     * FIDO 상태 조회 결과 처리
     * @param result 결과값
     */
    private fun handleFidoState(result: Result<ResGetFidoState>) {
        // Results are processed only when ApiErrorControl returns true.
        if (ErrorManager.ApiErrorControl(this, result)) {
            // A null authenticator list is treated as empty, so nothing is added and the flow
            // falls through to a fresh splash screen.
            for (item in result.apiResponse?.authenticators
                ?: listOf<Authenticator>()) {
                // The first enrolled fingerprint authenticator opens fingerprint registration and
                // returns, so the splash switch below is skipped.
                if (item.authenticatorType == AuthenticatorType.FINGERPRINT && item.isDeviceEnrolled) {
                    val fragment = IntroFingerprintRegFragment().apply {
                        arguments = Bundle().apply {
                            this.putSerializable("KEY_WORK_TYPE", IntroFingerprintRegFragment.WorkType.USIM_TO_MEMORY)
                        }
                    }

                    baseActivity?.addFragment(fragment)
                    return
                }
                else if (item.authenticatorType == AuthenticatorType.BIOMETRIC && (item.isDeviceEnrolled)) {
                }
            }

            val fragment = IntroSplashV2Fragment()
            baseActivity?.switchFragment(fragment)
        }
    }
}
