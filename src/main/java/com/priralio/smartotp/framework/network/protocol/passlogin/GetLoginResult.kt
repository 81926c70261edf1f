/*
 * Describes the pass-login call that fetches a page of login results: the base protocol is given
 * the path, a typed request with paging and search fields, and a Gson hook that parses reply JSON
 * into a count and a list.
 */
package com.priralio.smartotp.framework.network.protocol.passlogin

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.vo.passlogin.PassLogin

import java.util.ArrayList

class GetLoginResult :
    BasePassLoginProtocol<GetLoginResult.ReqGetLoginResultRequest, GetLoginResult.ResGetLoginResultResponse>() {
    override fun getPath() = "/login/passlogin/app/getLoginResult"

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null

    override fun Gson.fromJsonToResult(strJson: String) =
        this.fromJson(strJson, ResGetLoginResultResponse::class.java)

    /**
     * User id and part index go to the Request superclass with an empty third argument; paging
     * values travel as strings, and searchMonth may be left null.
     */
    class ReqGetLoginResultRequest(
        appUserId: String,
        appUserPartIdx: String,
        @SerializedName("searchType") val searchType: String,
        @SerializedName("pageNum") val pageNum: String,
        @SerializedName("pageCnt") val pageCnt: String,
        @SerializedName("searchMonth") val searchMonth: String? = null
    ) : Request(appUserId, appUserPartIdx, "")

    data class ResGetLoginResultResponse(
        @SerializedName("totalCnt") val totalCnt: String? = null,
        @SerializedName("passLoginList") val passLoginList: ArrayList<PassLogin.PassLoginList>?
    ) : Response()

}
