/*
 * Reports an authentication failure log: the nested request carries a log file name, an error code
 * and the log text alongside the common user fields, and the reply is parsed into the shared
 * Response.
 */
package com.priralio.smartotp.framework.network.protocol

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class SendVocLog : BaseRPProtocol<SendVocLog.ReqSendVocLog, com.priralio.smartotp.framework.network.protocol.Response>() {
    override fun getPath(): String = "/voc/authFailResult"

    /**
     * Request
     */
    class ReqSendVocLog(appUserId: String, appUserPartIdx: String, @SerializedName("logFileName") val logFileName: String, @SerializedName("errorCode") val errorCode: String, @SerializedName("logText") val logText: String)
        : com.priralio.smartotp.framework.network.protocol.Request(appUserId, appUserPartIdx, "")

    /**
     * Parses with the Gson instance that the caller supplies as receiver.
     */
    override fun Gson.fromJsonToResult(strJson: String): com.priralio.smartotp.framework.network.protocol.Response? {
        return fromJson(strJson, com.priralio.smartotp.framework.network.protocol.Response::class.java)
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
