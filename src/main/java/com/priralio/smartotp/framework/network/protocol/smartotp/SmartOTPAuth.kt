/*
 * Sends an authentication result to the server at /usim/auth. The request carries the base user
 * and device identifiers plus a transaction id, authenticator type and status, and the reply is
 * parsed as a bare Response with no extra fields.
 */
package com.priralio.smartotp.framework.network.protocol.smartotp

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.framework.network.protocol.BaseRPProtocol
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

/**
 * 인증처리 결과전송
 *
url : /usim/auth

request param :
{:
"appUserId" : "String"
"appUserPartIdx" : "String"
"deviceId" : "String"
"pTransactionId" : "String"
"aaId" : "AuthenticatorType"
"authStatus" : "String"
}
 */


class SmartOTPAuth
    : BaseRPProtocol<SmartOTPAuth.ReqSmartOTPAuth, Response>() {
    // The three added fields are nullable, so any of them may be left null when building the
    // request.
    class ReqSmartOTPAuth(appUserId : String, appUserPartIdx : String, deviceId : String
        , @SerializedName(value="pTransactionId") private var pTransactionId : String?
        , @SerializedName(value="aaId") private var aaId : AuthenticatorType?
        , @SerializedName(value="authStatus") private var authStatus : String?
    ) : Request(appUserId, appUserPartIdx, deviceId) {}
    override fun getPath(): String = "/usim/auth"
    override fun Gson.fromJsonToResult(strJson: String): Response? = fromJson(strJson, Response::class.java)
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
