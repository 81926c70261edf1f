/*
 * Shows the result screen after a certificate is issued or reissued, using a
 * Certification.IssueCertificationInfo read from the fragment arguments under
 * KEY_CERTIFICATION_INFO. In onViewCreated it picks analytics codes based on isReissue and fills
 * in the end-date text. It also wires the view-certificate button, which logs the chosen code and
 * switches the host activity to CertMainFragment.
 */
package com.priralio.smartotp.ui.certification.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.OnSingleClickListener
import com.priralio.smartotp.util.StringUtils

class CertIssueCompleteFragment : BaseFragment() {

    companion object {
        val TAG: String = CertIssueCompleteFragment::class.java.simpleName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cert_issue_complete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the argument is missing or is not that type, the safe cast yields null and the whole
        // block below is skipped, which leaves the inflated layout untouched and the button with
        // no click handler.
        val certificationInfo = arguments?.getSerializable("KEY_CERTIFICATION_INFO") as? Certification.IssueCertificationInfo
        certificationInfo?.let {
            // Starts with the reissue button code; the non-reissue branch overwrites it, and the
            // click listener captures whichever value it holds once setup finishes.
            var btnViewCertificateGA : String = GA.PASSCERTI_AGREE_SUCCESS_EXISTING_BTN_OK.strCode
            if(certificationInfo.isReissue) {
                requireView().findViewById<TextView>(R.id.tv_issue_complete).text =  getString(R.string.reissue_complete)
                googleAnalytics(GA.GA.strCode, GA.PASSCERTI_AGREE_SUCCESS_EXISTING.strCode)
            } else {
                googleAnalytics(GA.GA.strCode, GA.PASSCERTI_AGREE_SUCCESS_NEW.strCode)
                btnViewCertificateGA = GA.PASSCERTI_AGREE_SUCCESS_NEW_BTN_OK.strCode
            }

            // Any exception from the date conversion or the formatting is only printed, so a bad
            // certEndDttm leaves tv_cert_end_dttm with its layout text.
            try {
                val convertedCertEndDttm = StringUtils.convertDateFormat("yyyy-MM-dd hh:mm:ss", "yyyy.MM.dd", it.certEndDttm)
                requireView().findViewById<TextView>(R.id.tv_cert_end_dttm).text = String.format(String.format(getString(R.string.cert_end_time), convertedCertEndDttm))
            } catch (e : Exception) {
                e.printStackTrace()
            }

            requireView().findViewById<Button>(R.id.btn_view_certificate).setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View?) {
                    googleAnalytics(GA.GA.strCode, btnViewCertificateGA)
                    baseActivity?.switchFragment(CertMainFragment())
                }
            })
        }
    }
}
