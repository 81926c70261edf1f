/*
 * Requests the list of value-added service banners from the path below and parses the JSON reply
 * into a list of service entries. The request carries the user id and part index through Request,
 * plus fixed os and appVersion fields. The reply body is read with Gson into ResServiceList, whose
 * contents may be null.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class ServiceList : BaseVasJSONProtocol<ServiceList.ReqServiceList, ServiceList.ResServiceList>()  {
    override fun getSimpleConverter(): BaseProtocol<ReqServiceList, ResServiceList>.SimpleConverter<Any, Any>? = null

    override fun getPath(): String = "/v3/banner/service/list"

    /**
     * Gson's fromJson returns null for an empty body, which is why the result is nullable.
     */
    override fun Gson.fromJsonToResult(strJson: String): ResServiceList? {
        return fromJson(strJson, ResServiceList::class.java)
    }

    /**
     * An empty string goes as the third Request argument. osCode and appVersion are never read in
     * Kotlin and exist only to be serialized under their annotated names with every request.
     */
    class ReqServiceList(appUserId: String, appUserPartIdx: String) : Request(appUserId, appUserPartIdx, "") {
        @SerializedName("os")
        private val osCode: String = "A"

        @SerializedName("appVersion")
        private val appVersion: String = "06.21.01"
    }

    /**
     * Gson leaves contents null when the key is missing from the reply, so callers must handle
     * null.
     */
    class ResServiceList(
        @SerializedName("contents")
        val contents: List<VasInfoVO>?) : Response()

    /**
     * Every field defaults to null, so Kotlin generates a no-argument constructor and any key
     * missing from the reply stays null. vasIsPaid is kept as a string, not a boolean.
     */
    class VasInfoVO(
        @SerializedName("idx")
        val idx: String? = null,

        @SerializedName("vasType")
        val vasType: String? = null,

        @SerializedName("vasCd")
        val vasCd: String? = null,

        @SerializedName("vasTitle")
        val vasTitle: String? = null,

        @SerializedName("vasDesc")
        val vasDesc: String? = null,

        @SerializedName("vasIconUrl")
        val vasIconUrl: String? = null,

        @SerializedName("vasIsPaid")
        val vasIsPaid: String? = null,
    )
}
