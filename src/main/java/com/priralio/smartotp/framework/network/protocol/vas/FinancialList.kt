/*
 * Defines the financial banner list call. A plain Request goes to /v3/banner/financial/list, and
 * Gson turns the JSON reply into ResFinancialList, which holds a list of FinancialData entries
 * that each carry a title and a link.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class FinancialList: BaseVasJSONProtocol<Request, FinancialList.ResFinancialList>() {
    override fun getPath(): String = "/v3/banner/financial/list"

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
        return null
    }

    override fun Gson.fromJsonToResult(strJson: String): ResFinancialList? {
        return fromJson(strJson, ResFinancialList::class.java)
    }

    /**
     * The contents list is nullable, so a reply without "contents" gives null rather than an empty
     * list.
     */
    class ResFinancialList(
        @SerializedName("contents")
        val contents: List<FinancialData>?
    ) : Response()

    /**
     * Every field is nullable and defaults to null. finTitle is a var, so it can be changed after
     * parsing, and that change also alters the equals and hashCode results of the data class.
     */
    data class FinancialData(
        @SerializedName("idx")
        val idx: String? = null,
        @SerializedName("vasCd")
        val vasCd: String? = null,
        @SerializedName("finTitle")
        var finTitle: String? = null,
        @SerializedName("linkType")
        val linkType: String? = null,
        @SerializedName("linkUrl")
        val linkUrl: String? = null
    )

}
