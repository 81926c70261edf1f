package com.priralio.smartotp.ui.IntroFragment.splash

import androidx.lifecycle.ViewModelProvider
import com.priralio.fido.api.ResultCode as FidoResultCode
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentIntroSplashBinding
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.response.ResFido
import com.priralio.smartotp.framework.vo.defaultservice.PassLoginTermsSet
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.dialog.PassNoSaveStateDialogFragment
import com.priralio.smartotp.ui.viewmodel.intro.IntroCertViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine

class IntroSplashV2Fragment : BaseFragment() {

    lateinit var dataBinding: FragmentIntroSplashBinding

    private val certViewModel : IntroCertViewModel by lazy {
        // This throws IllegalStateException when the fragment has no activity. The ViewModel is
        // scoped to the activity, so it is shared with other fragments there.
        activity?.let { act ->
            ViewModelProvider(act, IntroCertViewModel.Factory(act.application)).get(IntroCertViewModel::class.java)
        } ?: throw IllegalStateException()
    }

    // Fido 결과 검증 & 동작 처리
    private suspend fun prepareFido(): Boolean {
        setDim(true)
        // The FIDO preparation runs on Dispatchers.Default, with the dim overlay turned on before
        // the call and off after it returns.
        val result = withContext(Dispatchers.Default) {
            certViewModel.prepareFido(requireActivity(), true, true, null)
        }
        setDim(false)
        // A null result means preparation produced nothing. The app-terminating dialog is shown
        // and the caller gets false.
        if (result == null) {
            googleAnalytics(GA.GA.strCode, GA.COMMON_ERR.strCode)
            showDialogFragment(
                PassAlertDialogFragment.buildDialog(
                    true,
                    getString(R.string.usim_agent_prepare_error_timeout),
                    getString(R.string.common_terminate)
                ),
                dialogId = R.id.dialog_base_app_terminated
            )
            return false
        }
        // A null response or any code other than FIDO_RESULT_FAIL falls through to ErrorManager
        // for the final decision.
        when ((result.apiResponse as ResFido?)?.fidoResultCode) {
            FidoResultCode.FIDO_RESULT_FAIL -> {
                googleAnalytics(GA.GA.strCode, GA.COMMON_ERR.strCode)
                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(
                        true,
                        getString(R.string.usim_agent_prepare_error),
                        getString(R.string.common_terminate)
                    ),
                    dialogId = R.id.dialog_base_app_terminated
                )
                return false
            }
            else -> {}
        }
        return ErrorManager.ApiErrorControl(this, result)
    }

    // 패스 로그인 약관 동의 상태 체크
    private suspend fun reqPassLoginTermsIsAgree() {
        checkPassLoginTermsAgreeState().let { result ->
            if (ResultCode.SUCCESS == result.resultCode) {
                // 이용약관이 존재하지 않는 예외적인 상황 체크
                result.apiResponse?.certTerms?.let {
                    // Missing certTerms leaves terms null, which leads to the non-terminating
                    // error dialog.
                    Terms.fromLogin(it)
                }.also { terms ->
                    if (terms == null) {
                        val fragment = PassAlertDialogFragment.buildDialog(
                            false,
                            getString(R.string.dialog_common_error_non_terminate_app)
                        )
                        // Any exception from showing the dialog is discarded, so this path never
                        // throws.
                        runCatching {
                            showDialogFragment(fragment, "", R.id.dialog_base_app_terminated)
                        }
                    } else {
                        // Authentication starts only when no terms are left to agree to.
                        PassLoginTermsSet(terms).hasRemainTerms().let { hasTerms ->
                            if (hasTerms) {
                                showDialogFragment(
                                    PassAlertDialogFragment.buildDialog(false, getString(R.string.pass_login_need_terms_agree)),
                                    dialogId = R.id.dialog_pass_login_need_agree_terms
                                )
                            } else {
                                startAuthenticate2()
                            }
                        }
                    }
                }
            } else {
                // A non-success result shows its description in the network-error dialog.
                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(true, result.description),
                    dialogId = R.id.dialog_pass_login_network_error
                )
            }
        }
    }


    //패스 가입자 여부 체크 결과 미가입자 처리
    private suspend fun showNotJoinedGoToTutorial(): Boolean = suspendCancellableCoroutine { continuation ->
        PassNoSaveStateDialogFragment().apply {
            setOnlyPositiveButton(true)
            setMessage(getString(R.string.dialog_common_error_not_joined_go_tutorial))
            setPositiveListener {
                // Only a positive button is shown, so this is the only resume and the result is
                // always true. The coroutine stays suspended until that button is pressed.
                continuation.resume(true)
            }
            showDialogFragment(this)
        }
    }

    //필수업데이트 처리
    private suspend fun startMandatoryUpdate(): Boolean = suspendCoroutine { coroutine ->
        googleAnalytics(GA.GA.strCode, GA.FORCED_UP.strCode)
        PassNoSaveStateDialogFragment().apply {
            setOnlyPositiveButton(true)
            setMessage(getString(R.string.dialog_init_app_update_necessary))
            setButtonPositiveMessage(getString(R.string.dialog_btn_do_update))
            setPositiveListener {
                dismiss()
                // The dialog is dismissed before resuming, so the caller continues with the dialog
                // already closed. Resume must run only once per continuation.
                coroutine.resume(true)
            }
            showDialogFragment(this)
        }
    }

    //선택 업데이트 처리
    private suspend fun startOptionalUpdate(): Boolean = suspendCoroutine { coroutine ->
        googleAnalytics(GA.GA.strCode, GA.OPTIONAL_UP.strCode)
        PassNoSaveStateDialogFragment().apply {
            setOnlyPositiveButton(false)
            setMessage(getString(R.string.dialog_init_app_update_optional))
            setButtonPositiveMessage(getString(R.string.dialog_btn_do_update))
            setButtonNegativeMessage(getString(R.string.common_no))
            setPositiveListener {
                dismiss()
                coroutine.resume(true)
            }
            setNegativeListener {
                // Resumes with false without calling dismiss, unlike the positive path.
                coroutine.resume(false)
            }
            showDialogFragment(this)
        }
    }

    /**
     * Back presses always return true.
     */
    override fun onBackPressed(): Boolean = true

    companion object {
        private val TAG: String = IntroSplashV2Fragment::class.java.simpleName
    }
}
