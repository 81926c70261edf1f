/*
 * Hosts the fingerprint step of an authentication flow and passes the work to an injected
 * IAuthenticatorHelperCallback. A lifecycle observer starts authentication on each start and
 * cancels it on each stop. onViewCreated reads the work type from the arguments and fills in the
 * screen text. Fingerprint mismatches are retried with a toast until the fifth, which then raises
 * a failure dialog or reports failure, depending on the work type. Back presses and dialog button
 * clicks are routed back to the callback as cancel, change-authenticator or exit.
 */
package com.priralio.smartotp.ui.AuthFragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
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
import com.priralio.smartotp.ui.AuthActivity.AUTH_WORK_TYPE
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.auth.AuthViewModel
import com.priralio.smartotp.util.logDebug

class AuthFingerprintFragment: BaseFragment(), IAuthenticatorUI {

    companion object {
        val TAG = AuthFingerprintFragment::class.java.simpleName
    }

    private lateinit var viewModel: AuthViewModel

    /**
     * Set through onReceiveHelperCallback. Every posted call reads it when the post runs, so while
     * it is null those calls do nothing.
     */
    private var callback: IAuthenticatorHelperCallback? = null
    private var authWorkType: AUTH_WORK_TYPE? = null
    /**
     * Set to true on the fifth mismatch and cleared on every onStart. In this class it is only
     * logged.
     */
    private var isAuthFailed: Boolean = false

    private val lifecycleObserver: DefaultLifecycleObserver = object: DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            logDebug { TAG }
            isAuthFailed = false
            // The post defers the start until the view's queue runs. The callback therefore only
            // has to be set by then, not by onStart.
            view?.post { callback?.startAuthenticate() }
        }

        override fun onStop(owner: LifecycleOwner) {
            logDebug { TAG }
            view?.post { callback?.cancelAuthenticate() }
        }

        override fun onDestroy(owner: LifecycleOwner) {
            logDebug { TAG }
            // Detaches itself on destroy. onCreate adds it again whenever the fragment is created.
            owner.lifecycle.removeObserver(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here ties the start and cancel of authentication to this fragment's own
        // start and stop.
        lifecycle.addObserver(lifecycleObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_auth_fingerprint, container, false)
    }

    override fun onReceiveHelperCallback(callback: IAuthenticatorHelperCallback?) {
        this.callback = callback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = baseActivity?.let {
            ViewModelProvider(it.viewModelStore, it.defaultViewModelProviderFactory)[AuthViewModel::class.java]
        } ?: finishThisFragment().run { return }
        // The safe cast leaves authWorkType null when the key is missing or holds another type.
        // The screen then keeps its default text, and back cancels directly.
        arguments?.let { bundle ->
            authWorkType = bundle.getSerializable("key_auth_work") as? AUTH_WORK_TYPE
            logDebug { "AUTH_WORK_TYPE : $authWorkType" }

        }

        updateAuthInfo()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A configuration change cancels any authentication in progress.
        view?.post { callback?.cancelAuthenticate() }
    }

    private fun updateAuthInfo() {
        when (authWorkType) {
            AUTH_WORK_TYPE.AUTHENTICATE -> {
                // Only a PassLoginInfo request shows the info block, filled with its compName and
                // ctn. Other request types leave the layout unchanged.
                if (viewModel.authRequestInfo is AuthRequestInfo.PassLoginInfo) {
                    val passLoginInfo = viewModel.authRequestInfo as AuthRequestInfo.PassLoginInfo
                    requireView().findViewById<LinearLayout>(R.id.ll_auth_info).apply {
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<TextView>(R.id.tv_auth_info).apply {
                        text = String.format(getString(R.string.auth_login_info), passLoginInfo.compName)
                    }

                    requireView().findViewById<TextView>(R.id.tv_phone_num).apply {
                        text = passLoginInfo.ctn
                    }
                }
            }
            // Registration only swaps the content text and shows no login info.
            AUTH_WORK_TYPE.REGISTRATION -> {
                requireView().findViewById<TextView>(R.id.tv_content).apply {
                    text = getString(R.string.auth_fingerprint_registration_content)
                }
            }
            else -> {}
        }
    }

    override fun getAuthenticatorPin(): PinData {
        return object: PinData("") {
            override fun getPlainData(): String {
                return ""
            }
        }
    }

    override fun getAuthenticatorView(): View {
        return View(context)
    }

    override fun onAuthenticatorMessage(messageCode: MessageCode?, messageString: CharSequence?, authFailCount: Int) {
        logDebug { "${messageCode?.toString()} : ${messageCode?.name}" }

        logDebug { "authFailCount : $authFailCount" }
        logDebug { "isAuthFailed : $isAuthFailed" }

        // Only mismatch messages are acted on. Every other message code is just logged.
        if (MessageCode.ACQUIRED_MISMATCH == messageCode) {
            // after five mismatches the authentication counts as failed
            if (authFailCount >= 5) {
                isAuthFailed = true
                when (authWorkType) {
                    // For login or authenticate, the dialog's positive button leads to
                    // changeAuthenticator in onClickDialogPositive. runCatching swallows any
                    // exception thrown while showing it.
                    AUTH_WORK_TYPE.LOGIN, AUTH_WORK_TYPE.AUTHENTICATE -> {
                        runCatching {
                            showDialogFragment(
                                PassAlertDialogFragment.buildDialog(isOnlyPositiveButton = true, message = getString(
                                    R.string.dialog_auth_failed)),
                                tag = "",
                                requestCode = R.id.dialog_auth_fingerprint_auth_failed
                            )
                        }
                    }
                    // These work types skip the dialog and report the failure to the callback
                    // straight away.
                    AUTH_WORK_TYPE.REGISTRATION, AUTH_WORK_TYPE.DEREGISTRATION, AUTH_WORK_TYPE.CHANGE_MAIN_AUTHENTICATOR -> {
                        view?.post { callback?.failedAuthenticate() }
                    }
                    else -> {}
                }

            } else {
                Toast.makeText(context, R.string.toast_retry_authenticate, Toast.LENGTH_SHORT).show()

            }
        }
    }

    override fun onBackPressed(): Boolean {
        showCancelDialog()

        // Returning true consumes the back press, so the host does not handle it too.
        return true
    }

    private fun showCancelDialog() {
        when (authWorkType) {
            AUTH_WORK_TYPE.LOGIN, AUTH_WORK_TYPE.AUTHENTICATE -> {
                runCatching {
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(isOnlyPositiveButton = false, message = getString(R.string.dialog_auth_cancel)),
                        tag = "",
                        requestCode = R.id.dialog_auth_fingerprint_cancel
                    )
                }
                // Returning here keeps cancellation waiting until the user confirms through the
                // dialog's positive button.
                return
            }
            AUTH_WORK_TYPE.CHANGE_MAIN_AUTHENTICATOR-> {
                runCatching {
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(isOnlyPositiveButton = false, message = getString(R.string.dialog_change_main_cancel)),
                        tag = "",
                        requestCode = R.id.dialog_auth_fingerprint_cancel
                    )
                }
                return
            }
            else -> {}
        }

        // Work types without a confirmation dialog, including a null type, cancel immediately.
        view?.post { callback?.cancelAuthenticate() }
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_auth_fingerprint_cancel -> {
                // Confirming either cancel dialog cancels the authentication.
                view?.post { callback?.cancelAuthenticate() }
            }
            R.id.dialog_auth_fingerprint_auth_failed -> {
                view?.post { callback?.changeAuthenticator() }
            }
            R.id.dialog_auth_fingerprint_auth_lockup -> {
                // Finishes this task's activities and then terminates the process with exit code
                // 0.
                baseActivity?.finishAffinity()
                Runtime.getRuntime().exit(0)
            }
            else -> super.onClickDialogPositive(requestCode)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
