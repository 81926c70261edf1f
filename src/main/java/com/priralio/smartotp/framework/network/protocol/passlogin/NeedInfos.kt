/*
 * Sends a site ID and a needInfoId to the passlogin needInfos path and reads the reply only as a
 * plain Response, with no extra fields.
 */
package com.priralio.smartotp.framework.network.protocol.passlogin

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class NeedInfos: BasePassLoginProtocol<NeedInfos.ReqNeedInfos, Response>() {


    override fun getPath(): String {
        return "/login/passlogin/app/site/needInfos"
    }

    override fun getSimpleConverter(): SimpleConverter <*, *>? {
        return null
    }

    override fun Gson.fromJsonToResult( strJson: String ):Response? {
        return fromJson( strJson, Response::class.java )
    }

    /**
     * Passes the user ID and part index through Request and adds siteId and needInfoId as extra
     * JSON fields.
     */
    class ReqNeedInfos(
        appUserId: String, appUserPartIdx: String,
        @SerializedName("siteId") val siteId:String,
        @SerializedName("needInfoId") val needInfoId:String
    ) : Request( appUserId, appUserPartIdx,  "" )


}
