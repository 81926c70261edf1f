/*
 * Describes the RP call that posts an sid and token to the checkToken path on the RP server and
 * parses the reply as the common Response. Its converter accepts only a ready-made
 * ReqAppIronAuthDoubleCheck and passes the result through unchanged.
 */
package com.priralio.smartotp.framework.network.protocol

import android.content.Context

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.Constants

/**
 * rp
 * /rp/appIron/checkToken
 * request
 * - sid, token
 * result
 * - common
 */
class AppIronAuthDoubleCheck : BaseRPProtocol<AppIronAuthDoubleCheck.ReqAppIronAuthDoubleCheck, Response>() {
    override fun getPath(): String = "/rp/appIron/checkToken"

    override fun getSimpleConverter(): SimpleConverter<*, *> = object : SimpleConverter<Any, Any>() {
            // as? yields null for any other input type instead of throwing.
            override suspend fun Any.convertRequest(context: Context): ReqAppIronAuthDoubleCheck? = this as? ReqAppIronAuthDoubleCheck
            override suspend fun Response.convertResult(context: Context): Any? = this
        }

    /**
     * The full URL is the RP server URL followed by the path, e.g. the RP base URL plus
     * "/rp/appIron/checkToken".
     */
    override fun getURL(): String = Constants.URL.getRPServerURL() + getPath()

    override fun Gson.fromJsonToResult(strJson: String): Response? {
        return fromJson(strJson, Response::class.java)
    }

    /**
     * The base Request receives three empty strings; sid and token are the only fields this class
     * declares for serialization.
     */
    class ReqAppIronAuthDoubleCheck(
        @SerializedName("sid")
        val sid: String,

        @SerializedName("token")
        val token: String,
    ): Request("", "", "")
}
