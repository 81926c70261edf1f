/*
 * Defines the protocol that submits a signed certification for verification. ReqVerifyCert bundles
 * the transaction ids, device OS code, signature target code, random value, digital signature and
 * certificate info, and the reply is parsed as a plain Response.
 */
package com.priralio.smartotp.framework.network.protocol.certification

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class VerifyCert: BaseCertProtocol<VerifyCert.ReqVerifyCert, Response>() {

    class ReqVerifyCert(
        @SerializedName("reqTxId") var reqTxId: String,
        @SerializedName("certTxId") var certTxId: String,
        @SerializedName("deviceOsTycd") var deviceOsTycd: String,
        deviceId: String,
        @SerializedName("signTargetTycd") var signTargetTycd: String,
        @SerializedName("randomValue") var randomValue: String,
        @SerializedName("digitalSignature") var digitalSignature: String,
        @SerializedName("certificateInfo") var certificateInfo: String
    ): Request("", "", deviceId)

    override fun Gson.fromJsonToResult(strJson: String): Response? {
        return fromJson(strJson, Response::class.java)
    }

    override fun getPath(): String {
        return "/app/certification/verify"
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
