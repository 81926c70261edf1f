/*
 * Shows a full-screen dialog asking whether to enroll. buildDialog applies a fullscreen style, and
 * onStart stretches the window to fill the parent. Close and cancel record false, and enrollment
 * records true, through setResultPositive before dismissing. Touches outside do not close it.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.dialog.PassBaseDialogFragment
import com.priralio.smartotp.ui.common.fontViews.PassButton

/**
 * A full screen dialog fragment offering enrollment; the choice is kept in isResultPositive
 */
class AuthenticateByBioSafelyDialogFragment : PassBaseDialogFragment() {

    companion object {
        val TAG = AuthenticateByBioSafelyDialogFragment::class.java.simpleName

        @JvmStatic
        fun buildDialog(): AuthenticateByBioSafelyDialogFragment {
            return AuthenticateByBioSafelyDialogFragment().apply {
                // setStyle must run before the dialog is created, so it is applied at
                // construction.
                setStyle(STYLE_NORMAL, R.style.FullscreenDialogFragment)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_main_setting_auth_by_bio_safely, container)

        // btn close
        view?.let { it ->
            it.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
                // Taps after the fragment is detached or being removed are dropped, so a late tap
                // neither sets a result nor dismisses again.
                if (isDetached || isRemoving) return@setOnClickListener
                setResultPositive(false)
                // The state-loss variant avoids an exception when the tap lands after the host has
                // saved its state.
                dismissAllowingStateLoss()
            }

            it.findViewById<PassButton>(R.id.bt_cancel)?.setOnClickListener {
                if (isDetached || isRemoving) return@setOnClickListener
                setResultPositive(false)
                dismissAllowingStateLoss()
            }

            it.findViewById<PassButton>(R.id.bt_enrollment)?.setOnClickListener {
                if (isDetached || isRemoving) return@setOnClickListener
                setResultPositive(true)
                dismissAllowingStateLoss()
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The window exists only by onStart. MATCH_PARENT in both directions overrides the default
        // dialog size.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
