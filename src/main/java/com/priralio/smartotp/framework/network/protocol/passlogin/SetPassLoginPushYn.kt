/*
 * Sends the user's pushYn setting to the passlogin setPushYn path and parses the reply only as a
 * plain Response.
 */
package com.priralio.smartotp.framework.network.protocol.passlogin

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class SetPassLoginPushYn: BasePassLoginProtocol<SetPassLoginPushYn.ReqSetPassLoginPushYn, Response>() {


    override fun getPath(): String {
        return "/login/passlogin/app/setPushYn"
    }

    override fun getSimpleConverter(): SimpleConverter <*, *>? {
        return null
    }



    override fun Gson.fromJsonToResult( strJson: String ):Response? {
        return fromJson( strJson, Response::class.java )
    }



    /**
     * pushYn is sent as given, with no check of its value, and the user ID and part index go to
     * Request.
     */
    class ReqSetPassLoginPushYn (
        appUserId: String, appUserPartIdx: String,
        @SerializedName("pushYn"  ) val pushYn:String
    ) : Request( appUserId, appUserPartIdx,  ""  )


}
