/*
 * Collects string ids for API calls, grouped by the section comments; every value is identical to
 * its constant name.
 */
package com.priralio.smartotp.framework.constants

/**
 * Because this is an object of const vals, each id is a compile-time constant that is inlined
 * wherever it is used. Changing a value therefore changes the string at every use site, even if
 * the constant name stays the same.
 */
object VocLogIds {
    // Smart OTP
    // API
    const val API_CERT_ISSUE = "API_CERT_ISSUE"
    /**
     * Because each value equals its name, a logged id can be traced back to its constant by a text
     * search.
     */
    const val API_CHK_CERT_STATE = "API_CHK_CERT_STATE"
    const val API_GET_PASS_TERMS_ENV = "API_GET_PASS_TERMS_ENV"
    const val API_GET_UPDATE_ALL_TERMS = "API_GET_UPDATE_ALL_TERMS"
    const val API_MEMBER_JOIN = "API_MEMBER_JOIN"
    const val API_OPEN_SOURCE_LICENSE = "API_OPEN_SOURCE_LICENSE"
    const val API_RESET_INFO = "API_RESET_INFO"

    // FIDO
    const val API_FIDO_PREPARE = "API_FIDO_PREPARE"
    const val API_FIDO_STATE = "API_FIDO_STATE"
    const val API_FIDO_EXEC = "API_FIDO_EXEC"

    // MDLs
    // API
    const val API_REGIST_MDLS = "API_REGIST_MDLS"
    const val API_UNREGIST_MDLS = "API_UNREGIST_MDLS"
    /**
     * These MDLs ids share the API_ prefix with the rest, so the prefix alone does not show which
     * group an id belongs to.
     */
    const val API_CHECK_MDLS_TERMS_AGREE_STATUS = "API_CHECK_MDLS_TERMS_AGREE_STATUS"
    const val API_GET_MDLS_TERMS = "API_GET_MDLS_TERMS"
    const val API_AGREE_MDLS_TERMS = "API_AGREE_MDLS_TERMS"
    const val API_WITHDRAW_MDLS = "API_WITHDRAW_MDLS"
    const val API_CHECK_MDLS_STATUS = "API_CHECK_MDLS_STATUS"
    const val API_GET_MDLS_INFO = "API_GET_MDLS_INFO"
    const val API_GET_MDLS_VERIFY_HISTORY = "API_GET_MDLS_VERIFY_HISTORY"
    const val API_CHECK_MDLS_QR_BARCODE = "API_CHECK_MDLS_QR_BARCODE"
    const val API_CHECK_MDLS_VERIFY = "API_CHECK_MDLS_VERIFY"
    const val API_PUB_MDLS_VERIFY_CREATION_DATE = "API_PUB_MDLS_VERIFY_CREATION_DATE"
    const val API_GENERATE_MDLS_HASH = "API_GENERATE_MDLS_HASH"
    const val API_GET_VERIFY_MDLS_ONLINE_TRANSACTION = "API_GET_VERIFY_MDLS_ONLINE_TRANSACTION"
    const val API_STORE_VERIFY_MDLS_ONLINE_DATA = "API_STORE_VERIFY_MDLS_ONLINE_DATA"
    /**
     * API_SET_PUSH_YN sits among the MDLs ids here, though its name has no MDLS part.
     */
    const val API_SET_PUSH_YN = "API_SET_PUSH_YN"
    const val API_STORE_VERIFY_MDLS_ONLINE_REPORT = "API_STORE_VERIFY_MDLS_ONLINE_REPORT"

    // 앱 실행
    const val API_CHECK_APP_STATE = "API_CHECK_APP_STATE"
    const val API_CHECK_APP_USABLE_STATE = "API_CHECK_APP_USABLE_STATE"
    const val API_REQ_TERMS_REAGREE = "API_REQ_TERMS_REAGREE"
    const val API_MDLS_CLEAR_DATA = "API_MDLS_CLEAR_DATA"
    const val API_GET_MAIN_CARD_LIST = "API_GET_MAIN_CARD_LIST"
    const val API_GET_SERVICE_CARD_LIST = "API_GET_SERVICE_CARD_LIST"
    const val API_GET_ALL_TERMS = "API_GET_ALL_TERMS"
    const val API_NETWORK_EXEC = "API_NETWORK_EXEC"

    // VAS
    const val API_GET_VAS_TERMS_ENV = "API_GET_VAS_TERMS_ENV"
    const val API_GET_VAS_PUSH_ALARM_HISTORY = "API_GET_VAS_PUSH_ALARM_HISTORY"
    const val API_VAS_LIST = "API_VAS_LIST"
    const val API_VAS_INFO = "API_VAS_INFO"
    const val API_VAS_MULTI_CTN = "API_VAS_MULTI_CTN"
    const val API_VAS_RETRACT = "API_VAS_RETRACT"
    const val API_VAS_JOIN = "API_VAS_JOIN"
    /**
     * API_SEND_VOC is listed under the VAS section comment. The grouping comes only from position,
     * and nothing in the code enforces it.
     */
    const val API_SEND_VOC = "API_SEND_VOC"
}
