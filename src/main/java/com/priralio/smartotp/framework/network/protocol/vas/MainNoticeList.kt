/*
 * Defines the notice-list call on the base VAS JSON protocol. It supplies the endpoint path, sends
 * the plain Request, parses the reply with Gson into a response holding a nullable list of notice
 * contents, and declares no simple converter.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.vo.auth.AuthMainItem

/**
 * 공지사항 조회
 * */
class MainNoticeList : BaseVasJSONProtocol<Request, MainNoticeList.ResMainNoticeList>(){
    override fun Gson.fromJsonToResult(
        strJson: String
    ): ResMainNoticeList? {
        return fromJson<ResMainNoticeList>(strJson, ResMainNoticeList::class.java)
    }

    override fun getPath(): String {
        return "/v3/banner/notice/info"
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
        return null
    }

    /**
     * contents defaults to null, so a reply without that key yields null contents rather than an
     * empty list.
     */
    class ResMainNoticeList(
        @SerializedName("contents")      val contents: List<AuthMainItem.NoticeContents>? = null,
        ) : Response()
}
