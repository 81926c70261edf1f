/*
 * Defines the protocol that sets a push flag for certification. The caller's user id and part
 * index go to the base Request, pushYn is sent under that JSON key, and the reply is parsed as a
 * plain Response.
 */
package com.priralio.smartotp.framework.network.protocol.certification

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class SetCertPushYn: BaseCertProtocol<SetCertPushYn.ReqSetCertPushYn, Response>() {

    class ReqSetCertPushYn(
        appUserId: String,
        appUserPartIdx: String,
        @SerializedName("pushYn") val pushYn: String
    ): Request(appUserId, appUserPartIdx, "")

    override fun Gson.fromJsonToResult(strJson: String): Response? {
        return fromJson(strJson, Response::class.java)
    }

    override fun getPath(): String {
        return "/app/certificate/pushYn"
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
