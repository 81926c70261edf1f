/*
 * Posts a passlogin notification to the noti path and parses the reply as a plain Response. Only
 * notiType must be given. The transaction IDs, closeType and resultType default to null, so
 * callers set only those they need.
 */
package com.priralio.smartotp.framework.network.protocol.passlogin

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class PassLoginAuth: BasePassLoginProtocol<PassLoginAuth.ReqPassLoginAuth, Response>() {


    override fun getPath(): String {
        return "/login/passlogin/app/noti"
    }

    override fun getSimpleConverter(): SimpleConverter <*, *>? {
        return null
    }



    override fun Gson.fromJsonToResult( strJson: String ):Response? {
        return fromJson( strJson, Response::class.java )
    }


    class ReqPassLoginAuth(
        appUserId: String, appUserPartIdx: String,
        @SerializedName("loginTxId") val loginTxId:String? = null,
        @SerializedName("notiType") val notiType:String,
        @SerializedName("closeType") val closeType:String? = null,
        @SerializedName("telcoTxId") val telcoTxId:String? = null,
        @SerializedName("resultType") val resultType:String? = null
    ) : Request( appUserId, appUserPartIdx,  "" ) {

        /**
         * Fixed at "A" for every instance and serialized as os, so callers cannot set it.
         */
        @SerializedName("os")
        val os = "A"
    }


}
