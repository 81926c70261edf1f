/*
 * Defines one protocol call. It sends a plain Request to the path /event/getNewCount and uses Gson
 * to parse the JSON reply into ResEventGetNewCount, which holds a single count.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class EventGetNewCount : BaseVasProtocol<Request, EventGetNewCount.ResEventGetNewCount>(){

    /**
     * The newCnt parameter is nullable and defaults to 0, so callers must handle a null count as
     * well as a zero count.
     */
    class ResEventGetNewCount(@SerializedName("newCnt") val newCnt : Int? = 0) : Response()

    override fun Gson.fromJsonToResult(strJson : String) : ResEventGetNewCount? {
        return fromJson(strJson, ResEventGetNewCount::class.java)
    }

    override fun getPath(): String {
        return "/event/getNewCount"
    }

    /**
     * Returns null, so this protocol supplies no SimpleConverter.
     */
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
        return null
    }

}
