/*
 * Runs biometric authentication as an authenticator UI whose work is done through an
 * IAuthenticatorHelperCallback handed in by onReceiveHelperCallback. The lifecycle observer starts
 * authentication on each start and cancels it on stop or on a configuration change. Each call into
 * the callback is posted to the view's message queue. Mismatch messages are handled by failure
 * count and by the work type read from the arguments, showing toasts, a failure dialog or a
 * failure report. A back press opens a cancel confirmation, and onClickDialogPositive turns the
 * dialog answers into cancel, change-authenticator or finish actions.
 */
package com.priralio.smartotp.ui.AuthFragment

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider

import com.priralio.fido.authenticator.MessageCode
import com.priralio.fido.authenticator.PinData
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.helper.IAuthenticatorHelperCallback
import com.priralio.smartotp.helper.IAuthenticatorUI
import com.priralio.smartotp.ui.AuthActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.auth.AuthViewModel

/**
 * 생체인증 Fragment
 */
class AuthBiometricFragment : BaseFragment(), IAuthenticatorUI {
    companion object {
        private val TAG = AuthBiometricFragment::class.java.simpleName
    }

    /**
     * Shared with the host activity because it comes from the activity's ViewModelStore; it is
     * lateinit, so reading it before onViewCreated assigns it throws.
     */
    private lateinit var viewModel: AuthViewModel

    /**
     * Stays null when the "key_auth_work" argument is missing or of another type. In that case a
     * back press cancels at once, and mismatch messages only log.
     */
    private var authWorkType: AuthActivity.AUTH_WORK_TYPE? = null

    /**
     * 인증 실패 여부
     */
    private var isAuthFailed = false

    /**
     * Non-null while the failure dialog is up, so repeated failures do not stack dialogs; it is
     * cleared only on a positive click for the failed or lockup ids.
     */
    private var alertDialog: PassAlertDialogFragment? = null
    /**
     * Every use is null-safe, so start or cancel requests made before the helper delivers it are
     * silently skipped.
     */
    private var callback: IAuthenticatorHelperCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, so the observer's onStart runs on every start of this fragment,
        // including the first.
        lifecycle.addObserver(lifecycleObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_auth_biometric, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.d(TAG, "onViewCreated")

        // Without a host activity the fragment finishes itself and returns before any arguments
        // are read.
        viewModel = baseActivity?.run {
            return@run ViewModelProvider(viewModelStore, defaultViewModelProviderFactory)[AuthViewModel::class.java]
        } ?: run {
            finishThisFragment()
            return
        }

        //작업 구분
        arguments?.let { bundle ->
            authWorkType = bundle.getSerializable("key_auth_work") as? AuthActivity.AUTH_WORK_TYPE
            Log.d(TAG, "AUTH_WORK_TYPE : $authWorkType")
        }

        (viewModel.authRequestInfo as? AuthRequestInfo.PassLoginInfo)?.let {
            (getContext() as? AuthActivity)?.showPassLoginToast(it.compName)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        Log.d(TAG, "onConfigurationChanged")

        // Posting delays the cancel until the view's queue runs; if the view is already gone,
        // nothing is cancelled here.
        view?.post {
            callback?.cancelAuthenticate()
        }
    }

    /**
     * 지문 인식 취소 Dialog 생성
     */
    private fun showCancelConfirm() {
        // Both dialog branches share the request code R.id.dialog_auth_fingerprint_cancel, so a
        // positive answer always reaches the cancel branch of onClickDialogPositive.
        when (authWorkType) {
            AuthActivity.AUTH_WORK_TYPE.LOGIN, AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE -> {
                val message = getString(R.string.dialog_auth_cancel)
                val dialog = PassAlertDialogFragment.buildDialog(false, message)
                showDialogFragment(dialog, tag = "", requestCode = R.id.dialog_auth_fingerprint_cancel)
            }
            AuthActivity.AUTH_WORK_TYPE.CHANGE_MAIN_AUTHENTICATOR -> {
                val message = getString(R.string.dialog_change_main_cancel)
                val dialog = PassAlertDialogFragment.buildDialog(false, message)
                showDialogFragment(dialog, tag = "", requestCode = R.id.dialog_auth_fingerprint_cancel)
            }
            else -> {
                view?.post {
                    callback?.cancelAuthenticate()
                }

            }
        }
    }

    /**
     * Dialog Show
     * @param message
     * @param dialogId
     */
    private fun showAlertDialog(message: String, dialogId: Int) {
        // Once a dialog is built, later calls do nothing until onClickDialogPositive resets the
        // field.
        if (alertDialog == null) {
            alertDialog = PassAlertDialogFragment.buildDialog(true, message)
            alertDialog?.let {
                showDialogFragment(it, "", dialogId)
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    ///
    /// 추상 함수
    ///
    ////////////////////////////////////////////////////////////////////////////////////////////
    override fun getAuthenticatorPin(): PinData {
        return object : PinData("") {
            override fun getPlainData(): String {
                return ""
            }
        }
    }

    override fun onReceiveHelperCallback(callback: IAuthenticatorHelperCallback?) {
        this.callback = callback
    }

    override fun getAuthenticatorView(): View {
        return View(context) // dummy
    }

    /**
     * Only ACQUIRED_MISMATCH is acted on; every other message code is just logged.
     */
    override fun onAuthenticatorMessage(messageCode: MessageCode?, messageString: CharSequence?, authFailCount: Int) {
        Log.d(TAG, "${messageCode?.toString()} : ${messageCode?.name}")
        Log.d(TAG, "authFailCount : $authFailCount")
        Log.d(TAG, "isAuthFailed : $isAuthFailed")
        if (MessageCode.ACQUIRED_MISMATCH == messageCode) {
            // 지문 인식이 되었지만, 등록된 인증 정보와 다를 경우 호출됨.
            when {
                // With a count of 5, LOGIN shows the failure dialog, while REGISTRATION posts
                // failedAuthenticate. DEREGISTRATION reacts only at this threshold and gets no
                // feedback below it.
                authFailCount >= 5 -> {
                    // Reset in the observer's onStart; within this class it is otherwise only
                    // logged.
                    isAuthFailed = true
                    when (authWorkType) {
                        AuthActivity.AUTH_WORK_TYPE.LOGIN, AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE -> {
                            showAlertDialog(getString(R.string.dialog_auth_failed), R.id.dialog_auth_fingerprint_auth_failed)
                        }
                        AuthActivity.AUTH_WORK_TYPE.REGISTRATION, AuthActivity.AUTH_WORK_TYPE.DEREGISTRATION,
                        AuthActivity.AUTH_WORK_TYPE.CHANGE_MAIN_AUTHENTICATOR ->{
                            view?.post {
                                callback?.failedAuthenticate()
                            }
                        }
                        else -> {}
                    }
                }
                else -> {
                    when (authWorkType) {
                        AuthActivity.AUTH_WORK_TYPE.LOGIN, AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE -> {
                            // A count of 3 or 4 shows a toast with the count, while counts 1 and 2
                            // stay silent.
                            if(authFailCount >= 3){
                                Toast.makeText(context, getString(R.string.toast_biometric_failed_count, authFailCount), Toast.LENGTH_SHORT).show()
                            }
                        }
                        // These types get a retry toast on every mismatch below 5, whatever the
                        // count.
                        AuthActivity.AUTH_WORK_TYPE.REGISTRATION, AuthActivity.AUTH_WORK_TYPE.CHANGE_MAIN_AUTHENTICATOR -> {
                            //지문 재입력
                            Toast.makeText(context, getString(R.string.toast_retry_authenticate), Toast.LENGTH_SHORT).show()
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Returning true consumes the back press, so the fragment stays until the dialog or the cancel
     * path decides.
     */
    override fun onBackPressed(): Boolean {
        showCancelConfirm()
        // 지문 인식 취소
        return true
    }

    ///////////////////////////////////////////////////////////////////////////////
    ///
    /// LifeCycleObserver.
    ///
    ///////////////////////////////////////////////////////////////////////////////
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        // Together with the cancel in onStop, this makes authentication restart each time the
        // fragment becomes visible again, with the failure flag cleared.
        override fun onStart(owner: LifecycleOwner) {
            isAuthFailed = false

            view?.post {
                callback?.startAuthenticate()
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            view?.post {
                callback?.cancelAuthenticate()
            }
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // Unregistering on destroy lets the lifecycle drop its reference to this observer.
            owner.lifecycle.removeObserver(this)
        }
    }

    /**
     *
     * 다이얼로그 콜백
     *
     * @param requestCode
     */
    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_auth_fingerprint_cancel -> {
                view?.post {
                    callback?.cancelAuthenticate()
                }
            }
            // Clearing alertDialog after posting the change lets a later failure show the dialog
            // again.
            R.id.dialog_auth_fingerprint_auth_failed -> {
                view?.post {
                    callback?.changeAuthenticator()
                }

                alertDialog = null
            }
            R.id.dialog_auth_fingerprint_auth_lockup -> {
                alertDialog = null
                // Closes this activity and those below it in the task that share its affinity.
                baseActivity?.finishAffinity()
            }
            else -> {
                // Unknown request codes go to BaseFragment's handling.
                super.onClickDialogPositive(requestCode)
            }
        }
    }
}
