/*
 * Defines the request and response for one VAS service-info call and ties them into the shared
 * JSON protocol base by supplying the endpoint path, the response parser and no simple converter.
 * The caller builds a ReqServiceInfo with the user ids and a service code, and the base class
 * sends it to getPath(). The reply text comes back through fromJsonToResult as a ResServiceInfo
 * whose contents carry the service's state and display texts.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class ServiceInfo :
    BaseVasJSONProtocol<ServiceInfo.ReqServiceInfo, ServiceInfo.ResServiceInfo>() {

    /**
     * Runs as an extension on the caller's Gson instance. Gson returns null for empty input and
     * throws on malformed JSON, so callers get a nullable result.
     */
    override fun Gson.fromJsonToResult(
        strJson: String,
    ): ResServiceInfo? {
        return fromJson<ResServiceInfo>(strJson, ResServiceInfo::class.java)
    }

    /**
     * Returning null means no simple converter is supplied, so the response is read only through
     * fromJsonToResult.
     */
    override fun getSimpleConverter(): BaseProtocol<ReqServiceInfo, ResServiceInfo>.SimpleConverter<Any, Any>? = null

    override fun getPath(): String = "/v2/user/service/info"

    /**
     * Only vasCd is declared here; the two ids are passed on to Request, whose fields are not
     * shown.
     */
    class ReqServiceInfo(
        appUserId: String,
        appUserPartIdx: String,
        @SerializedName("vasCd")
        val vasCd: String
    ) :
        Request(
            appUserId,
            appUserPartIdx,
             ""
        ) {

        /**
         * Gson serializes private fields too, so os and appVersion are sent with every request
         * even though no code reads them.
         */
        @SerializedName("os")
        private val os: String = "A"

        @SerializedName("appVersion")
        private val appVersion: String = "06.21.01"
    }

    /**
     * A missing contents key leaves contents null, so callers must null-check before reading any
     * service data.
     */
    class ResServiceInfo(
        @SerializedName("contents")
        val contents: VasInfoVO? = null
    ) : Response()

    /**
     * Every parameter has a default, so Kotlin generates a no-arg constructor. That lets Gson
     * leave absent keys null. The Yn flags stay strings, so callers compare text. Numbers inside
     * parameters arrive as Double.
     */
    data class VasInfoVO(
        @SerializedName("vasType")
        val vasType: String? = null,

        @SerializedName("vasCd")
        val vasCd: String? = null,

        @SerializedName("vasTermsAgreeYn")
        val vasTermsAgreeYn: String? = null,

        @SerializedName("vasJoinYn")
        val vasJoinYn: String? = null,

        @SerializedName("vasProductType")
        val vasProductType: String? = null,

        @SerializedName("vasFreeTrialExpireDt")
        val vasFreeTrialExpireDt: String? = null,

        @SerializedName("vasPushAgreeYn")
        val vasPushAgreeYn: String? = null,

        @SerializedName("vasTitle")
        val vasTitle: String? = null,

        @SerializedName("vasPrice")
        val vasPrice: String? = null,

        @SerializedName("vasDesc")
        val vasDesc: String? = null,

        @SerializedName("vasFreeBeforeNotice")
        val vasFreeBeforeNotice: String? = null,

        @SerializedName("vasFreeAfterNotice")
        val vasFreeAfterNotice: String? = null,

        @SerializedName("vasPaidBeforeNotice")
        val vasPaidBeforeNotice: String? = null,

        @SerializedName("vasPaidAfterNotice")
        val vasPaidAfterNotice: String? = null,

        @SerializedName("vasFreeTrialBeforeNotice")
        val vasFreeTrialBeforeNotice: String? = null,

        @SerializedName("vasFreeTrialAfterNotice")
        val vasFreeTrialAfterNotice: String? = null,

        @SerializedName("vasPushActiveYn")
        val vasPushActiveYn: String? = null,

        @SerializedName("vasLinkUrl")
        val vasLinkUrl: String? = null,

        @SerializedName("vasToken")
        val vasToken: String? = null,

        @SerializedName("multiCtnUseYn")
        val multiCtnUseYn: String? = null,

        @SerializedName("otherCtn")
        val otherCtn: String? = null,

        @SerializedName("eventBadgeYn")
        val eventBadgeYn: String? = null,

        @SerializedName("vasFreeTrialDisplayYn")
        val vasFreeTrialDisplayYn: String? = null,

        @SerializedName("marketingPushAgreeYn")
        val marketingPushAgreeYn: String? = null,

        @SerializedName("marketingUseAgreeYn")
        val marketingUseAgreeYn: String? = null,

        @SerializedName("marketingPushBeforeNotice")
        val marketingPushBeforeNotice: String? = null,

        @SerializedName("marketingPushAfterNotice")
        val marketingPushAfterNotice: String? = null,

        @SerializedName("marketingUseBeforeNotice")
        val marketingUseBeforeNotice: String? = null,

        @SerializedName("marketingUseAfterNotice")
        val marketingUseAfterNotice: String? = null,

        @SerializedName("parameters")
        val parameters: Map<String, Any>? = null
    )
}
