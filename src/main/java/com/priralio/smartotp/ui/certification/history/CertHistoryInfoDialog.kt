/*
 * Shows a certification record's company name and customer-service phone number, with an
 * underlined document link, in a dialog that a touch outside does not close. The record comes in
 * as a Serializable argument under KEY_CERT_CONTENT. onAttach reads it once to log an analytics
 * event, and onCreate reads it again into certContent for onCreateView to use. Tapping the link
 * logs a second event, hands the record to itemClick and dismisses the dialog. The close area only
 * dismisses, and itemClick must be set by the host before the link is tapped, or the tap just logs
 * and closes.
 */
package com.priralio.smartotp.ui.certification.history

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.priralio.smartotp.Application
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.ui.common.GA

class CertHistoryInfoDialog : DialogFragment() {

    companion object {
        val TAG: String = CertHistoryInfoDialog::class.java.simpleName
        const val KEY_CERT_CONTENT = "cert_content"
    }

    var itemClick: ItemClick? = null

    private var certContent: Certification.CertContent? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (arguments?.getSerializable(KEY_CERT_CONTENT) as? Certification.CertContent)?.let {
            // The event name is a format string filled with the company name, so each sender gets
            // its own event.
            Application.sendFirebaseAnalytics(GA.GA.strCode, String.format(GA.PASSCERTI_HISTORY_INFO_POP_SENDER.strCode, it.companyNm))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogFragment)
        // This stays null when the argument is missing or of another type; onCreateView then
        // leaves the texts as laid out and attaches no link listener.
        certContent = arguments?.getSerializable(KEY_CERT_CONTENT) as? Certification.CertContent
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawableResource(R.drawable.view_dialog_rounded_corner)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_main_cert_info_dialog, container)

        certContent?.let { certContent ->
            v.findViewById<TextView>(R.id.tv_com_name).text = certContent.companyNm
            v.findViewById<TextView>(R.id.tv_phone_num).text = certContent.reqCSPhoneNo
            SpannableString(getString(R.string.home_cert_document_link)).apply {
                // The underline stops two characters before the end of the link text; for a
                // 10-character string it spans indexes 0 to 8.
                setSpan(UnderlineSpan(), 0, this.length-2, 0)
                v.findViewById<TextView>(R.id.tv_document_link).text = this
            }
            v.findViewById<TextView>(R.id.tv_document_link).setOnClickListener {
                Application.sendFirebaseAnalytics(GA.GA.strCode, String.format(GA.PASSCERTI_HISTORY_INFO_POP_SENDER_LINK.strCode, certContent.companyNm))
                itemClick?.onClick(certContent)
                // This dismisses even after the host's state has been saved, where plain dismiss
                // would throw.
                dismissAllowingStateLoss()
            }
        }

        v.findViewById<ConstraintLayout>(R.id.cl_close).setOnClickListener {
            // Dismiss the dialog
            dismissAllowingStateLoss()
        }

        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The host implements this to act on the record behind a tapped document link.
     */
    interface ItemClick {
        fun onClick(certContent: Certification.CertContent)
    }

}
