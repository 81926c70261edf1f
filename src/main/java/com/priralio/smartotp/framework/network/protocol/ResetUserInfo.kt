/*
 * Calls the user-info reset endpoint with the plain base Request, adding no fields of its own, and
 * parses the reply into the shared Response.
 */
package com.priralio.smartotp.framework.network.protocol

import com.google.gson.Gson

class ResetUserInfo : BaseRPProtocol<com.priralio.smartotp.framework.network.protocol.Request, com.priralio.smartotp.framework.network.protocol.Response>() {
    override fun getPath(): String = "/user/resetUserInfo"

    override fun Gson.fromJsonToResult(strJson: String): com.priralio.smartotp.framework.network.protocol.Response? {
        return fromJson(strJson, com.priralio.smartotp.framework.network.protocol.Response::class.java)
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
