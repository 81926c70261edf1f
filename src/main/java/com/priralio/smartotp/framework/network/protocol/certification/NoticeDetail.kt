/*
 * Fetches the details of one certification notice from the "/app/certificate/reqNoticeDetail"
 * path. ReqNoticeDetail carries the user id, the part index and the certificate transaction id.
 * The JSON reply is turned into a ResNoticeDetail by fromJsonToResult, using Gson. No simple
 * converter is supplied, so this class only takes part through its path and its JSON parsing.
 */
package com.priralio.smartotp.framework.network.protocol.certification

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.vo.certification.Certification

class NoticeDetail : BaseCertProtocol<NoticeDetail.ReqNoticeDetail, NoticeDetail.ResNoticeDetail>() {
    /**
     * Runs on the Gson instance it is called with and maps the JSON body straight onto
     * ResNoticeDetail. Keys absent from the body leave their fields null.
     */
    override fun Gson.fromJsonToResult(strJson: String): ResNoticeDetail? {
        return fromJson<ResNoticeDetail>(strJson, ResNoticeDetail::class.java)
    }

    override fun getPath(): String {
        return "/app/certificate/reqNoticeDetail"
    }

    override fun getSimpleConverter(): BaseProtocol<ReqNoticeDetail, ResNoticeDetail>.SimpleConverter<Any, Any>? {
        return null
    }

    class ReqNoticeDetail : Request {
        @SerializedName("certTxId")
        val certTxId: String

        /**
         * The third argument of Request is always an empty string here. Only certTxId is added as
         * an extra field, serialized under the name "certTxId".
         */
        constructor(appUserId: String, appUserPartIdx: String, certTxId: String) : super(appUserId, appUserPartIdx, "") {
            this.certTxId = certTxId
        }
    }

    /**
     * Every field is nullable and defaults to null, so a reply with any subset of keys still
     * parses. originalInfo is read as a nested Certification.CertOriginalInfo object.
     */
    data class ResNoticeDetail(
        @SerializedName("notiStatus") val notiStatus :String? = null,
        @SerializedName("reqTxId") val reqTxId :String? =null,
        @SerializedName("certTxId") val certTxId :String? =null,
        @SerializedName("companyNm") val companyNm :String? =null,
        @SerializedName("companySmallLogoURL") val companySmallLogoURL :String? =null,
        @SerializedName("companyMediumLogoURL") val companyMediumLogoURL :String? =null,
        @SerializedName("companyLargeLogoURL") val companyLargeLogoURL :String? =null,
        @SerializedName("agencyNm") val agencyNm :String? =null,
        @SerializedName("serviceTycd") val serviceTycd :String? =null,
        @SerializedName("reqTitle") val reqTitle :String? =null,
        @SerializedName("reqContent") val reqContent :String? =null,
        @SerializedName("reqCSPhoneNo") val reqCSPhoneNo :String? =null,
        @SerializedName("reqEndDttm") val reqEndDttm :String? =null,
        @SerializedName("signTargetTycd") val signTargetTycd :String? =null,
        @SerializedName("signTarget") val signTarget :String? =null,
        @SerializedName("isUserAgreement") val isUserAgreement :String? =null,
        @SerializedName("originalInfo") val originalInfo: Certification.CertOriginalInfo? =null
    ) : Response()
}
