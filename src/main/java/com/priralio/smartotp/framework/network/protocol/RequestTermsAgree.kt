/*
 * Records the user's terms agreement: the nested request sends a termsAgreeYn flag under that
 * exact JSON key with the common user fields, and the reply is read as the shared Response.
 */
package com.priralio.smartotp.framework.network.protocol

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class RequestTermsAgree : BaseRPProtocol<RequestTermsAgree.ReqTermsAgree, com.priralio.smartotp.framework.network.protocol.Response>() {
    override fun getPath(): String = "/user/reqTermsAgree"

    /**
     * Request
     */
    class ReqTermsAgree(appUserId: String, appUserPartIdx: String, @SerializedName("termsAgreeYn") val termsAgreeYn: String)
        : com.priralio.smartotp.framework.network.protocol.Request(appUserId, appUserPartIdx, "")

    /**
     * The reply carries only the common status code and description, so no Response subtype is
     * parsed here.
     */
    override fun Gson.fromJsonToResult(strJson: String): com.priralio.smartotp.framework.network.protocol.Response? {
        return fromJson(strJson, com.priralio.smartotp.framework.network.protocol.Response::class.java)
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
