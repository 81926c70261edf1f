/*
 * Asks the site/unlink endpoint to unlink one site and reads the reply with Gson as a bare
 * Response, with no fields of its own.
 */
package com.priralio.smartotp.framework.network.protocol.passlogin

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class Unlink: BasePassLoginProtocol<Unlink.ReqUnlink, Response>() {

    override fun getPath(): String {
        return "/login/passlogin/app/site/unlink"
    }

    override fun getSimpleConverter(): BaseProtocol<ReqUnlink, Response>.SimpleConverter<Any, Any>? {
        return null
    }

    override fun Gson.fromJsonToResult(strJson:String): Response? {
        return fromJson<Response>(strJson, Response::class.java)

    }

    /**
     * siteId is the only field added to the base request; the third Request argument is an empty
     * string, as in the site-list request.
     */
    class ReqUnlink(appUserId: String, appUserPartIdx: String, @SerializedName("siteId") val siteId: String): Request(appUserId, appUserPartIdx, "")

}
