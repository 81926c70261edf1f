/*
 * Requests one page of the user's linked sites from the passlogin site-link path and turns the
 * JSON reply into ResLinkSiteList. The base protocol gets the request and result types as type
 * arguments. This class supplies only the path, a null simple converter and the Gson parsing step.
 */
package com.priralio.smartotp.framework.network.protocol.passlogin

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import java.util.ArrayList

class LinkSiteList: BasePassLoginProtocol<LinkSiteList.ReqLinkedSiteList, LinkSiteList.ResLinkSiteList>() {


    override fun getPath(): String {
        return "/login/passlogin/app/site/link"
    }

    override fun getSimpleConverter(): SimpleConverter <*, *>? {
        return null
    }



    /**
     * Parses the reply with Gson straight into ResLinkSiteList, and any field missing from the
     * reply stays null through the constructor defaults.
     */
    override fun Gson.fromJsonToResult( strJson: String ):ResLinkSiteList? {
        return fromJson( strJson, ResLinkSiteList::class.java )
    }


    /**
     * 등록된 이용자 본인 사이트 리스트
     */
    class ReqLinkedSiteList (
        appUserId: String, appUserPartIdx: String,
        @SerializedName("pageNo"  ) val pageNo:String,
        @SerializedName("pageSize"  ) val pageSize:String

    ) : Request( appUserId, appUserPartIdx, "" )


    data class ResLinkSiteList (
        @SerializedName("pageNo"   ) val pageNo   : String?           = null,
        @SerializedName("pageCnt"   ) val pageCnt   : String?           = null,
        @SerializedName("sites" ) val sites : ArrayList<PassLogin.Sites>? = null
    ):Response()


}
