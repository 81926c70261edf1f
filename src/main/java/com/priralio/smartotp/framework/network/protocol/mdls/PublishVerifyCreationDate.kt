/*
 * Describes the MDLS call that returns a creation date: a plain MdlsRequest is sent, and Gson
 * parses the reply into ResPubCreationDate, whose contents carry authCreatDt.
 */
package com.priralio.smartotp.framework.network.protocol.mdls

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.BaseProtocol

class PublishVerifyCreationDate : BaseMdlsJSONProtocol<MdlsRequest, PublishVerifyCreationDate.ResPubCreationDate>() {
    override fun Gson.fromJsonToResult(strJson: String): ResPubCreationDate? {
        return fromJson(strJson, ResPubCreationDate::class.java)
    }

    /**
     * The path keeps its trailing slash as written.
     */
    override fun getPath(): String = "/verification/publish/creationdate/"

    override fun getSimpleConverter(): BaseProtocol<MdlsRequest, ResPubCreationDate>.SimpleConverter<Any, Any>? = null

    class ResPubCreationDate(
    ): MdlsResponse<ResPubCreationDate.CreationDate>() {
        /**
         * authCreatDt stays the raw string with no date parsing here; it is null when the key is
         * absent.
         */
        data class CreationDate(
            @SerializedName("authCreatDt") val authCreatDt: String?
        )
    }
}
