/*
 * Fetches the card benefits banner list for one banner type. Along with the user ids and
 * bannerType, each ReqCardBannerList also serializes fixed os and appVersion fields. Gson parses
 * the reply into ResCardBannerList, which holds a list of CardBanner.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.vo.auth.CardBanner

/**
 * 카드 혜택 배너 목록 조회
 */
class CardBannerList : BaseVasJSONProtocol<CardBannerList.ReqCardBannerList, CardBannerList.ResCardBannerList>() {

    override fun Gson.fromJsonToResult(strJson: String): ResCardBannerList? =
        fromJson(strJson, ResCardBannerList::class.java)

    override fun getPath(): String = "/v3/banner/card/list"

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null


    class ReqCardBannerList(
        appUserId: String,
        appUserPartIdx: String,

        @SerializedName("bannerType")
        val bannerType: String

    ) : Request(appUserId, appUserPartIdx, "") {

        // A:안드로이드
        @SerializedName("os")
        private val os: String = "A"

        @SerializedName("appVersion")
        private val appVersion: String = "06.21.01"

    }


    class ResCardBannerList(
        @SerializedName("contents")
        val contents: List<CardBanner>?

    ) : Response()
}
