/*
 * Asks the certificate server to discard a certificate: the request carries a device id, phone
 * number, optional serial number and subject DN, and the reply is parsed as a plain Response.
 */
package com.priralio.smartotp.framework.network.protocol.certification

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class DiscardCertificate : BaseCertProtocol<DiscardCertificate.ReqDiscardCertificate, Response>() {
    /**
     * Unlike the other requests here, user id and part index are passed empty and the device id
     * goes in Request's third slot.
     */
    class ReqDiscardCertificate(
        deviceId: String,
        @SerializedName("phoneNo")
        val phoneNo: String,
        @SerializedName("certSerialNo")
        val certSerialNo: String? = null,
        @SerializedName("subjectDN")
        val subjectDN: String
    )
        : Request("", "", deviceId) {
        /**
         * Fixed OS type code sent with every discard request; it is not a constructor parameter,
         * so callers cannot set it.
         */
        @SerializedName("deviceOsTycd") val deviceOsTycd = "A"
    }


    override fun Gson.fromJsonToResult(strJson: String): Response? {
        return this.fromJson(strJson, Response::class.java)
    }

    override fun getPath(): String = "/app/certificate/discard"

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
