/*
 * Describes the call at /user/getMsgBlockYn that asks whether messages are blocked for the phone
 * number in ctn, and parses the reply with Gson.
 */
package com.priralio.smartotp.framework.network.protocol

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class GetSMSMessageBlock :
    BaseRPProtocol<GetSMSMessageBlock.ReqGetSMSMessageBlock, GetSMSMessageBlock.ResGetSMSMessageBlock>() {
    override fun getPath(): String = "/user/getMsgBlockYn"

    override fun Gson.fromJsonToResult(strJson: String): ResGetSMSMessageBlock? =
        fromJson(strJson, ResGetSMSMessageBlock::class.java)

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null

    class ReqGetSMSMessageBlock(
        appUserId: String,
        appUserPartIdx: String,
        ctn: String
    ) : Request(appUserId, appUserPartIdx, "") {
        @SerializedName("ctn") val ctn: String = ctn
    }

    class ResGetSMSMessageBlock(@SerializedName("msgBlockYn") val msgBlockYn: String? = null) : Response() {
        /**
         * True only for an exact "Y"; null, "N" or a lowercase "y" all give false.
         */
        fun isMsgBlockYn() = "Y" == msgBlockYn
    }
}
