/*
 * Looks up the bottom bar banner for one selected card. ReqCardBannerInfo sends the user ids plus
 * vasCd, cardType and cardSeq to the card info path. Gson then turns the reply into
 * ResCardBannerInfo, which holds a single CardBanner rather than a list.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.vo.auth.CardBanner

/**
 * 카드 선택 바텀바 조회
 */
class CardBannerInfo : BaseVasJSONProtocol<CardBannerInfo.ReqCardBannerInfo, CardBannerInfo.ResCardBannerInfo>() {

    override fun Gson.fromJsonToResult(strJson: String): ResCardBannerInfo? =
        fromJson(strJson, ResCardBannerInfo::class.java)

    override fun getPath(): String = "/v3/banner/card/info"

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null


    class ReqCardBannerInfo(
        appUserId: String,
        appUserPartIdx: String,

        @SerializedName("vasCd")
        val vasCd: String,

        @SerializedName("cardType")
        val cardType: String,

        // 선택 카드 코드 값
        @SerializedName("cardSeq")
        val cardSeq: String

    ) : Request(appUserId, appUserPartIdx, "")


    /**
     * contents is null whenever the reply has no contents field, so callers check it before
     * reading the banner.
     */
    class ResCardBannerInfo(
        @SerializedName("contents")
        val contents: CardBanner? = null

    ) : Response()
}
