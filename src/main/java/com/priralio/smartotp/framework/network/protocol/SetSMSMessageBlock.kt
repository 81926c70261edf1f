/*
 * Sets whether SMS messages are blocked: the nested request sends the block flag and the phone
 * number (ctn) with the common user fields to the message-block endpoint, and the reply is read as
 * the shared Response.
 */
package com.priralio.smartotp.framework.network.protocol

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class SetSMSMessageBlock : BaseRPProtocol<SetSMSMessageBlock.ReqSetSMSMessageBlock, com.priralio.smartotp.framework.network.protocol.Response>() {
    override fun Gson.fromJsonToResult(strJson: String): com.priralio.smartotp.framework.network.protocol.Response? {
        return fromJson(strJson, com.priralio.smartotp.framework.network.protocol.Response::class.java)
    }

    override fun getPath(): String = "/user/reqMsgBlockYn"

    /**
     * Returns null, as the other calls here do, so this call supplies no simple converter.
     */
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
        return null
    }

    /**
     * Request
     *
     * @property msgBlockYn SMS 차단여부
     * @property ctn 전화번호
     */
    class ReqSetSMSMessageBlock(appUserId: String, appUserPartIdx: String, @SerializedName("msgBlockYn") val msgBlockYn: String, @SerializedName("ctn") val ctn: String)
        : com.priralio.smartotp.framework.network.protocol.Request(appUserId, appUserPartIdx, "")
}
