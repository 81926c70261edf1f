/*
 * Describes the call that checks a pass app token. The request carries the user id, part index,
 * transaction id and token. The reply is read as the plain Response type, and no SimpleConverter
 * is supplied.
 */
package com.priralio.smartotp.framework.network.protocol

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class CheckPassAppToken : BaseRPProtocol<CheckPassAppToken.ReqCheckPassAppToken, Response>() {
    private val passAppTokenPath = "/chk/passAppToken"

    override fun getPath(): String {
            return passAppTokenPath
        }

    override fun Gson.fromJsonToResult(strJson: String): Response? {
        return fromJson(strJson, Response::class.java)
    }

    override fun getSimpleConverter(): SimpleConverter<ReqCheckPassAppToken, Response>? {
        return null
    }

    /**
     * User id and part index go to the base Request, and the third base argument is an empty
     * string. transactionId and appToken are non-null and are given at construction.
     */
    @Keep
    class ReqCheckPassAppToken(appUserId: String, appUserPartIdx: String,
                               @SerializedName("transactionId") val transactionId: String,
                               @SerializedName("appToken") val appToken: String
    ) : Request(appUserId, appUserPartIdx, "") {

    }
}
