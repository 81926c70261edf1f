/*
 * Sends a provisioning request for one value-added service, identified by its service code and
 * request type, to the path below. The request can also carry optional billing, consent, terms and
 * join-status fields. The JSON reply is parsed with Gson into a link URL, a token and a free-form
 * parameter map. The protocol works like the service list protocol: a fixed path, no simple
 * converter, and a Gson extension that reads the whole body into the response class.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class ServiceProvisioning : BaseVasJSONProtocol<ServiceProvisioning.ReqServiceProvisioning, ServiceProvisioning.ResServiceProvisioning>() {
    override fun getSimpleConverter(): BaseProtocol<ReqServiceProvisioning, ResServiceProvisioning>.SimpleConverter<Any, Any>? = null

    override fun getPath(): String = "/v2/user/service/provisioning"

    /**
     * Returns null when the body is empty, because that is what Gson's fromJson does in that case.
     */
    override fun Gson.fromJsonToResult(
        strJson: String
    ): ResServiceProvisioning? {
        return fromJson(strJson, ResServiceProvisioning::class.java)
    }

    /**
     * Only vasCd and reqType must be given. Every other body field defaults to null, so each
     * caller fills in just the fields its request type uses. The user id and part index go to
     * Request together with an empty third argument.
     */
    class ReqServiceProvisioning(appUserId: String, appUserPartIdx: String,

        @SerializedName("vasCd")
        val vasCd: String,

        @SerializedName("reqType")
        val reqType: String,

        @SerializedName("billType") // Option
        val billType: String? = null,

        @SerializedName("vasProductType") // Option
        val vasProductType: String? = null,

        @SerializedName("vasPushAgreeYn") // Option
        val vasPushAgreeYn: String? = null,

        @SerializedName("otherCtn") // Option
        val otherCtn: String? = null,  // 수신자 다른 전화번호 정보

        @SerializedName("vasTermsInfo") // Option
        val vasTermsInfo: List<VasTermsInfos>? = null,

        @SerializedName("siteUrl") // Option
        val siteUrl: String? = null,

        @SerializedName("marketingPushAgreeYn")
        val marketingPushAgreeYn: String? = null,  // 마케팅 정보 Push 수신 동의 여부

        @SerializedName("marketingUseAgreeYn")
        val marketingUseAgreeYn: String? = null,

        @SerializedName("beforeJoinSts") // Option
        val beforeJoinSts: String? = null,

        @SerializedName("afterJoinSts") // Option
        val afterJoinSts: String? = null,

        @SerializedName("typeInfo") // Option
        val typeInfo: String? = null,

    ) : Request(appUserId, appUserPartIdx, "") {

    }

    /**
     * A reply with no contents key yields a response whose contents is null.
     */
    class ResServiceProvisioning(
        @SerializedName("contents")
        val contents: VasServiceResponseVO? = null) : Response()

    /**
     * These are the terms entries sent in vasTermsInfo, and being a data class they compare and
     * copy by all four fields. termAgreeYn is a string flag, not a boolean.
     */
    data class VasTermsInfos (
        @SerializedName("termType")
        val termType: String,  // 약관코드

        @SerializedName("termVersion")
        val termVersion: String,  // 약관 버전

        @SerializedName("termSeq")
        val termSeq: String,  // 약관 번호

        @SerializedName("termAgreeYn")
        val termAgreeYn: String,  // 약관 동의 여부
    )

    /**
     * Because parameters is typed Map<String, Any>, Gson fills it with its generic types: numbers
     * arrive as Double, and nested objects arrive as maps.
     */
    data class VasServiceResponseVO (
        @SerializedName("vasLinkUrl")
        val vasLinkUrl: String? = null,

        @SerializedName("vasToken")
        val vasToken: String? = null,

        @SerializedName("parameters")
        val parameters: Map<String, Any>? = null,
    )
}
