/*
 * Serves as the certificate screen's empty state, shown while no certificate is issued, and starts
 * the issuing flow. Either issue control logs analytics, then asks the view model for certificate
 * terms on API 23 and up, or shows an explanatory dialog below that. The terms result, observed
 * from onViewCreated, either opens CertTermsActivity for terms still to agree or starts
 * authentication directly. A RESULT_OK from the terms screen or a successful authentication both
 * end in the host CertMainActivity's reqIssueToken.
 */
package com.priralio.smartotp.ui.certification.main

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentCertMainEmptyBinding
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.network.protocol.certification.GetCertTerms
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.framework.vo.defaultservice.CertTermsSet
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.ui.certification.terms.CertTermsActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.OnSingleClickListener
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.certification.CertEmptyViewModel

class CertMainEmptyFragment : BaseFragment() {

    companion object {
        val TAG: String = CertMainEmptyFragment::class.java.simpleName
    }

    private val viewModel: CertEmptyViewModel by viewModels()
    private lateinit var dataBinding: FragmentCertMainEmptyBinding


    /**
     * One handler serves back and both issue controls; the two issue ids share
     * requestIssueCertificate and differ only in the top or bottom analytics code logged first.
     */
    private val clickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.iv_back -> {
                    baseActivity?.finish()
                }
                R.id.fl_issue_certificate, R.id.btn_issue_certificate -> {
                    if (v?.id == R.id.fl_issue_certificate){
                        googleAnalytics(GA.GA.strCode, GA.PASSCERTI_NOTISSUED_TOP_BTN_OK.strCode)
                    } else if (v?.id == R.id.btn_issue_certificate){
                        googleAnalytics(GA.GA.strCode, GA.PASSCERTI_NOTISSUED_BOTTOM_BTN_OK.strCode)
                    }

                    requestIssueCertificate()
                }
            }
        }
    }

    /**
     * Below API 23 no terms request is made; the dialog carries the cert_under_version text and
     * empty strings for its other fields.
     */
    private fun requestIssueCertificate() {
        if (Build.VERSION.SDK_INT >= 23) {
            viewModel.requestCertTermsAgree()
        } else {
            val description = getString(R.string.cert_under_version)
            showDialogFragment(
                PassAlertDialogFragment.buildDialog(
                    true,
                    description,
                    "",
                    "",
                    ""
                ), ""
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // dataBinding is lateinit, so it must be assigned here before onViewCreated reads it;
        // attachToParent is false because the fragment manager attaches the returned root.
        dataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_cert_main_empty,
            container,
            false
        )
        return dataBinding.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Matches by enum ordinal, the same value passed to startActivityForResult in the
            // terms observer, so both sides stay in step if the enum is reordered.
            PassUIRequestCode.REQ_CERT_EMPTY_TERM_AGREE.ordinal -> {
                // Any non-OK result, including the user backing out of the terms screen, only
                // clears the dim and leaves this screen usable.
                if (Activity.RESULT_OK == resultCode) {
                    (this.activity as? CertMainActivity)?.reqIssueToken()
                } else {
                    setDim(false)
                }
            }
        }
    }

    /**
     * Receives the outcome of startAuthenticate(null) from the all-terms-agreed branch below; a
     * failed authentication issues nothing here.
     */
    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        super.onResultAuthenticate(isSuccess, authRequestInfo)
        if (isSuccess) {
            (this.activity as? CertMainActivity)?.reqIssueToken()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dataBinding.model = viewModel
        // Setting the lifecycle owner lets the layout's bindings to the model refresh as its
        // LiveData changes.
        dataBinding.lifecycleOwner = this

        // Formats the VIEW_VAS_CD template with the certificate service's report id to log this
        // screen view.
        googleAnalytics(GA.GA.strCode, String.format(GA.VIEW_VAS_CD.strCode, DefaultServiceId.PASS_CERTIFICATE.gaReportId))

        val ivIssue = requireView().findViewById<RelativeLayout>(R.id.fl_issue_certificate)
        ivIssue.setOnClickListener(clickListener)

        val btnIssueCertificate = requireView().findViewById<Button>(R.id.btn_issue_certificate)
        btnIssueCertificate.setOnClickListener(clickListener)

        val back = requireView().findViewById<ImageView>(R.id.iv_back)
        back.setOnClickListener(clickListener)
        // observe
        observeViewModelEvent(viewLifecycleOwner, viewModel)

        // 이용동의서 약관 확인
        viewModel.notifyResult.observe(viewLifecycleOwner, Observer<Result<GetCertTerms.ResGetCertTerms>> {
            // A result whose apiResponse or certTerms is null is ignored, so the screen stays as
            // it is.
            it.apiResponse?.certTerms?.let { certTerm ->
                val terms = Terms.fromCert(certTerm)
                // 미동의한 약관이 있으면 약관동의 페이지 이동, 전부 동의한 상태면 인증 요청
                if (CertTermsSet(terms).hasRemainTerms()) {
                    // Terms are passed under KEY_CERT_TERMS, so Terms must be storable as an
                    // intent extra.
                    val intent = Intent(context, CertTermsActivity::class.java)
                    intent.putExtra("KEY_CERT_TERMS", terms)
                    // Any exception thrown while launching the terms screen is swallowed, and no
                    // result will then arrive in onActivityResult.
                    runCatching {
                        startActivityForResult(
                            intent,
                            PassUIRequestCode.REQ_CERT_EMPTY_TERM_AGREE.ordinal
                        )
                    }
                } else {
                    // With nothing left to agree, authentication starts at once and its outcome
                    // arrives in onResultAuthenticate.
                    startAuthenticate(null)
                }
            }
        })

        googleAnalytics(GA.GA.strCode, GA.PASSCERTI_NOTISSUED.strCode)
    }

    override fun onViewModelEventApiError(errorId: Int, result: Result<*>) {

        // The dialog shows the failing result's description and is passed the
        // dialog_base_finish_activity id.
        val dialog = PassAlertDialogFragment.buildDialog(true, result.description)
        showDialogFragment(dialog, "", R.id.dialog_base_finish_activity)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
