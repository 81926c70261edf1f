/*
 * Describes the call that cancels a partner authorization: a fixed path, a request carrying only a
 * transaction id, and a reply parsed as the plain Response type. No SimpleConverter is supplied.
 */
package com.priralio.smartotp.framework.network.protocol

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class CancelPartnerAuth : BaseRPProtocol<CancelPartnerAuth.ReqCancelParterAuth, Response>() {

    private val cancelPartnerAuthPath = "/user/cancelPartnerAuth"

    override fun getPath(): String {
        return cancelPartnerAuthPath
    }

    override fun Gson.fromJsonToResult(strJson: String): Response? {
        return fromJson(strJson, Response::class.java)
    }

    override fun getSimpleConverter(): SimpleConverter<ReqCancelParterAuth, Response>? {
        return null
    }

    /**
     * The base Request gets three empty strings, so pTransactionId is the only value this request
     * adds. The type also allows that id to be null.
     */
    @Keep
    class ReqCancelParterAuth(
        @SerializedName("pTransactionId") val transactionId: String?
    ) : Request("", "", "") {}
}
