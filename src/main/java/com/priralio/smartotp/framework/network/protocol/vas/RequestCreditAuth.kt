/*
 * Defines the credit-authentication call on the base VAS protocol. It sends the plain Request to
 * its user path, parses the reply with Gson into the generic Response, and declares no simple
 * converter.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

/**
 * 신용 인증 요청
 * */
class RequestCreditAuth : BaseVasProtocol<Request, Response>(){
    override fun Gson.fromJsonToResult(
        strJson: String,
    ): Response? {
        return fromJson<Response>(strJson, Response::class.java)
    }

    override fun getPath(): String {
        return "/user/reqCreditAuth"
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
        return null
    }

}
