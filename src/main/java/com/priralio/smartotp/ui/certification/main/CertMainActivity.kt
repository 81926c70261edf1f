/*
 * Hosts the certificate screen and drives two flows: issuing a new certificate and signing with an
 * existing one. The certificate library decides which first fragment is shown. Issuing goes from a
 * prompt dialog to the terms API, then either the terms screen or the forced-auth screen, then the
 * reissue screen, and ends on the complete fragment. Signing fetches sign info by transaction id,
 * checks terms, authenticates, calls the view model's processSigning, and then opens the signing
 * or document screen. Steps hand off through request codes (PassUIRequestCode ordinals), dialog
 * ids and view-model events, and they share viewModel.signData, viewModel.certTxId, certContent
 * and certificationInfo.
 */
package com.priralio.smartotp.ui.certification.main

import com.priralio.smartotp.ui.common.context
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.ActivityCertMainBinding
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.requestCertTerms
import com.priralio.smartotp.framework.constants.certification.SignServiceType
import com.priralio.smartotp.framework.network.protocol.certification.GetCertTerms
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.framework.vo.defaultservice.CertTermsSet
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.ui.certification.signing.SignAuthActivity
import com.priralio.smartotp.ui.certification.signing.SignDocuActivity
import com.priralio.smartotp.ui.certification.signing.SignMainActivity
import com.priralio.smartotp.ui.certification.terms.CertTermsActivity
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.util.DeviceUtil
import com.priralio.smartotp.ui.viewmodel.certification.CertMainViewModel
import com.zenvetia.kicapasslibrary.KICAPassIssue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CertMainActivity : BaseActivity() {
    companion object {
        val TAG: String = CertMainActivity::class.java.simpleName

        //인증서 키 변경시 Invalid Password시 Error발생
        const val KEY_CERT_CHANGE_PASSWORD_ERROR = "KEY_CERT_CHANGE_PASSWORD_ERROR"
        /**
         * When this boolean intent extra is true, onCreate shows the issue prompt, whose positive
         * button starts requestCertTermsAgree.
         */
        const val KEY_NEW_CERT_REQUEST = "KEY_NEW_CERT_REQUEST"
        /**
         * When this boolean intent extra is true, onCreate and onNewIntent call checkCert with a
         * transaction id taken from the intent.
         */
        const val KEY_SIGN_CERT_REQUEST = "KEY_SIGN_CERT_REQUEST"

    }

    private lateinit var dataBinding: ActivityCertMainBinding
    private val viewModel: CertMainViewModel by viewModels()
    /**
     * Set in three places: onCreate and the CERT_DELETE event fill it from the certificate
     * library, and onReissueResult replaces it with the info from the reissue result bundle.
     */
    var certificationInfo: Certification.IssueCertificationInfo? = null

    /**
     * Assigned only by the START_SIGNING and DOCUMENT_VIEW events, so startSignActivity must run
     * after one of them or reading this lateinit throws.
     */
    private lateinit var certContent: Certification.CertContent

    /**
     * If a signing certificate exists, either fetches sign info for this transaction id (no
     * signData yet) or opens the document screen with the signData already held. Otherwise it
     * shows a dialog: its positive button starts issuing and its negative button closes the
     * activity.
     */
    private fun checkCert(certTxId: String) {
        //인증서가 발급이 되어 있으면 바로 상세 화면으로..
        val certi = KICAPassIssue(this)
        if (certi.getSignCertState()) {
            // signData is non-null only when onCreate received a CertContent extra; onNewIntent
            // clears it so a new transaction always goes through requestSignInfo.
            if (viewModel.signData == null) {
                viewModel.certTxId = certTxId
                viewModel.requestSignInfo()
            } else {
                val intent = Intent(this, SignDocuActivity::class.java)
                intent.putExtra("KEY_SIGN_DATA", viewModel.signData)
                // If startActivity throws, runCatching swallows it and finish is skipped, so this
                // screen stays open.
                runCatching {
                    startActivity(intent)
                    finish()
                }
            }
        } else {
            //인증서가 없으면 발급받기 유도.
            val dialog = PassAlertDialogFragment.buildDialog(
                false,
                "인증서가 발급되지 않아 인증서 우선 발급받고 인증을 진행 합니다."
            )
            runCatching {
                showDialogFragment(dialog, "", R.id.dialog_issue_before_cert)
            }

        }
    }


    /**
     * Handles the reissue screen's result for both success and failure; a null bundle does
     * nothing. On success it shows the complete fragment with the returned info; on failure it
     * logs two analytics events and shows a dialog carrying the result message.
     */
    private fun onReissueResult(isSuccess: Boolean, result: Bundle?) {

        result?.let { reissueResult ->
            if (isSuccess) {
                val completeFragment = CertIssueCompleteFragment()
                certificationInfo =
                    reissueResult.getSerializable("KEY_CERTIFICATION_INFO") as? Certification.IssueCertificationInfo
                // The user name is always overwritten from the certificate library, whatever the
                // bundle carried.
                certificationInfo?.run {
                    userName = KICAPassIssue(this@CertMainActivity).getUserName()
                }

                certificationInfo?.let {
                    val arg = Bundle()
                    arg.putSerializable("KEY_CERTIFICATION_INFO", it)
                    completeFragment.arguments = arg

                }
                // Runs even when the bundle had no usable info, in which case the fragment gets no
                // arguments.
                switchFragment(completeFragment)

            } else {
                // Defaults to an empty string so the format calls below always get a string
                // argument.
                val resultMessage = reissueResult.getString("KEY_RESULT_MESSAGE", "")

                googleAnalytics(GA.GA.getStrCode(), GA.PASSCERTI_NOTISSUED_FAIL_POP.getStrCode())
                googleAnalytics(
                    GA.GA.getStrCode(),
                    String.format(GA.PASSCERTI_NOTISSUED_FAIL_POP_REASON.getStrCode(), resultMessage)
                )
                val string = getString(R.string.cert_issue_fail, resultMessage)
                val dialog = PassAlertDialogFragment.buildDialog(true, string)
                runCatching {
                    showDialogFragment(dialog, "")
                }
            }
        }
    }

    /**
     * Does the same two steps as the first branch of checkCert, taking the transaction id from the
     * given content.
     */
    fun startSignProcess(certContent: Certification.CertContent) {
        viewModel.certTxId = certContent.certTxId
        viewModel.requestSignInfo()
    }

    /**
     * Reached after the terms screen or the forced-auth screen returns OK; the reissue screen's
     * result, success or not, goes to onReissueResult.
     */
    fun reqIssueToken() {
        val intent = Intent(context, CertReissueActivity::class.java)
        runCatching {
            startActivityForResult(intent, PassUIRequestCode.REQ_CERT_REISSUE.ordinal)
        }
    }


    /**
     * Shows the dim while the request is built on the IO dispatcher (device id lookup) and sent
     * through ApiManager. On success it opens the terms screen if any terms remain, or else the
     * forced-auth screen; both results later lead to reqIssueToken. On failure it hands the result
     * to ErrorManager and shows a failure dialog with the description.
     */
    private fun requestCertTermsAgree() {

        lifecycleScope.launch {
            setDim(true)
            // Only building the request runs on IO; the API call in the following let runs back in
            // the lifecycle coroutine's context.
            val result = withContext(Dispatchers.IO) {
                val req = GetCertTerms.ReqGetCertTerms(
                    "B",
                    dataManager.appUserId,
                    dataManager.appUserPartIdx,
                    DeviceUtil.getAwaitDeviceIdString(this@CertMainActivity)
                )
                req
            }.let { req ->
                ApiManager.requestCertTerms(context, req)
            }
            setDim(false)
            when (result.resultCode) {
                ResultCode.SUCCESS -> {
                    (result.apiResponse as GetCertTerms.ResGetCertTerms?)?.certTerms?.let {
                        //약관이 있는지 체크
                        val termsSet = CertTermsSet(Terms.fromCert(it))
                        if (termsSet.hasRemainTerms()) {
                            //약관화면으로 이동
                            val intent = Intent(context, CertTermsActivity::class.java)
                            intent.putExtra("KEY_CERT_TERMS", termsSet)
                            runCatching {
                                startActivityForResult(intent, PassUIRequestCode.REQ_CERT_TERM.ordinal)
                            }
                        } else {
                            //인증 화면으로
                            val intent = Intent(context, SignAuthActivity::class.java)
                            intent.putExtra("KEY_FORCE_AUTH", true)
                            runCatching {
                                startActivityForResult(intent, PassUIRequestCode.REQ_NEW_CERT.ordinal)
                            }
                        }
                    }
                }
                else -> {
                    ErrorManager.ApiErrorControl(this@CertMainActivity, result)
                    val string = getString(R.string.cert_issue_fail, result.description)
                    val dialog = PassAlertDialogFragment.buildDialog(true, string)
                    runCatching {
                        showDialogFragment(dialog, "")
                    }

                }
            }
            // Logged after both success and failure, once per button press.
            googleAnalytics(
                GA.GA.getStrCode(),
                GA.PASSCERTI_JOIN_REQUEST_POP_BTN_OK.getStrCode()
            )
        }
    }

    /**
     * Passes the certContent stored by START_SIGNING and closes this screen, but only if
     * startActivity succeeds.
     */
    private fun startSignActivity() {
        val intent = Intent(context, SignMainActivity::class.java)
        intent.putExtra("KEY_CERT_CONTENT", certContent)
        runCatching {
            startActivity(intent)
            finish()
        }
    }

    /**
     * Adds the company name extra only for the three SIMPLE service types; for any other type, or
     * when signData is null, the auth screen starts without it. Its OK result triggers
     * processSigning.
     */
    private fun startSignAuthActivity() {
        val intent = Intent(context, SignAuthActivity::class.java)

        val data = viewModel.signData
        if (data != null) {
            if (data.serviceTycd == SignServiceType.SIMPLE_IMPRESS ||
                data.serviceTycd == SignServiceType.SIMPLE_LOGIN ||
                data.serviceTycd == SignServiceType.SIMPLE_CERT) {
                intent.putExtra("compName", data.companyNm)
            }
        }

        runCatching {
            startActivityForResult(intent, PassUIRequestCode.REQ_AUTHENTIFICATE.ordinal)
        }

    }


    /**
     * Request codes are PassUIRequestCode ordinals. With RESULT_OK each known code is dispatched;
     * with any other result only the reissue code is handled. For example, cancelling the reissue
     * screen gives RESULT_CANCELED, which calls onReissueResult(false, extras) and shows the
     * failure dialog if extras exist.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PassUIRequestCode.REQ_CERT_TERM.ordinal -> {
                    reqIssueToken()
                }
                PassUIRequestCode.REQ_NEW_CERT.ordinal -> {
                    reqIssueToken()
                }
                // Inside the RESULT_OK branch, so isSuccess is always true here.
                PassUIRequestCode.REQ_CERT_REISSUE.ordinal -> onReissueResult(resultCode == Activity.RESULT_OK, data?.extras)
                PassUIRequestCode.REQ_CERT_COMPLETE.ordinal -> {
                    finish()
                }
                PassUIRequestCode.REQ_AUTHENTIFICATE.ordinal -> {
                    viewModel.processSigning()
                }
                PassUIRequestCode.REQ_SIGN_CERT_TERM.ordinal -> {
                    startSignAuthActivity()
                }
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            when (requestCode) {
                PassUIRequestCode.REQ_CERT_REISSUE.ordinal -> onReissueResult(resultCode == Activity.RESULT_OK, data?.extras)
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Declining the issue-first dialog from checkCert closes the activity.
     */
    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_issue_before_cert -> {
                getBaseActivity().finish()
            }
            else -> super.onClickDialogNegative(requestCode)
        }
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_cert_issue -> {
                // Issuing is offered only on API 23 (M) and above; older devices get the
                // cert_under_version dialog instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestCertTermsAgree()
                } else {
                    val string = getString(R.string.cert_under_version)
                    val dialog = PassAlertDialogFragment.buildDialog(
                        true,
                        string, "", "", ""
                    )
                    showDialogFragment(dialog)
                }
            }
            // This dialog comes from the CHANGE_PASSWORD API error in onViewModelEventApiError.
            R.id.dialog_change_passwd_error -> {
                //인증서 강제 폐지
                viewModel.revokeCertificate()
            }
            // Unlike dialog_cert_issue, this path starts the terms request without an SDK version
            // check.
            R.id.dialog_issue_before_cert -> {
                requestCertTermsAgree()
            }
            else -> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }


    /**
     * Sets the fragment container before addFragment and registers for view-model events before
     * any request is made. It then picks the first fragment from the certificate state and finally
     * acts on the intent flags.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_cert_main)
        dataBinding.setLifecycleOwner(this)
        dataBinding.setModel(viewModel)
        setFragmentID(R.id.main_container)
        observeForeverViewModelEvent(viewModel)

        var firstFragment2BaseFragment: BaseFragment ?= null

        // 인증서가 있으면 해당 페이지로 보여준다.
        KICAPassIssue(this).run {
            if (getSignCertState()) {
                val info = Certification.IssueCertificationInfo()
                info.subjectDN = getSubjectDN()
                info.certSerialNo = getSerial()
                info.certEndDttm = getEndDate()
                info.userName = getUserName()
                // Same fixed value that the CERT_DELETE handler uses.
                info.telcoTycd = "L"

                certificationInfo = info

                // Checked only when a certificate exists; its CHANGE_PASSWORD error leads to the
                // revoke dialog.
                viewModel.checkChangePassWd()
                firstFragment2BaseFragment = CertMainFragment()
            } else {
                firstFragment2BaseFragment = CertMainEmptyFragment()
            }
        }

        firstFragment2BaseFragment?.run {
            addFragment(this)
        }


        intent?.let {
            // KEY_NEW_CERT_REQUEST is checked first, so if both flags are true only the issue
            // prompt is shown.
            if (it.getBooleanExtra(KEY_NEW_CERT_REQUEST, false)) {
                //인증서 없음, 신청받을 것인지 체크
                resources.getString(R.string.no_cert_alert).run {
                    val dialog = PassAlertDialogFragment.buildDialog(
                        false, this,
                        resources.getString(R.string.issue),
                        ""
                    )
                    showDialogFragment(dialog, "", R.id.dialog_cert_issue)
                }
                googleAnalytics(
                    GA.GA.getStrCode(),
                    GA.PASSCERTI_JOIN_REQUEST_POP.getStrCode()
                )
            } else if (it.getBooleanExtra(KEY_SIGN_CERT_REQUEST, false)) {
                var certContent =
                    it.getSerializableExtra("KEY_CERT_CONTENT") as? Certification.CertContent
                // When a CertContent extra is present it becomes signData, so checkCert opens the
                // document screen directly (if a certificate exists) without requesting sign info.
                var certTxId = if (certContent == null) {
                    it.getStringExtra("KEY_CERT_TXID").orEmpty()
                } else {
                    viewModel.signData = certContent
                    certContent.certTxId.orEmpty()
                }
                checkCert(certTxId)
            }
        }

    }

    /**
     * Handles only sign requests. It reads just KEY_CERT_TXID and clears signData, so checkCert
     * always requests fresh sign info.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            if (it.extras?.getBoolean(KEY_SIGN_CERT_REQUEST, false) == true) {
                val certTxId = it.getStringExtra("KEY_CERT_TXID").orEmpty()
                viewModel.signData = null
                checkCert(certTxId)
            }
        }
    }

    /**
     * CERT_DELETE rebuilds the first fragment as onCreate does, but uses switchFragment and skips
     * the password check. The other events carry the signing chain: CERT_REQUEST_DETAIL_RESULT
     * leads to a terms check, CERT_TERMS_CHECK_OK opens the auth screen, and the auth result
     * triggers processSigning.
     */
    override fun onViewModelEvent(eventId: Int, param: Any) {
        super.onViewModelEvent(eventId, param)
        when (eventId) {
            CertMainViewModel.CERT_DELETE -> {
                val issue = KICAPassIssue(this)
                var firstFragment2BaseFragment: BaseFragment ?= null
                // 인증서가 있으면 해당 페이지로 보여준다.
                if (issue.getSignCertState()) {
                    val info = Certification.IssueCertificationInfo()
                    info.subjectDN = issue.getSubjectDN()
                    info.certSerialNo = issue.getSerial()
                    info.certEndDttm = issue.getEndDate()
                    info.userName = issue.getUserName()
                    info.telcoTycd = "L"

                    certificationInfo = info

                    firstFragment2BaseFragment = CertMainFragment()
                } else {
                    firstFragment2BaseFragment = CertMainEmptyFragment()
                }

                firstFragment2BaseFragment?.run {
                    switchFragment(this)
                }



            }
            CertMainViewModel.TERMS_AGREE -> {
                // Because of type erasure, as? only checks for an ArrayList, not its element type.
                // The terms screen's OK result (REQ_SIGN_CERT_TERM) continues with
                // startSignAuthActivity.
                val certContent = param as? ArrayList<Terms>
                certContent?.let {
                    //약관 동의 페이지로 이동
                    val intent = Intent(this, CertTermsActivity::class.java)
                    intent.putExtra("KEY_CERT_TERMS", it)
                    runCatching {
                        startActivityForResult(intent, PassUIRequestCode.REQ_SIGN_CERT_TERM.ordinal)
                    }
                }
            }
            CertMainViewModel.START_SIGNING -> {
                val certContent = param as? Certification.CertContent
                certContent?.let {
                    // Stored before startSignActivity, which reads this field.
                    this.certContent = it
                    startSignActivity()
                }
            }
            CertMainViewModel.DOCUMENT_VIEW -> {
                val certContent = param as? Certification.CertContent
                certContent?.let {
                    this.certContent = it
                    val intent = Intent(this, SignDocuActivity::class.java)
                    intent.putExtra("KEY_SIGN_DATA", it)
                    runCatching {
                        startActivity(intent)
                        finish()
                    }

                }
            }
            Certification.CERT_REQUEST_DETAIL_RESULT -> {
                viewModel.processTermsCheck()
            }
            Certification.CERT_TERMS_CHECK_OK -> {
                startSignAuthActivity()
            }
        }
    }

    /**
     * A CHANGE_PASSWORD error shows a dialog whose positive button revokes the certificate; every
     * other error goes to ErrorManager.
     */
    override fun onViewModelEventApiError(errorId: Int, result: Result<*>) {
        when (errorId) {
            CertMainViewModel.CHANGE_PASSWORD -> {
                val string = getString(R.string.cert_change_pw_error)
                val dialog = PassAlertDialogFragment.buildDialog(
                    true, string, "", ""
                )
                showDialogFragment(dialog, "", R.id.dialog_change_passwd_error)
            }
            else -> {
                ErrorManager.ApiErrorControl(this, result)
            }
        }
    }

}
