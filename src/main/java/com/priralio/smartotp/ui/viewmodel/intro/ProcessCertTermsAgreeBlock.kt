package com.priralio.smartotp.ui.viewmodel.intro

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.agreeCertTerms
import com.priralio.smartotp.framework.api.issueKicaPassCert
import com.priralio.smartotp.framework.api.request.cert.ReqKicaPassIssue
import com.priralio.smartotp.framework.network.protocol.certification.AgreeCertTerms

/**
 * 인증약관 동의 결과 처리
 * @param terms : 인증 약관 동의 대상
 */
internal suspend fun IntroServiceJoinSmsAuthViewModel.processCertTermsAgreeBlock(terms: AgreeCertTerms.ReqAgreeTerms) {
    val agreeResult = ApiManager.agreeCertTerms(application, terms)
    // Certificate issuance runs only after agreement succeeds. Any other result code ends here
    // without an issue request.
    if (ResultCode.SUCCESS == agreeResult.resultCode) {
        // 동의 성공 시 KICA PASS 인증서 발급 시작
        ApiManager.issueKicaPassCert(
            application,
            ReqKicaPassIssue().apply {
                // Sent with tryReissue false.
                isTryReissue = false
            },
        )
    }
}
