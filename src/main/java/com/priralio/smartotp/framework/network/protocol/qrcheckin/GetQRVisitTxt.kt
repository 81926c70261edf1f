/*
 * Defines the request and response for the QR visit text call at /qr/get/visittxt, which returns a
 * version string and a text inside one nested object. Requests carry fixed os and appVersion
 * values. No simple converter is supplied, so the result is the Response as Gson parses it.
 */
package com.priralio.smartotp.framework.network.protocol.qrcheckin

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.vas.BaseVasJSONProtocol

class GetQRVisitTxt : BaseVasJSONProtocol<GetQRVisitTxt.Request, GetQRVisitTxt.Response>() {

    class Request (
        appUserId: String,
        appUserPartIdx: String
    ) : com.priralio.smartotp.framework.network.protocol.Request(appUserId, appUserPartIdx, "") {
        /**
         * Both values are constants set here, so callers cannot change them. Gson still serializes
         * these private fields under the given keys.
         */
        @SerializedName("os") private val osType: String = "A"
        @SerializedName("appVersion") private val appVersion: String = "06.21.01"
    }

    class Response(@SerializedName("contents") val contents: Contents?) : com.priralio.smartotp.framework.network.protocol.Response() {

        data class Contents(
            @SerializedName("visitVersion") val visitVersion: String?,
            @SerializedName("visitTxt") val visitTxt: String?)
    }

    override fun getPath(): String = "/qr/get/visittxt"

    override fun getSimpleConverter(): BaseProtocol<Request, Response>.SimpleConverter<Any, Any>? = null

    override fun Gson.fromJsonToResult(strJson: String): Response? {
        return fromJson(strJson, Response::class.java)
    }
}
