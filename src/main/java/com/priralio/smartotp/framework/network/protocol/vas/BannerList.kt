/*
 * Describes the VAS call that reads banners from the v2 user banner path. Unlike the asset calls,
 * it sends its own request type. That type adds OS and app version fields to a Request built with
 * three empty strings. The reply holds a list of VasBannerInfo entries.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class BannerList : BaseVasJSONProtocol<BannerList.ReqBannerList, BannerList.ResBannerList>() {

    class ReqBannerList : Request("", "", "") {
        /**
         * Every request carries the fixed value "A" in this field.
         */
        @SerializedName("os")
        val os: String = "A"

        /**
         * Sent as a fixed literal in every request.
         */
        @SerializedName("appVersion")
        val appVersion: String = "06.21.01"
    }

    class ResBannerList(
            @SerializedName("contents") val contents: List<VasBannerInfo>?
    ) : Response()

    /**
     * Every field defaults to null, so a missing key leaves it null. Gson maps the untyped
     * parameters values to strings, doubles, booleans, lists or nested maps.
     */
    data class VasBannerInfo (
        @SerializedName("idx") val idx: String? = null,
        @SerializedName("bannerType") val bannerType: String? = null,
        @SerializedName("bannerUrl") val bannerUrl: String? = null,
        @SerializedName("vasCd") val vasCd: String? = null,
        @SerializedName("vasLinkUrl") val vasLinkUrl: String? = null,
        @SerializedName("vasToken") val vasToken: String? = null,
        @SerializedName("parameters") val parameters: Map<String, Any>? = null,
        @SerializedName("noticeSeq") val noticeSeq: String? = null,
    )

    override fun getPath(): String {
        return "/v2/user/banner/list"
    }

    override fun Gson.fromJsonToResult(strJson: String): BannerList.ResBannerList? {
        return fromJson(strJson, BannerList.ResBannerList::class.java)
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
