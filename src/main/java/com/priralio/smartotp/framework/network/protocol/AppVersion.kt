/*
 * Asks the RP server for the current app version and its market URL. The request carries only the
 * fixed os value "A". The converter ignores its input object and always builds a fresh
 * ReqAppVersion. It then hands the parsed ResAppVersion back unchanged as the result.
 */
package com.priralio.smartotp.framework.network.protocol

import android.content.Context

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class AppVersion : BaseRPProtocol<AppVersion.ReqAppVersion, AppVersion.ResAppVersion>() {
    class ReqAppVersion : Request("", "", "") {
        @SerializedName("os")
        val os: String = "A"
    }

    class ResAppVersion : Response() {
        /**
         * Both fields stay null when the server JSON leaves them out.
         */
        @SerializedName("appVersion")
        val appVersion: String? = null

        @SerializedName("marketUrl")
        val marketUrl: String? = null
    }

    override fun getPath(): String = "/check/appVersion"

    override fun Gson.fromJsonToResult(strJson: String): ResAppVersion? {
        return fromJson(strJson, ResAppVersion::class.java)
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = object : SimpleConverter<Any, Any>() {
            override suspend fun Any.convertRequest(context: Context): ReqAppVersion? {
                return ReqAppVersion()
            }

            override suspend fun ResAppVersion.convertResult(context: Context): Any? {
                return this
            }
        }
}
