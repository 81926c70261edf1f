/*
 * Shows the completion screen after a signing request. The headline message is chosen by the
 * service type in the arguments, and the sender and title labels and an optional company logo are
 * filled in. The is_intro argument decides what OK closes: this fragment through
 * finishThisFragment, or the whole host activity. Success analytics events are logged each time
 * the view is created.
 */
package com.priralio.smartotp.ui.certification.signing

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.constants.certification.SignServiceType
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.viewmodel.BindAdapters.loadImageAsync

class SignImpressCompleteFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_impress_complete, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The OK listener's closure captures this flag, and it is assigned from the arguments
        // before any click can occur.
        var isIntro = false

        arguments?.let { arg ->

            val signServiceType = arg.getSerializable("cert_service_cd")
            // For example, SIMPLE_CERT shows sign_complete_cert, and any other SignServiceType
            // besides the two listed shows sign_complete. A missing extra or one of another type
            // leaves the layout's own text.
            if ( signServiceType != null && signServiceType is SignServiceType) {
                requireView().findViewById<TextView>(R.id.tv_dialog_msg).apply {
                    text = when (signServiceType) {
                        SignServiceType.SIMPLE_LOGIN -> getString(R.string.sign_complete_login)
                        SignServiceType.SIMPLE_CERT -> getString(R.string.sign_complete_cert)
                        else -> getString(R.string.sign_complete)
                    }
                }
            }

            isIntro = arg.getBoolean("is_intro", false)

            val companyLogoUrl = arg.getString("company_logo_url", "")
            if (companyLogoUrl.isNotEmpty()) {
                loadImageAsync(
                    requireView().findViewById(R.id.iv_ci),
                    companyLogoUrl
                )
            }

            requireView().findViewById<TextView>(R.id.tv_sender).apply {
                text = arg.getString("cpname", "")
            }

            requireView().findViewById<TextView>(R.id.tv_title).apply {
                text = arg.getString("cert_title", "")
            }

            requireView().findViewById<Button>(R.id.bt_ok).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {

                    // Neither branch sets a result code before closing.
                    if ( isIntro ) {
                        finishThisFragment()
                    } else {
                        baseActivity?.finish()
                    }

                }
            })
            googleAnalytics(GA.GA.strCode, GA.PASSCERTI_REQUEST_SUCCESS.strCode)
            // If cpname is missing, the event is formatted with an empty company name.
            googleAnalytics(GA.GA.strCode, String.format(GA.PASSCERTI_REQUEST_COMPANY_SUCCESS.strCode, arg.getString("cpname", "")))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val TAG = SignImpressCompleteFragment::class.java.simpleName
    }
}
