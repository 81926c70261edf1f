/*
 * Runs the SMS-verification step of service sign-up. It binds a layout to a view model scoped to
 * this fragment. That view model is first given the term lists held by a view model shared across
 * the activity. The edit texts are wired so that keyboard actions, or a complete six-character
 * code, move focus from field to field. View model events then open PIN, fingerprint or biometric
 * registration, start the main activity, or show alert dialogs, and the dialog button callbacks
 * close the fragment or clear input. Both the on-screen back button and system back show a
 * confirmation dialog instead of leaving.
 */
package com.priralio.smartotp.ui.IntroFragment

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentIntroJoinSmsAuthBinding
import com.priralio.smartotp.ui.IntroFragment.registration.IntroBiometricRegFragment
import com.priralio.smartotp.ui.IntroFragment.registration.IntroFingerprintRegFragment
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.intro.IntroServiceJoinSmsAuthViewModel
import com.priralio.smartotp.ui.viewmodel.intro.IntroServiceJoinTermsViewModel
import kotlinx.android.synthetic.main.fragment_intro_join_sms_auth.*

class IntroServiceJoinSMSAuthFragment : BaseFragment() {
    companion object {
        val TAG: String = IntroServiceJoinSMSAuthFragment::class.java.simpleName
        const val DIALOG_SMS_INPUT_AUTH_NUMBER = "DIALOG_SMS_INPUT_AUTH_NUMBER"

        /**
         * Argument key for the entry path string that onCreate reads. The value is passed on to
         * the registration screens and to the main activity.
         */
        const val KEY_EXTERNAL_SERVICE_JOIN_FROM_STR_GAPATH = "KEY_EXTERNAL_SERVICE_JOIN_FROM_STR_GAPATH"
    }

    private lateinit var dataBinding: FragmentIntroJoinSmsAuthBinding
    // activityViewModels returns the activity's instance, so the terms collected on earlier
    // screens are visible here. viewModels gives this fragment its own instance.
    private val termsViewModel: IntroServiceJoinTermsViewModel by activityViewModels()
    private val smsAuthViewModel: IntroServiceJoinSmsAuthViewModel by viewModels()

    private var joinFromGaPath = GAPATH.UNKNOWN.getStrGAPath()
    // The first auth-number request logs JOIN_AUTH_BTN and every later request logs
    // JOIN_AUTH_BTN2. See the EVENT_ID_REQUEST_AUTH_NUMBER branch.
    private var smsGa = GA.JOIN_AUTH_BTN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default covers a missing key. The elvis covers null arguments or a null value stored
        // under the key.
        joinFromGaPath = arguments?.getString(KEY_EXTERNAL_SERVICE_JOIN_FROM_STR_GAPATH, GAPATH.UNKNOWN.getStrGAPath()) ?: GAPATH.UNKNOWN.getStrGAPath()
        smsGa = GA.JOIN_AUTH_BTN
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The term lists are copied into the view model before it becomes the binding's model, so
        // layout expressions see them on the first bind. Setting lifecycleOwner lets LiveData
        // bound in the layout refresh the views.
        dataBinding = DataBindingUtil.inflate<FragmentIntroJoinSmsAuthBinding>(inflater, R.layout.fragment_intro_join_sms_auth, container, false).apply {
            lifecycleOwner = this@IntroServiceJoinSMSAuthFragment
            smsAuthViewModel.apply {
                serviceTermList = termsViewModel.appServiceTermList
                vasTermsMap = termsViewModel.vasTermsMap
                certTermList = termsViewModel.certTermList
                loginTermList = termsViewModel.loginTermList
                mdlsTermList = termsViewModel.mdlsTermList
            }.also {
                model = it
            }
        }

        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Events from the view model arrive in onViewModelEvent. Observation is tied to
        // viewLifecycleOwner, so it ends when the view is destroyed.
        observeViewModelEvent(viewLifecycleOwner, smsAuthViewModel)

        img_btn_back?.setOnClickListener {
            showJoinDefenseDialog()
        }
        googleAnalytics(GA.GA.strCode, GA.JOIN_AUTH.strCode)
        dataBinding.run {
            // On Next, focus moves from third to second to fourth. setSelection(text.length)
            // places the cursor after any existing text.
            thirdEditText.setOnEditorActionListener { _, actionId, _ ->
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    secondEditText.run {
                        setSelection(text.length)
                        requestFocus()
                    }
                    // Returning true consumes the action, so the IME's default focus move does not
                    // also run.
                    return@setOnEditorActionListener true

                }
                return@setOnEditorActionListener false
            }
            thirdEditText.setOnFocusChangeListener { view, b ->
                updateUnderline(view, b, dataBinding.sixthView)
            }

            secondEditText.setOnEditorActionListener { _, actionId, _ ->
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    fourthEditText.run {
                        setSelection(text.length)
                        requestFocus()
                    }
                    return@setOnEditorActionListener true

                }
                return@setOnEditorActionListener false
            }
            secondEditText.setOnFocusChangeListener { view, b ->
                updateUnderline(view, b, dataBinding.fourthView)
            }
            // This watcher moves focus to fourthEditText once the code is complete.
            secondEditText.addTextChangedListener(authNumberWatcher)

            fourthEditText.setOnEditorActionListener { v, actionId, _ ->
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    hideSoftInput(v)
                    // The keyboard Done key only clicks the button when it is enabled, so it
                    // honours the same guard as a tap.
                    if (secondButton.isEnabled) {
                        secondButton.callOnClick()
                    }
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
            fourthEditText.setOnFocusChangeListener { view, b ->
                updateUnderline(view, b, dataBinding.seventhView)
            }

            firstEditText.setOnEditorActionListener { _, actionId, _ ->
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    // Done on this field acts like tapping firstButton, which starts the
                    // member-join request.
                    if (firstButton.isEnabled)
                        firstButton.callOnClick()

                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
            firstEditText.setOnFocusChangeListener { view, b ->
                updateUnderline(view, b, dataBinding.thirdView)
            }
            firstButton.setOnClickListener {
                // Passing null hides the keyboard for whichever view currently has focus.
                hideSoftInput(null)
                smsAuthViewModel.requestMemberJoin()
            }
        }
    }

    private val authNumberLength = 6
    private val authNumberWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // This is an exact match, not a minimum. Typing the sixth character jumps to
            // fourthEditText, while a seventh character or a paste longer than six does not. A
            // null Editable becomes "null", which has length 4, so nothing happens.
            if (s.toString().length == authNumberLength) {
                dataBinding.fourthEditText.requestFocus()
            }

        }
    }

    // Each navigation or dialog step is wrapped in runCatching, so an exception is dropped and the
    // screen stays as it is.
    override fun onViewModelEvent(eventId: Int, param: Any) {
        super.onViewModelEvent(eventId, param)
        when (eventId) {
            IntroServiceJoinSmsAuthViewModel.EVENT_ID_REGIST_FIDO_PIN -> {
                startRegistrationPassJoin(AuthenticatorType.PIN)
            }
            IntroServiceJoinSmsAuthViewModel.EVENT_ID_SHOW_REGIST_FIDO_FINGERPRINT -> {
                getBaseActivity()?.let {

                    runCatching {
                        // The fingerprint screen gets the SERVICE_JOIN work type plus the entry
                        // path. The biometric screen below gets only the path.
                        it.addFragment(IntroFingerprintRegFragment().apply {
                            arguments = bundleOf(
                                "KEY_WORK_TYPE" to IntroFingerprintRegFragment.WorkType.SERVICE_JOIN,
                                "KEY_START_FROM_STR_GAPATH" to joinFromGaPath
                            )
                        })
                    }
                }
            }
            IntroServiceJoinSmsAuthViewModel.EVENT_ID_SHOW_REGIST_FIDO_BIO -> {
                getBaseActivity()?.let {
                    runCatching {
                        it.addFragment(IntroBiometricRegFragment().apply {
                            arguments = bundleOf(
                                "KEY_START_FROM_STR_GAPATH" to joinFromGaPath
                            )
                        })
                    }
                }
            }
            IntroServiceJoinSmsAuthViewModel.EVENT_ID_GO_MAIN -> {
                getBaseActivity()?.let {
                    runCatching {
                        it.startActivity(Intent(it, MainActivity::class.java)
                            .also { intent ->
                                intent.putExtra("key_is_join_after", true)
                                // key_is_join_after marks the main activity as launched right
                                // after sign-up. The current activity is then finished, so back
                                // does not return to sign-up.
                                intent.putExtra("KEY_START_FROM_STR_GAPATH", joinFromGaPath)
                            }
                        )
                        it.finish()
                    }
                }
            }
            IntroServiceJoinSmsAuthViewModel.EVENT_ID_INVALID_INPUT_DATA -> {
                (param as? String)?.let {
                    runCatching {
                        showDialogFragment(PassAlertDialogFragment.buildDialog(true, it), "")
                    }
                }

            }
            IntroServiceJoinSmsAuthViewModel.EVENT_ID_INVALID_AUTH_NUMBER -> {
                runCatching {
                    // The request id routes the button click to onClickDialogPositive, where this
                    // id has a deliberately empty branch.
                    showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_sms_input_auth_number)), DIALOG_SMS_INPUT_AUTH_NUMBER, R.id.dialog_intro_sms_input_auth_number)
                }
            }
            IntroServiceJoinSmsAuthViewModel.EVENT_ID_AUTH_TIMEOUT -> {
                runCatching {
                    showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_sms_over_auth_time)), "", R.id.dialog_intro_auth_phone_timeout)
                }
            }
            IntroServiceJoinSmsAuthViewModel.EVENT_ID_REQUEST_AUTH_NUMBER -> {
                runCatching {
                    // The current code is logged before smsGa is switched. With two requests, the
                    // first logs JOIN_AUTH_BTN and the second logs JOIN_AUTH_BTN2.
                    googleAnalytics(GA.GA.strCode, smsGa.strCode)
                    smsGa = GA.JOIN_AUTH_BTN2
                    Toast.makeText(context, getText(R.string.intro_auth_phone_sms_send), Toast.LENGTH_SHORT).show()
                    // Focusing firstEditText fires its focus listener, which shows the keyboard
                    // and turns its underline pink.
                    dataBinding.firstEditText.requestFocus()
                }
            }
        }
    }

    private fun showJoinDefenseDialog() {
        // Does nothing while the fragment has no context.
        context?.run {
            runCatching {
                googleAnalytics(GA.GA.strCode, GA.JOIN_DEFENSE_POP.strCode)
                showDialogFragment(PassAlertDialogFragment.buildDialog(false, getString(R.string.intro_terms_exit)), "", R.id.dialog_intro_join_defense_pop)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        showJoinDefenseDialog()
        // Returning true reports the back press as handled, so only the dialog decides whether to
        // leave.
        return true
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_intro_join_defense_pop -> {
                googleAnalytics(GA.GA.strCode, GA.JOIN_DEFENSE_POP_BTN_YES.strCode)
                finishThisFragment()
            }
            R.id.dialog_base_back_key -> finishThisFragment()
            // The empty branch keeps this id from reaching the superclass handler. Acknowledging
            // the dialog does nothing more.
            R.id.dialog_intro_sms_input_auth_number -> {
            }
            // After a timeout, the field is cleared if the synthetic lookup finds it.
            R.id.dialog_intro_auth_phone_timeout -> et_auth_number?.setText("")
            else ->
                super.onClickDialogPositive(requestCode)
        }
    }

    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_intro_join_defense_pop -> {
                googleAnalytics(GA.GA.strCode, GA.JOIN_DEFENSE_POP_BTN_NO.strCode)
            }
            else ->
                super.onClickDialogNegative(requestCode)
        }
    }

    override fun onResultRegistration(isSuccess: Boolean) {
        if (isSuccess) {
            googleAnalytics(GA.GA.strCode, GA.JOIN_PIN2_SUC.strCode)
        } else {
            // Any unsuccessful registration result is logged as JOIN_PIN_CANCEL.
            googleAnalytics(GA.GA.strCode, GA.JOIN_PIN_CANCEL.strCode)
        }
        // The result is passed on only when the binding has a model.
        dataBinding.model?.onResultRegistration(isSuccess)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Hiding and then showing re-applies the keyboard state to the currently focused view
        // after the configuration change.
        hideSoftInput(null)
        showSoftInput(null)
    }

    // A focused field turns its underline pink and requests the keyboard. Losing focus turns the
    // underline gray. The colour is skipped when the fragment has no context.
    private fun updateUnderline(view: View, hasFocus: Boolean, underline: View) {
        if (hasFocus) {
            showSoftInput(view)
            context?.let { c -> underline.setBackgroundColor(ContextCompat.getColor(c, R.color.colorPink1)) }
        } else {
            context?.let { c -> underline.setBackgroundColor(ContextCompat.getColor(c, R.color.colorGray7)) }
        }
    }

    private fun showSoftInput(view: View?) {
        runCatching {
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.run {
                (view ?: activity?.currentFocus)?.let {
                    this.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
                }

            }
        }
    }

    private fun hideSoftInput(view: View?) {
        runCatching {
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.run {
                (view ?: activity?.currentFocus)?.let {
                    // Flags 0 hide the keyboard unconditionally for the window of the chosen view.
                    this.hideSoftInputFromWindow(it.windowToken, 0)
                }
            }
        }
    }
}
