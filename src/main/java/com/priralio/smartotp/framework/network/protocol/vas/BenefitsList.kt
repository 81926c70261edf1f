/*
 * Fetches the benefits banner list. A ReqBenefitsList with the user ids and a banner type goes to
 * the v3 benefits list path, and Gson parses the reply into ResBenefitsList, whose contents hold
 * AuthMainItem.BenefitsBanner entries.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.vo.auth.AuthMainItem

/**
 * 혜택 배너 목록 조회
 */
class BenefitsList : BaseVasJSONProtocol<BenefitsList.ReqBenefitsList, BenefitsList.ResBenefitsList>() {

    /**
     * Maps the whole response string onto ResBenefitsList. The declared result is nullable, so
     * callers must handle a missing body.
     */
    override fun Gson.fromJsonToResult(strJson: String): ResBenefitsList? =
        fromJson(strJson, ResBenefitsList::class.java)

    override fun getPath(): String = "/v3/banner/benefits/list"

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null


    class ReqBenefitsList(
        appUserId: String,
        appUserPartIdx: String,

        @SerializedName("bannerType")
        val bannerType: String

    ) : Request(appUserId, appUserPartIdx, "")


    class ResBenefitsList(

        @SerializedName("contents")
        var contents: List<AuthMainItem.BenefitsBanner>? = null

    ) : Response()
}
