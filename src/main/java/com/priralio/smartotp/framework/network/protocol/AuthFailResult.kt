/*
 * Reports a failed authentication to the RP server's fidoauthFailResult path. It sends the user
 * id, part index, an optional transaction id and an optional authenticator type. The reply is
 * parsed as a plain Response, and no converter is offered.
 */
package com.priralio.smartotp.framework.network.protocol

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.fido.authenticator.AuthenticatorType

class AuthFailResult : BaseRPProtocol<AuthFailResult.ReqAuthFailResult, Response>() {
    class ReqAuthFailResult(appUserId: String, appUserPartIdx: String, @SerializedName("pTransactionId") val transactionId: String? = null,
                            @SerializedName("aaId") val authenticatorType: AuthenticatorType? = null) : Request(appUserId, appUserPartIdx, "")

    override fun getPath(): String = "/fido/authFailResult"

    override fun Gson.fromJsonToResult(strJson: String) = fromJson(strJson, Response::class.java)

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
