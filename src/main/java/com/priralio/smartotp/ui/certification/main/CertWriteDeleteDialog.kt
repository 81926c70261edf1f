/*
 * Shows a confirmation dialog for one certification entry, filling the sender company, request
 * title and contact phone from a CertContent. onCreate reads that CertContent from the arguments
 * under KEY_CERT_CONTENT, and onCreateView then uses it to fill the views. Confirm passes the same
 * content to the caller-set itemClick and then dismisses. Cancel only dismisses.
 */
package com.priralio.smartotp.ui.certification.main

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.certification.Certification.CertContent
import com.priralio.smartotp.ui.certification.history.CertHistoryInfoDialog

class CertWriteDeleteDialog : DialogFragment() {
    /**
     * Null when the arguments lack a CertContent. In that case onCreateView fills no text and
     * attaches no button listeners.
     */
    private var certContent: CertContent? = null
    /**
     * Read only when confirm is tapped, so a null value makes confirm just close the dialog.
     */
    var itemClick: ItemClick? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tag = CertHistoryInfoDialog.TAG
        setStyle(STYLE_NORMAL, R.style.DialogFragment)
        // The `as?` cast turns a missing key or a value of another type into null instead of
        // throwing.
        arguments?.let { it ->
            certContent = it.getSerializable(KEY_CERT_CONTENT).let { it as? CertContent }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Taps outside the window do not close the dialog, so the buttons are the way to
            // answer.
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawableResource(R.drawable.view_dialog_rounded_corner)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_cert_waiting_delete_dialog, container)

        certContent?.let { content ->
            view.findViewById<TextView>(R.id.tv_sender).run {
                text = content.companyNm
            }

            view.findViewById<TextView>(R.id.tv_title).run {
                text = content.reqTitle
            }

            view.findViewById<TextView>(R.id.tv_phone).run {
                text = content.reqCSPhoneNo
            }

            // 취소
            view.findViewById<TextView>(R.id.tv_cancel).run {
                // This variant does not throw if the host state is already saved.
                setOnClickListener { dismissAllowingStateLoss() }
            }

            // 확인
            view.findViewById<TextView>(R.id.tv_confirm).run {
                setOnClickListener {
                    // The callback runs before the dismiss, so the caller gets the same content
                    // that was shown.
                    itemClick?.onClick(content)
                    dismissAllowingStateLoss()
                }
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun interface ItemClick {
        fun onClick(certContent: CertContent)
    }

    companion object {
        val TAG: String = CertWriteDeleteDialog::class.java.simpleName
        const val KEY_CERT_CONTENT = "cert_content"
    }
}
