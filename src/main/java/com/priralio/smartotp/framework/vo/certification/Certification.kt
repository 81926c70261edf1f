/*
 * Groups certification result codes and Gson-mapped data holders under one class that cannot be
 * instantiated. Response JSON becomes these objects through the @SerializedName names, or, for a
 * notice detail, by copying fields in CertContent.setCertContent. Every holder implements
 * java.io.Serializable so instances can be written with Java object serialization.
 * CertOriginalInfo is Serializable too, so a CertContent serializes along with the object it
 * holds. CertContent, CertOriginalInfo, IssueCertificationInfo and ChangePwResult have mutable,
 * nullable fields, so readers must handle null for any value the server leaves out.
 */
package com.priralio.smartotp.framework.vo.certification

import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.certification.SignServiceType
import com.priralio.smartotp.framework.constants.certification.SignTargetType
import com.priralio.smartotp.framework.network.protocol.certification.NoticeDetail
import java.io.Serializable

/**
 * The private constructor on an abstract class means no instance can be created from outside, so
 * the class only serves as a namespace for the companion constants and nested types.
 */
abstract class Certification private constructor() {
    companion object {
        /**
         * This key is "compName", not "companyNm", which is the serialized name of
         * CertContent.companyNm, so it cannot be used to look that field up in response JSON.
         */
        const val KEY_CERT_COMPANY_NM = "compName"

        /**
         * These result codes are plain Int constants compared by value, so each must stay
         * distinct. ERROR_SIGNING_INTRO and CERT_SIGNING_COMPLETE sit outside the sequential run,
         * so any new code must be checked against all of them.
         */
        const val CERT_VALIDATE_OK = 5000000
        const val CERT_REQUEST_DETAIL_RESULT = 5000001
        const val CERT_TERMS_CHECK_OK = 5000002
        const val CERT_TERMS_NOT_AGREE = 5000010
        const val CERT_NO_CERT = 5000011
        const val ERROR_GO_MAIN = 5000012
        const val ERROR_CERT_EXPIRED = 5000013
        const val CERT_UNAVAILABLE_VERSION = 5000014
        const val CERT_SIGNING_COMPLETE = 5000100

        const val ERROR_SIGNING_INTRO = 5000019
    }

    /**
     * Every property has a null default, which gives the data class a no-argument constructor for
     * Gson to use. Because the properties are var, equals and hashCode follow the current values,
     * so an instance mutated after being put in a hash-based collection can no longer be found
     * there.
     */
    data class CertContent (
        @SerializedName("notiStatus")
        var notiStatus: String? = null,
        @SerializedName("page")
        var page: String? = null,
        @SerializedName("reqTxId")
        var reqTxId: String? = null,
        @SerializedName("certTxId")
        var certTxId: String? = null,
        @SerializedName("companyNm")
        var companyNm: String? = null,
        @SerializedName("companySmallLogoURL")
        var companySmallLogoURL: String? = null,
        @SerializedName("companyMediumLogoURL")
        var companyMediumLogoURL: String? = null,
        @SerializedName("companyLargeLogoURL")
        var companyLargeLogoURL: String? = null,
        @SerializedName("agencyNm")
        var agencyNm: String? = null,
        @SerializedName("serviceTycd")
        var serviceTycd: SignServiceType? = null,
        @SerializedName("reqTitle")
        var reqTitle: String? = null,
        @SerializedName("reqContent")
        var reqContent: String? = null,
        @SerializedName("reqCSPhoneNo")
        var reqCSPhoneNo: String? = null,
        @SerializedName("reqEndDttm")
        var reqEndDttm: String? = null,
        @SerializedName("procDttm")
        var procDttm: String? = null,
        @SerializedName("signTargetTycd")
        var signTargetTycd: SignTargetType? = null,
        @SerializedName("signTarget")
        var signTarget: String? = null,
        @SerializedName("isUserAgreement")
        var isUserAgreement: String? = null,
        @SerializedName("originalInfo")
        var originalInfo: CertOriginalInfo? = null
    ) : Serializable {

        // Overwrites this instance in place from a notice detail response instead of building a
        // new one. page is never assigned here, so it keeps whatever value it had before the call.
        fun setCertContent(detail: NoticeDetail.ResNoticeDetail) {
            notiStatus = detail.notiStatus
            reqTxId = detail.reqTxId
            certTxId = detail.certTxId
            companyNm = detail.companyNm
            companySmallLogoURL = detail.companySmallLogoURL
            companyMediumLogoURL = detail.companyMediumLogoURL
            companyLargeLogoURL = detail.companyLargeLogoURL
            agencyNm = detail.agencyNm
            // The two type codes arrive as strings and pass through fromString, so these fields
            // hold whatever that function returns for the given code.
            serviceTycd = SignServiceType.fromString(detail.serviceTycd)
            reqTitle = detail.reqTitle
            reqContent = detail.reqContent
            reqCSPhoneNo = detail.reqCSPhoneNo
            reqEndDttm = detail.reqEndDttm
            signTargetTycd = SignTargetType.fromString(detail.signTargetTycd)
            signTarget = detail.signTarget
            isUserAgreement = detail.isUserAgreement
            // Assigns the same CertOriginalInfo object rather than a copy, so a later change
            // through either reference is seen by both.
            originalInfo = detail.originalInfo
        }
    }

    /**
     * Holds the three nullable strings of the originalInfo JSON object. Being Serializable lets a
     * CertContent that contains one serialize without failing.
     */
    data class CertOriginalInfo(
        @SerializedName("originalTyCd")
        var originalTyCd: String? = null,
        @SerializedName("originalURL")
        var originalURL: String? = null,
        @SerializedName("originalFormatCd")
        var originalFormatCd: String? = null
    ) : Serializable

    // 패스전자서명 결과
    data class PassSignResult(
        @SerializedName("resultCode")
        val resultCode: Int,
        @SerializedName("resultMsg")
        val resultMsg: String,
        @SerializedName("digitalSignature")
        val digitalSignature: String,
        @SerializedName("certificateInfo")
        val certificateInfo: CertificateInfo,
        @SerializedName("encRValue")
        val encRValue: String?
    ) : Serializable

    // 패스전자서명 - 서명결과 → 인증서 정보
    data class CertificateInfo (
        @SerializedName("endDttm")
        val endDttm: String,
        @SerializedName("issuerDN")
        val issuerDN: String,
        @SerializedName("publicKey")
        val publicKey: String,
        @SerializedName("serialNo")
        val serialNo: String,
        @SerializedName("signAlgorithm")
        val signAlgorithm: String,
        @SerializedName("startDttm")
        val startDttm: String,
        @SerializedName("subjectDN")
        val subjectDN: String,
        @SerializedName("version")
        val version: String
    ) : Serializable

    // 발급된 인증서 정보
    data class IssueCertificationInfo (
        @SerializedName("resultCode")
        var resultCode: String? = null,
        @SerializedName("resultMsg")
        var resultMsg: String? = null,
        @SerializedName("subjectDN")
        var subjectDN: String? = null,
        @SerializedName("certSerialNo")
        var certSerialNo: String? = null,
        @SerializedName("certEndDttm")
        var certEndDttm: String? = null,
        @SerializedName("telcoTycd")
        var telcoTycd: String? = null,
        @SerializedName("userName")
        var userName: String? = null,
        var isReissue: Boolean = false // 인증서 재발급 여부
    ) : Serializable

    // 비밀번호 변경 결과
    data class ChangePwResult (
        @SerializedName("resultCode")
        var resultCode: String? = null,
        @SerializedName("resultMsg")
        var resultMsg: String? = null
    ) : Serializable
}
