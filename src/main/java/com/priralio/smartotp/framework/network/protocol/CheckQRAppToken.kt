/*
 * Describes the call that checks an app token from a QR code. The request sends the user id, part
 * index and token. The reply, ResCheckQRAppToken, carries service code, company and partner names,
 * and a transaction id. No SimpleConverter is supplied.
 */
package com.priralio.smartotp.framework.network.protocol

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class CheckQRAppToken : BaseRPProtocol<CheckQRAppToken.ReqCheckQRAppToken, CheckQRAppToken.ResCheckQRAppToken>() {

    private val qrAppTokenPath = "/chk/qrAppToken"

    override fun getPath(): String {
        return qrAppTokenPath
    }

    override fun Gson.fromJsonToResult(strJson: String): ResCheckQRAppToken? {
        return fromJson(strJson, ResCheckQRAppToken::class.java)
    }

    override fun getSimpleConverter(): SimpleConverter<ReqCheckQRAppToken, ResCheckQRAppToken>? {
        return null
    }

    @Keep
    class ReqCheckQRAppToken(appUserId: String, appUserPartIdx: String, @SerializedName("appToken") val appToken: String) : Request(appUserId, appUserPartIdx, "") {

    }

    /**
     * The fields start as empty strings in the class body. Because the class has a no-argument
     * constructor, Gson runs these initializers and then overwrites only the keys present in the
     * JSON, so a missing key stays "" rather than null.
     */
    @Keep
    class ResCheckQRAppToken: Response() {
        @SerializedName("serviceCode") val serviceCode: String = ""
        @SerializedName("compName") val compName: String = ""
        @SerializedName("cpName") val cpName: String = ""
        @SerializedName("transactionId") val transactionId: String = ""
    }
}
