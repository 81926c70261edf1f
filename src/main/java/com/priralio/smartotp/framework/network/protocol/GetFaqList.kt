/*
 * Describes the call that fetches the FAQ list. Paging values go in the request, and the list of
 * Faq entries comes back in the reply. No SimpleConverter is supplied.
 */
package com.priralio.smartotp.framework.network.protocol

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.vo.setting.Faq

class GetFaqList : BaseRPProtocol<GetFaqList.ReqGetFaqList, GetFaqList.ResGetFaqList>() {

    private val faqListPath = "/user/getFaqList"

    override fun getPath(): String {
        return faqListPath
    }

    override fun Gson.fromJsonToResult(strJson: String): ResGetFaqList? {
        return fromJson(strJson, ResGetFaqList::class.java)
    }

    override fun getSimpleConverter(): SimpleConverter<ReqGetFaqList, ResGetFaqList>? {
        return null
    }

    /**
     * By default this asks for page "1" with "500" entries, both sent as strings. The base Request
     * fields are empty.
     */
    @Keep
    class ReqGetFaqList(
        @SerializedName("pageNum")val pageNum: String = "1",
        @SerializedName("pageCnt")val pageCnt: String = "500"
    ) : Request("", "", ""){
    }

    /**
     * faqList stays null when the reply has no faqList key, so callers must handle null as well as
     * an empty list.
     */
    @Keep
    class ResGetFaqList(
        @SerializedName("faqList") val faqList: ArrayList<Faq>? = null
    ) : Response() {
    }
}
