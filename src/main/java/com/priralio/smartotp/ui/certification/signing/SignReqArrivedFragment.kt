/*
 * Shows a modal notice that a signing request has arrived, filled from its arguments bundle:
 * company name, title, service type and end date. It logs analytics when attached and when
 * confirmed. It reports the user's choice through dialogClickListener. Back presses and outside
 * touches cannot dismiss it, and its buttons only notify the listener, so the holder of the
 * listener decides what happens next. The arguments must be set before attach for the analytics to
 * be sent.
 */
package com.priralio.smartotp.ui.certification.signing

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.priralio.smartotp.Application
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.constants.certification.SignServiceType
import com.priralio.smartotp.ui.common.GA

class SignReqArrivedFragment : DialogFragment() {
    companion object {
        val TAG = SignReqArrivedFragment::class.java.simpleName
    }

    /**
     * Receives true for confirm and false for cancel, and when it is null the buttons do nothing
     * beyond analytics.
     */
    var dialogClickListener: OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogFragment)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Together with setCanceledOnTouchOutside(false) in onCreateDialog, this leaves the two
        // buttons as the only way to respond.
        isCancelable = false

        arguments?.apply {
            Application.sendFirebaseAnalytics(
                GA.GA.strCode,
                GA.PASSCERTI_REQUEST_POP.strCode
            )

            // Unlike the later lookups, this getString has no default, so a missing cpname reaches
            // String.format as null.
            Application.sendFirebaseAnalytics(
                GA.GA.strCode,
                String.format(
                    GA.PASSCERTI_REQUEST_COMPANY_POP.strCode,
                    getString("cpname")
                )
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawableResource(R.drawable.view_dialog_rounded_corner)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_req_arrived_dialog, container).apply {
            arguments?.apply {
                findViewById<TextView>(R.id.tv_sender).text = getString("cpname", "")
                findViewById<TextView>(R.id.tv_title).text = getString("cert_title", "")

                // The safe cast turns a missing key or a value of another type into null, which
                // falls into the else branch and shows the end-date rows.
                when(getSerializable("cert_service_cd") as? SignServiceType) {

                    // Login and simple-cert requests both hide the end date and differ only in
                    // their message.
                    SignServiceType.SIMPLE_LOGIN -> {
                        findViewById<TextView>(R.id.tv_end_date_title).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_end_date).visibility = View.GONE
                        // Bundle has no Int overload of getString, so inside this apply the call
                        // resolves to the fragment's string resource lookup.
                        findViewById<TextView>(R.id.tv_dialog_msg).text =  getString(R.string.sign_reg_arrived_login)
                    }
                    SignServiceType.SIMPLE_CERT -> {
                        findViewById<TextView>(R.id.tv_end_date_title).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_end_date).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_dialog_msg).text =  getString(R.string.sign_reg_arrived_cert)
                    }
                    else -> {
                        findViewById<TextView>(R.id.tv_end_date_title).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_end_date).visibility = View.VISIBLE
                        // For example, a missing cert_end_dttm leaves the visible end-date row
                        // empty.
                        findViewById<TextView>(R.id.tv_end_date).text = getString("cert_end_dttm", "")
                        findViewById<TextView>(R.id.tv_dialog_msg).text =  getString(R.string.sign_req_arrived)
                    }
                }
                // Confirm logs the company-specific OK event before notifying the listener, and it
                // does not dismiss the dialog itself.
                findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                    Application.sendFirebaseAnalytics(
                        GA.GA.strCode,
                        String.format(
                            GA.PASSCERTI_REQUEST_COMPANY_POP_BTN_OK.strCode,
                            getString("cpname", "")
                        )
                    )
                    dialogClickListener?.onClick(true)
                }
                findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                    // Cancel sends no analytics event and leaves dismissal to the listener.
                    dialogClickListener?.onClick(false)
                }
            }
        }
    }
}
