/*
 * Shows a rounded dialog with no title and four choices: an email inquiry, a phone dial, a web
 * entry passed to the host, and close. The first three each log an analytics event before they act
 * and then dismiss the dialog. The web choice does nothing itself except call onClickListener, so
 * the caller must set it before the dialog is shown.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import com.priralio.smartotp.Application
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.dialog.PassBaseDialogFragment

/**
 * @class class MainTotalCustomerSoundDialogFragment : PassBaseDialogFragment()
 * @brief 고객의 소리(전체)
 * @see
 */
class MainTotalCustomerSoundDialogFragment : PassBaseDialogFragment() {

    /// @cond
    companion object {
        val TAG: String = MainTotalCustomerSoundDialogFragment::class.java.simpleName

    }
    /// @endcond

    /**
     * @interface OnCustomerSoundClickListener
     * @brief 고객의 소리 버튼별 클릭 이벤트 인터페이스 정의
     * @fn public void onClick()
     * @see
     */
    interface OnCustomerSoundClickListener {
        /**
         * Called with no arguments when the web button is tapped, just before the dialog dismisses
         * itself.
         */
        fun onClick()
    }

    /**
     * Stays null unless the caller assigns it; when it is null, tapping the web button only logs
     * the event and dismisses.
     */
    var onClickListener: OnCustomerSoundClickListener? = null


    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must run before the dialog's content is added, so it sits here rather
        // than in onCreateView; the drawable background replaces the default window frame.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(R.drawable.view_dialog_rounded_corner)
        return dialog
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Each button lookup is null-safe, so a layout that lacks one of these ids just leaves
        // that action unwired.
        return inflater.inflate(R.layout.fragment_main_customer_sound_dialog, container).also {
            it.findViewById<LinearLayout>(R.id.btn_inquiry)?.setOnClickListener {
                // If the fragment is detached and context is null, the tap is ignored: no event is
                // sent, no email opens and the dialog stays open.
                context?.let { context ->
                    Application.sendFirebaseAnalytics(GA.GA.strCode, GA.ALL_VOC_CONTACT_CLICK.strCode)
                    PassUICompat.sendEmail(context)
                    dismiss()
                }
            }

            it.findViewById<LinearLayout>(R.id.btn_call)?.apply {
                setOnClickListener {
                    Application.sendFirebaseAnalytics(GA.GA.strCode, GA.ALL_VOC_CALL_CLICK.strCode)
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:114"))
                    // runCatching swallows a failure to start the dialer, such as no app handling
                    // ACTION_DIAL; dismiss is then skipped and the dialog stays open, though the
                    // analytics event was already sent.
                    runCatching {
                        startActivity(intent)
                        dismiss()
                    }
                }
            }

            it.findViewById<LinearLayout>(R.id.btn_receipt)?.setOnClickListener {
                // The context is only checked, not used, so a detached fragment drops the tap
                // instead of calling the listener.
                context?.let { _ ->
                    Application.sendFirebaseAnalytics(GA.GA.strCode, GA.ALL_VOC_WEB_CLICK.strCode)
                    onClickListener?.onClick()
                    dismiss()
                }
            }

            it.findViewById<TextView>(R.id.btn_close)?.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }

}
