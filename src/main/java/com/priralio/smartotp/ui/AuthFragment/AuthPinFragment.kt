package com.priralio.smartotp.ui.AuthFragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProvider

import com.priralio.fido.authenticator.MessageCode
import com.priralio.fido.authenticator.PinData
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.helper.IAuthenticatorHelperCallback
import com.priralio.smartotp.helper.IAuthenticatorUI
import com.priralio.smartotp.ui.AuthActivity.AUTH_WORK_TYPE
import com.priralio.smartotp.ui.AuthFragment.PinObject.TransKeyCtrlUiHelper
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.ui.viewmodel.auth.AuthViewModel
import com.priralio.smartotp.util.logDebug
import com.quarira.transkey.ITransKeyActionListener
import com.quarira.transkey.ITransKeyActionListenerEx

import java.security.MessageDigest

/**
 * PIN 인증 Fragment: six digits on the TransKey number keypad. A full entry is handed to the
 * authenticator through getAuthenticatorPin; registration asks for the PIN twice.
 */
class AuthPinFragment : BaseFragment(), IAuthenticatorUI, ITransKeyActionListener, ITransKeyActionListenerEx {

    companion object {
        val TAG = AuthPinFragment::class.java.simpleName
        private const val KEYPAD_TYPE_NUMBER = 4
        private const val INPUT_TYPE_PASSWORD = 2
        private const val MAX_AUTH_FAIL_COUNT = 5
    }

    lateinit var viewModel: AuthViewModel
    lateinit var transKeyCtrlUiHelper: TransKeyCtrlUiHelper

    var callback: IAuthenticatorHelperCallback? = null
    /** The cipher form of the entered PIN; the lifecycle observer clears it on destroy. */
    var inputPinCode: String = ""

    private var authWorkType: AUTH_WORK_TYPE? = null
    /** Registration: the first entry, waiting for its confirmation. */
    private var firstPinCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(AuthPinLifecycleObserver(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_auth_pin, container, false)
    }

    override fun onReceiveHelperCallback(callback: IAuthenticatorHelperCallback?) {
        this.callback = callback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = baseActivity?.let {
            ViewModelProvider(it.viewModelStore, it.defaultViewModelProviderFactory)[AuthViewModel::class.java]
        } ?: finishThisFragment().run { return }
        authWorkType = arguments?.getSerializable("key_auth_work") as? AUTH_WORK_TYPE
        logDebug { "AUTH_WORK_TYPE : $authWorkType" }

        transKeyCtrlUiHelper = TransKeyCtrlUiHelper(requireActivity(), this, this)
        // The PIN field only opens the keypad; direct touches on it are swallowed.
        val onTouchPrevent = View.OnTouchListener { _, event -> event.action != MotionEvent.ACTION_UP }
        val onClickPinEdit = View.OnClickListener { showKeypad() }
        transKeyCtrlUiHelper.initTransKeyPad(
            KEYPAD_TYPE_NUMBER, INPUT_TYPE_PASSWORD, "", "", TransKeyCtrlUiHelper.MAX_LENGTH_PIN, "", 0, false,
            view.findViewById<FrameLayout>(R.id.keypadContainer), view,
            view.findViewById<RelativeLayout>(R.id.keylayout_edittext), false, 0, onClickPinEdit, onTouchPrevent
        )
        setAuthText()

        // A forgotten PIN can only be replaced by registering again, which resets the user.
        if (AUTH_WORK_TYPE.LOGIN == authWorkType || AUTH_WORK_TYPE.AUTHENTICATE == authWorkType) {
            transKeyCtrlUiHelper.enableLostPwdUI {
                showDialogFragment(PassAlertDialogFragment.buildDialog(false, getString(R.string.auth_pin_auth_password_forgot_confirm)), "", R.id.dialog_auth_pin_lost_pwd)
            }
        }

        // QR check-in is offered from the login PIN screen.
        view.findViewById<View>(R.id.btn_qr_checkin)?.apply {
            visibility = if (AUTH_WORK_TYPE.LOGIN == authWorkType) View.VISIBLE else View.GONE
            setOnClickListener(AuthPinClickListener(this@AuthPinFragment, view))
        }

        viewModel.sendToEvent.observe(viewLifecycleOwner) { event ->
            if (event is PassViewModelEvent.Event && AuthViewModel.CHANGE_AUTHENTICATOR_TYPE_MESSAGE == event.eventId) {
                (event.param as? Int)?.let { transKeyCtrlUiHelper.setAuthenticatorChangeMessage(getString(it)) }
            }
        }
        view.post { showKeypad() }
    }

    private fun showKeypad() {
        if (view != null) transKeyCtrlUiHelper.showTransKeyPad(0, KEYPAD_TYPE_NUMBER)
    }

    private fun setAuthText() {
        transKeyCtrlUiHelper.setTextinfo(getString(R.string.auth_pin_input))
        when (authWorkType) {
            AUTH_WORK_TYPE.AUTHENTICATE -> (viewModel.authRequestInfo as? AuthRequestInfo.PassLoginInfo)?.let {
                transKeyCtrlUiHelper.setDescription(String.format(getString(R.string.auth_login_info), it.compName))
            }
            AUTH_WORK_TYPE.REGISTRATION -> transKeyCtrlUiHelper.setDescription(getString(R.string.auth_pin_registration_content))
            else -> {}
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The keypad is rebuilt for the new configuration, so the entry starts over.
        if (!viewModel.isResetProcess) resetKeyPad()
    }

    private fun resetKeyPad() {
        inputPinCode = ""
        transKeyCtrlUiHelper.resetKeyPad()
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // TransKey
    ////////////////////////////////////////////////////////////////////////////////////////////
    override fun input(type: Int) {
        activity?.let { transKeyCtrlUiHelper.updateForInput(it) }
    }

    override fun done(intent: Intent) {
        val data = transKeyCtrlUiHelper.getTransKeyCtrlData(0) ?: return
        data.encryptedData = intent.getStringExtra("mTK_cipherData") ?: ""
        data.secureKey = intent.getByteArrayExtra("mTK_secureKey")
        data.dataLength = intent.getIntExtra("mTK_dataLength", 0)
        // Fewer than six digits: the keypad is closed without an entry, so it opens again.
        if (data.dataLength < TransKeyCtrlUiHelper.MAX_LENGTH_PIN) {
            resetKeyPad()
            return
        }
        val pinCode = toCipherPin(data.plainData?.toString() ?: "")

        if (AUTH_WORK_TYPE.REGISTRATION == authWorkType) {
            if (firstPinCode.isEmpty()) {
                firstPinCode = pinCode
                resetKeyPad()
                transKeyCtrlUiHelper.setTextinfo(getString(R.string.auth_pin_input_confirm))
                return
            }
            if (firstPinCode != pinCode) {
                firstPinCode = ""
                resetKeyPad()
                transKeyCtrlUiHelper.setTextinfo(getString(R.string.auth_pin_input_not_match))
                return
            }
        }
        inputPinCode = pinCode
        view?.post { callback?.startAuthenticate() }
    }

    override fun cancel(intent: Intent) {
        showCancelDialog()
    }

    /** The element stores the SHA-256 of the PIN digits, never the digits themselves. */
    private fun toCipherPin(plain: String): String =
        MessageDigest.getInstance("SHA-256").digest(plain.toByteArray()).joinToString("") { "%02x".format(it) }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // IAuthenticatorUI
    ////////////////////////////////////////////////////////////////////////////////////////////
    override fun getAuthenticatorPin(): PinData {
        val data = try {
            transKeyCtrlUiHelper.getTransKeyCtrlData(0)
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        return if (data != null && inputPinCode.isNotEmpty()) DonePinData(data, inputPinCode) else AuthenticatorPinData(inputPinCode)
    }

    override fun getAuthenticatorView(): View {
        return view ?: View(context)
    }

    override fun onAuthenticatorMessage(messageCode: MessageCode?, messageString: CharSequence?, authFailCount: Int) {
        logDebug { "${messageCode?.name} authFailCount : $authFailCount" }
        if (MessageCode.ACQUIRED_MISMATCH != messageCode) return

        resetKeyPad()
        if (authFailCount >= MAX_AUTH_FAIL_COUNT) {
            when (authWorkType) {
                // Too many wrong PINs reset the user's information.
                AUTH_WORK_TYPE.LOGIN, AUTH_WORK_TYPE.AUTHENTICATE -> {
                    viewModel.isResetProcess = true
                    view?.post { callback?.failedAuthenticate() }
                }
                else -> view?.post { callback?.failedAuthenticate() }
            }
        } else {
            transKeyCtrlUiHelper.setTextinfo(getString(R.string.auth_pin_failed_count, authFailCount, MAX_AUTH_FAIL_COUNT))
        }
    }

    /**
     * Back is always consumed. Whether to cancel is decided in showCancelDialog.
     */
    override fun onBackPressed(): Boolean {
        showCancelDialog()
        return true
    }

    private fun showCancelDialog() {
        val message = when (authWorkType) {
            AUTH_WORK_TYPE.LOGIN, AUTH_WORK_TYPE.AUTHENTICATE -> getString(R.string.dialog_auth_cancel)
            AUTH_WORK_TYPE.CHANGE_MAIN_AUTHENTICATOR -> getString(R.string.dialog_change_main_cancel)
            else -> null
        }
        if (message == null) {
            view?.post { callback?.cancelAuthenticate() }
            return
        }
        runCatching {
            showDialogFragment(PassAlertDialogFragment.buildDialog(false, message), "", R.id.dialog_auth_pin_cancel)
        }
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_auth_pin_cancel -> {
                transKeyCtrlUiHelper.ClearAllData(0)
                view?.post { callback?.cancelAuthenticate() }
            }
            R.id.dialog_auth_pin_lost_pwd -> {
                viewModel.isResetProcess = true
                view?.post { callback?.failedAuthenticate() }
            }
            else -> super.onClickDialogPositive(requestCode)
        }
    }

    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            // Staying on the screen starts the entry over.
            R.id.dialog_auth_pin_cancel -> {
                resetKeyPad()
                transKeyCtrlUiHelper.showTransKeyPad(transKeyCtrlUiHelper.onClickIndex, KEYPAD_TYPE_NUMBER)
            }
            else -> super.onClickDialogNegative(requestCode)
        }
    }
}
