/*
 * Sends a push OTP check: the nested request adds the OTP provider's transaction ID to the common
 * user fields, getPath gives the endpoint, and the reply is parsed into the shared Response.
 */
package com.priralio.smartotp.framework.network.protocol

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class RequestPushOtpCheck : BaseRPProtocol<RequestPushOtpCheck.ReqPushOtpCheck, com.priralio.smartotp.framework.network.protocol.Response>() {
    override fun getPath(): String = "/chk/reqPushOtpChk"

    /**
     * Request
     *
     * @property transactionId OTP 제공사 TransactionId
     */
    class ReqPushOtpCheck(appUserId: String, appUserPartIdx: String, @SerializedName("transactionId") val transactionId: String)
        : com.priralio.smartotp.framework.network.protocol.Request(appUserId, appUserPartIdx, "")

    /**
     * Uses the caller's Gson instance as receiver; Gson returns null for empty input, so the
     * result is nullable, and malformed JSON throws instead.
     */
    override fun Gson.fromJsonToResult(strJson: String): com.priralio.smartotp.framework.network.protocol.Response? {
        return fromJson(strJson, com.priralio.smartotp.framework.network.protocol.Response::class.java)
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
