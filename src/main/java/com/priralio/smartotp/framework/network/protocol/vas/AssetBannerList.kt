/*
 * Describes the VAS call that fetches a list of card banners: getPath supplies the path that
 * getURL adds to the VAS host and sub-path, and Gson parses the reply.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.vo.auth.CardBanner

class AssetBannerList : BaseVasJSONProtocol<Request, AssetBannerList.ResAssetBannerList>() {

    /**
     * Gson fills contents from the "contents" key, and it stays null when the reply lacks that
     * key.
     */
    class ResAssetBannerList(
            @SerializedName("contents") val contents: List<CardBanner>?
    ) : Response()

    override fun getPath(): String {
        return "/v3/banner/assets/list"
    }

    override fun Gson.fromJsonToResult(strJson: String): ResAssetBannerList? {
        return fromJson(strJson, ResAssetBannerList::class.java)
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
