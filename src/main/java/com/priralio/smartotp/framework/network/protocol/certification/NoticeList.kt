/*
 * Defines the certification protocol that fetches a paged notice list. ReqNoticeList passes the
 * caller's user id and part index to the base Request and adds search type, pageNum, pageCnt and
 * an optional month. Gson parses the reply into ResNoticeList, which holds a total count and a
 * list of certification contents.
 */
package com.priralio.smartotp.framework.network.protocol.certification

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.vo.certification.Certification
import java.util.ArrayList

class NoticeList : BaseCertProtocol<NoticeList.ReqNoticeList, NoticeList.ResNoticeList>() {

    class ReqNoticeList(
        appUserId: String,
        appUserPartIdx: String,
        @SerializedName("searchType") val searchType: String,
        @SerializedName("pageNum") val pageNum: String,
        @SerializedName("pageCnt") val pageCnt: String,
        @SerializedName("searchMonth") val searchMonth: String? = null
    ) : Request(appUserId, appUserPartIdx, "")

    data class ResNoticeList(
        @SerializedName("totalCnt") val totalCnt: String,
        @SerializedName("contentList") val contentList: ArrayList<Certification.CertContent>
    ) : Response()

    /**
     * The Gson instance is the receiver, so whoever calls this hook chooses it.
     */
    override fun Gson.fromJsonToResult(strJson: String): ResNoticeList? {
        return fromJson(strJson, ResNoticeList::class.java)
    }

    override fun getPath(): String {
        return "/app/certificate/reqNoticeList"
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
