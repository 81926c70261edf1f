/*
 * Describes the VAS JSON call to reqAllCancelSvc, which sends only the common request fields. Gson
 * parses the reply into a list of Contents entries, each carrying a VAS code, a title, a reason
 * and a reason code. No SimpleConverter is supplied.
 */
package com.priralio.smartotp.framework.network.protocol

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.vas.BaseVasJSONProtocol

/**
 * VAS
 * v2/user/service/reqAllCancelSvc
 * request
 * - common
 * result
 * - contents
 */
class AllCancelSvc : BaseVasJSONProtocol<Request, AllCancelSvc.ResAllCancelSvc>() {
    override fun getPath(): String = "/v2/user/service/reqAllCancelSvc"

    override fun getSimpleConverter(): SimpleConverter<*, *>? = null

    override fun Gson.fromJsonToResult(strJson: String): ResAllCancelSvc? {
        return fromJson(strJson, ResAllCancelSvc::class.java)
    }

    class ResAllCancelSvc(@SerializedName("contents") val contents: List<Contents>) : Response()

    /**
     * Every field is nullable, so a key missing from the JSON decodes to null. vasTitle is var, so
     * it can be replaced after parsing.
     */
    data class Contents(
        @SerializedName("vasCd")
        val vasCd: String?,

        @SerializedName("vasTitle")
        var vasTitle: String?,

        @SerializedName("reason")
        val reason: String?,

        @SerializedName("reasonCd")
        val reasonCd: String?
    )
}
