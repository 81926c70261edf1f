/*
 * Builds a two-button dialog for PASS simple login. buildDialog packs the company name, login
 * time, subscriber number and popup type into arguments. onCreate copies them into fields, and
 * onCreateView fills the layout from those fields. SHOW_REQUEST shows the "arrived" message with
 * an OK label and hides the number. Any other type shows the login-complete message, the number
 * and the PASS login label. The confirm button reports true and the cancel button reports false
 * through setResultPositive, then the dialog dismisses.
 */
package com.priralio.smartotp.ui.passlogin.auth

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.dialog.PassBaseDialogFragment
import com.priralio.smartotp.ui.common.fontViews.PassTextView

class PassLoginSimpleAuthDialogFragment : PassBaseDialogFragment() {
    companion object {
        val TAG: String = PassLoginSimpleAuthDialogFragment::class.java.simpleName
        const val KEY_COMPANY_NAME = "company_nm"
        const val KEY_LOGIN_TIME = "login_time"
        const val KEY_CTN = "ctn"
        const val KEY_POPUP_TYPE = "popup_type"

        /**
         * Exposed as a static method for Java callers.
         */
        @JvmStatic
        fun buildDialog(
            companyNm: CharSequence = "",
            loginTime: CharSequence = "",
            ctn: CharSequence = "",
            type: PopupType
        ): PassLoginSimpleAuthDialogFragment = PassLoginSimpleAuthDialogFragment().apply {
            arguments = Bundle().apply {
                putCharSequence(KEY_COMPANY_NAME, companyNm)
                putCharSequence(KEY_LOGIN_TIME, loginTime)
                putCharSequence(KEY_CTN, ctn)
                // Enum constants are Serializable, so the type round-trips through the Bundle and
                // is cast back in onCreate.
                putSerializable(KEY_POPUP_TYPE, type)
            }
            // The style is applied here, before the dialog is created in onCreateDialog.
            setStyle(STYLE_NORMAL, R.style.DialogFragment)
        }
    }

    private var companyName: CharSequence = ""
    private var loginTime: CharSequence = ""
    private var subscriberNumber: CharSequence = ""
    private var popupType: PopupType? = null

    enum class PopupType {
        SIMPLE_AUTH,
        SHOW_REQUEST
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val cn = it.getCharSequence(KEY_COMPANY_NAME)
            // A field is filled only while it is still empty and the argument is non-empty, so an
            // empty or missing argument leaves "".
            if (companyName.isEmpty() && !cn.isNullOrEmpty()) {
                companyName = cn
            }
            val lt = it.getCharSequence(KEY_LOGIN_TIME)
            if (loginTime.isEmpty() && !lt.isNullOrEmpty()) {
                loginTime = lt
            }
            val ctn = it.getCharSequence(KEY_CTN)
            if (subscriberNumber.isEmpty() && !ctn.isNullOrEmpty()) {
                subscriberNumber = ctn
            }
            // buildDialog always stores a type, since that parameter has no default.
            val type = it.getSerializable(KEY_POPUP_TYPE) as PopupType
            if (popupType == null) {
                popupType = type
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Touching outside does not dismiss the dialog; only the two buttons close it.
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawableResource(R.drawable.view_dialog_rounded_corner)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_pass_login_simple_auth_dialog, container).apply {
        // An empty value keeps whatever text the layout already has.
        if (companyName.isNotEmpty()) {
            findViewById<PassTextView>(R.id.tv_company_nm)?.text = companyName
        }
        if (loginTime.isNotEmpty()) {
            findViewById<PassTextView>(R.id.tv_login_time)?.text = loginTime
        }
        var message = ""
        // A null type falls into the else branch and is shown the same as SIMPLE_AUTH.
        if (popupType == PopupType.SHOW_REQUEST) {
            message = getString(R.string.dialog_simple_auth_arrived)
            // The margin view is hidden together with the number, so no gap is left where the
            // number was.
            findViewById<View>(R.id.v_margin)?.visibility = View.GONE
            findViewById<PassTextView>(R.id.tv_ctn)?.visibility = View.GONE
        } else {
            message = getString(R.string.dialog_simple_auth_login_complete)
            findViewById<View>(R.id.v_margin)?.visibility = View.VISIBLE
            findViewById<PassTextView>(R.id.tv_ctn)?.run {
                visibility = View.VISIBLE
                text = subscriberNumber
            }
        }
        findViewById<PassTextView>(R.id.tv_message)?.text = message
        // The confirm label follows the same type test as the message above: common_ok for
        // SHOW_REQUEST, otherwise the PASS login string.
        findViewById<PassTextView>(R.id.tv_auth)?.text = getString(
            if (PopupType.SHOW_REQUEST == popupType) R.string.common_ok else R.string.dialog_simple_pass_auth_login
        )
        findViewById<ConstraintLayout>(R.id.cl_auth)?.setOnClickListener {
            // Ignores clicks that arrive while the fragment is detached or being removed, so no
            // result is sent from a fragment that is going away.
            if (!isDetached && !isRemoving) {
                setResultPositive(true)
                // Allowing state loss lets the dismiss commit even after the state has been saved,
                // where a plain dismiss would throw.
                dismissAllowingStateLoss()
            }
        }
        findViewById<ConstraintLayout>(R.id.cl_cancel)?.setOnClickListener {
            if (!isDetached && !isRemoving) {
                setResultPositive(false)
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
