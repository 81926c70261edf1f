/*
 * Requests the terms for one external service and hands back the list reordered. The request
 * carries the service id and term type, and getPath gives the endpoint. Gson parses the JSON reply
 * into a response holding a list of term records. The converter's convertResult then sorts that
 * list in place before the result reaches the caller.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.ExternalTermType
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import java.util.Locale

class GetExternalSvcTerms : BaseVasProtocol<GetExternalSvcTerms.ReqGetExternalSvcTerms, GetExternalSvcTerms.ResGetExternalSvcTerms>() {
    /**
     * The request side only casts its input to the request type, so input of any other type yields
     * null.
     */
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
            return object : BaseProtocol<ReqGetExternalSvcTerms, ResGetExternalSvcTerms>.SimpleConverter<Any, Any>() {
                override suspend fun Any.convertRequest(context: Context): ReqGetExternalSvcTerms? = this as? ReqGetExternalSvcTerms
                override suspend fun ResGetExternalSvcTerms.convertResult(
                    context: Context
                ): Any {
                    // A null list or a list of at most one item skips sorting; sortBy is stable,
                    // so terms of equal rank keep the server's order.
                    externalServiceTerm?.run {
                        if(size > 1) {
                            // Active terms first (required before optional), withdrawn terms last
                            sortBy {
                                // Ranks are -2 for active required, -1 for active optional, 1 for
                                // withdrawn required and 2 for withdrawn optional, where a null
                                // flag counts as not "Y"; for example [withdrawn optional, active
                                // optional, active required] becomes [active required, active
                                // optional, withdrawn optional].
                                val withdrawYn = it.withdrawYn?.uppercase(Locale.KOREA)
                                val necessary = it.necessary?.uppercase(Locale.KOREA)
                                return@sortBy when {
                                    withdrawYn != "Y" && necessary == "Y" -> -2
                                    withdrawYn != "Y" -> -1
                                    necessary == "Y" -> 1
                                    else -> 2
                                }
                            }
                        }
                    }
                    // The same response object is returned, with its list now reordered.
                    return this
                }
            }
        }


    override fun Gson.fromJsonToResult(strJson: String): ResGetExternalSvcTerms? = fromJson(strJson, ResGetExternalSvcTerms::class.java)
    override fun getPath(): String = "/user/getExternalSvcTerms"

    /**
     * The user id fields default to empty strings, and the third base argument is always passed as
     * an empty string.
     */
    class ReqGetExternalSvcTerms(appUserId: String = "", appUserPartIdx: String = "",
                                 @SerializedName("externalSvcId") val externalSvcId: String,
                                 @SerializedName("type") val type: ExternalTermType,): Request(appUserId, appUserPartIdx, ""){}

    data class VasTerm(
        @SerializedName("seq")
        val seq: String? = null,
        @SerializedName("version")
        val version: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("content")
        val content: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("necessary")
        val necessary: String? = null,
        @SerializedName("withdrawYn")
        val withdrawYn: String? = null,
        @SerializedName("reAgreeYn")
        val reAgreeYn: String? = null,
        @SerializedName("userAgreeYn")
        val userAgreeYn: String? = null
    )

    /**
     * The JSON key "appTerms" fills this list; if the key is absent it stays null, and
     * convertResult leaves it untouched.
     */
    class ResGetExternalSvcTerms(@SerializedName("appTerms") val externalServiceTerm: ArrayList<VasTerm>? = null): Response() {
    }
}
