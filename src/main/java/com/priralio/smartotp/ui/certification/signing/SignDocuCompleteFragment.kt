/*
 * Shows the completion screen after a document signing request. It fills the sender, title,
 * completion time and phone labels from the fragment arguments and loads a company logo if one is
 * given. Both single-click buttons close the host activity: OK returns RESULT_OK to the caller,
 * and History opens the certificate history screen first. All of this happens only when arguments
 * are present.
 */
package com.priralio.smartotp.ui.certification.signing

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.certification.history.CertHistoryActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.OnSingleClickListener
import com.priralio.smartotp.ui.viewmodel.BindAdapters.loadImageAsync

class SignDocuCompleteFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_docu_complete, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With null arguments the labels keep their layout text and neither button gets a
        // listener.
        arguments?.let { arg ->

            val companyName = arg.getString("cpname", "")

            // companyName is reused by the History button's analytics event. Missing keys default
            // to empty strings, so a label is blanked rather than set to null.
            requireView().findViewById<TextView>(R.id.tv_sender).apply {
                text = companyName
            }

            requireView().findViewById<TextView>(R.id.tv_title).apply {
                text = arg.getString("cert_title", "")
            }

            requireView().findViewById<TextView>(R.id.tv_complete_time).apply {
                text = arg.getString("complete_time", "")            }

            requireView().findViewById<TextView>(R.id.tv_phone).apply {
                text = arg.getString("cs_phone_no", "")
            }

            val companyLogoUrl = arg.getString("company_logo_url", "")
            // An empty URL skips the image request, and the layout's logo view is left as is.
            if (companyLogoUrl.isNotEmpty()) {
                loadImageAsync(
                    requireView().findViewById(R.id.iv_ci),
                    companyLogoUrl
                )
            }

            requireView().findViewById<Button>(R.id.bt_ok).setOnClickListener(object : OnSingleClickListener(){
                override fun onSingleClick(v: View?) {
                    baseActivity?.run {
                        // The result is set before finish so the caller sees RESULT_OK. Nothing
                        // happens if the fragment has no host activity.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            })

            requireView().findViewById<Button>(R.id.bt_history).setOnClickListener(object : OnSingleClickListener(){
                override fun onSingleClick(v: View?) {
                    googleAnalytics(GA.GA.strCode, String.format(GA.PASSCERTI_REQUEST_COMPANY_SUCCESS_BTN_HISTORY.strCode, companyName))

                    val i = Intent(context, CertHistoryActivity::class.java)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    i.putExtra("KEY_HIDE_CLOSE_BTN", true)
                    // finish runs only after startActivity returns. If the launch throws, the
                    // Throwable is swallowed and this screen stays open.
                    try {
                        startActivity(i)
                        baseActivity?.finish()
                    } catch (e: Throwable) {}
                }
            })

            // These events are sent on every view creation, so a recreated view logs both again.
            googleAnalytics(GA.GA.strCode, GA.PASSCERTI_REQUEST_SUCCESS.strCode)
            googleAnalytics(GA.GA.strCode,
                String.format(GA.PASSCERTI_REQUEST_COMPANY_SUCCESS.strCode, arg.getString("cpname", "")))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val TAG = SignDocuCompleteFragment::class.java.simpleName
    }
}
