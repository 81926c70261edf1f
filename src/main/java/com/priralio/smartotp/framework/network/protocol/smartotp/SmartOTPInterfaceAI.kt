/*
 * Posts a single tdata string to /smtotpinterface/AI.do and parses the reply into result, message
 * and error strings plus a raw JSON body.
 */
package com.priralio.smartotp.framework.network.protocol.smartotp

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.BaseRPProtocol
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

/**
 *          URL : /smtotpinterface/AI.do
 */
 class SmartOTPInterfaceAI
    : BaseRPProtocol<SmartOTPInterfaceAI.ReqSmartOTPInterfaceAI, SmartOTPInterfaceAI.ResSmartOTPInterfaceAI>() {
    // Empty strings are passed for the base user, part index and device fields, so only tdata
    // carries request data.
    class ReqSmartOTPInterfaceAI(
        @SerializedName(value = "tdata") val tdata : String
    ) : Request("", "", "") {
    }
    // body stays an untyped JsonObject, which leaves its structure to the caller to read.
    class ResSmartOTPInterfaceAI(
        @SerializedName(value = "result") val result : String? = null
        , @SerializedName(value = "message") val message : String? = null
        , @SerializedName(value = "error") val error : String? = null
        , @SerializedName(value = "body") val body : JsonObject? = null
    ) : Response()
    override fun getPath(): String = "/smtotpinterface/AI.do"
    override fun Gson.fromJsonToResult(strJson: String): ResSmartOTPInterfaceAI? = fromJson(strJson, ResSmartOTPInterfaceAI::class.java)
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
