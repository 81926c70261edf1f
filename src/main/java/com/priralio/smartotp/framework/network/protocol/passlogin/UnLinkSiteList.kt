/*
 * Requests one page from the site/usable endpoint and parses its JSON reply with Gson into a page
 * number, a page count and a PassLogin.Sites list; the overrides hand the base protocol its path
 * and parser.
 */
package com.priralio.smartotp.framework.network.protocol.passlogin

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.vo.passlogin.PassLogin

class UnLinkSiteList: BasePassLoginProtocol<UnLinkSiteList.ReqUnLinkedSiteList, UnLinkSiteList.ResUnLinkSiteList>() {

    override fun getPath():String {
        return "/login/passlogin/app/site/usable"
    }

    override fun getSimpleConverter(): BaseProtocol<ReqUnLinkedSiteList, ResUnLinkSiteList>.SimpleConverter<Any, Any>? {
        return null
    }

    override fun Gson.fromJsonToResult(strJson:String): ResUnLinkSiteList? {
        return fromJson<ResUnLinkSiteList>(strJson, ResUnLinkSiteList::class.java)
    }

    /**
     * pageSize comes after the defaulted pageNo, so a first-page call passes it by name, e.g.
     * pageSize = "20"; both values are sent as strings.
     */
    class ReqUnLinkedSiteList(appUserId: String, appUserPartIdx: String,
                              @SerializedName("pageNo") val pageNo: String = "1",
                              @SerializedName("pageSize") val pageSize: String):
        Request(appUserId, appUserPartIdx, "")

    /**
     * All properties default to null, so Kotlin adds a no-argument constructor, and any key
     * missing from the reply stays null.
     */
    data class ResUnLinkSiteList(
        @SerializedName("pageNo") val pageNo: String? = null,
        @SerializedName("pageCnt") val pageCnt: String? = null,
        @SerializedName("sites") val sites: ArrayList<PassLogin.Sites>? = null) : Response() {}
}
