/*
 * Calls the external user-info endpoint with the base Request and Response types; with no
 * converter, the Response parsed by Gson is returned as it is.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class GetExternalUserInfo : BaseVasProtocol<Request, Response>() {
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null

    override fun Gson.fromJsonToResult(strJson: String): Response? = fromJson(strJson, Response::class.java)
    override fun getPath(): String = "/chk/getExternalUserInfo"
}
