/*
 * Defines the certification protocol that rejects a request: it sends the request and
 * certification transaction ids to the reject path and parses the reply only as a plain Response.
 */
package com.priralio.smartotp.framework.network.protocol.certification

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class RejectCert: BaseCertProtocol<RejectCert.ReqRejectCert, Response>() {

    class ReqRejectCert(
        @SerializedName("reqTxId") val reqTxId: String,
        @SerializedName("certTxId") val certTxId: String
    ): Request("", "", "")

    override fun Gson.fromJsonToResult(strJson: String): Response? {
        return fromJson(strJson, Response::class.java)
    }

    override fun getPath(): String {
        return "/app/certificate/reject"
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
