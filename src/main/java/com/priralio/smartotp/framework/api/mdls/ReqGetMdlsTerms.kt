package com.priralio.smartotp.framework.api.mdls

/**
 * ProcessType names the calling flow, and RequestTermsType selects which consent terms are
 * requested.
 */
data class ReqGetMdlsTerms(
    // 호출구분
    val processType: ProcessType,
    // 요청약관 구분
    val requestTermsType: RequestTermsType,
) {

    enum class RequestTermsType {

        // 운전면허 서비스 이용 및 개인(신용)정보 수집 및 이용 동의
        ALL,

        // 운전면허 서비스 이용 동의만
        SERVICE,

        // 개인(신용)정보 수집 및 이용 동의
        REGISTRATION

    }

    enum class ProcessType {
        // 모바일 운전면허증 정액권 발급
        PASS_JOIN,

        // 모바일 운전면허증 등록 동의
        MDLS_AGREE,

        // 모바일 운전면허증 재등록 동의
        MDLS_REAGREE

    }

}
