/*
 * Sends the sid, IMSI and UICC id to the RP server's extra-service endpoint, all packed into the
 * query string. getURL overrides the base, leaving out the RP sub-path, and no converter is
 * supplied.
 */
package com.priralio.smartotp.framework.network.protocol

import com.google.gson.Gson
import com.priralio.smartotp.Constants

class AppIronExtraService: BaseRPProtocol<AppIronExtraService.ReqAppIronExtraService, Response>() {
    class ReqAppIronExtraService(val sid: String, val imsi: String, val uiccId: String) : Request("", "", "")

    /**
     * While request is still null, each ?. gives null and the string template writes the word null
     * into the query.
     */
    override fun getPath(): String = "/appiron-inspect/extraService.call?sid=${request?.sid}&aiep=imsi[ ${request?.imsi} ]UICCID[ ${request?.uiccId} ]"

    override fun getURL(): String = Constants.URL.getRPServerURL() + getPath()

    override fun Gson.fromJsonToResult(strJson: String): Response? {
        return fromJson(strJson, Response::class.java)
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
