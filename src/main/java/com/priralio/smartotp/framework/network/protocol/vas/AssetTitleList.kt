/*
 * Describes the VAS call that fetches one banner title entry: the path is added to the VAS host
 * and sub-path by getURL, the body goes out as UTF-8 JSON, and the reply's "contents" object
 * becomes an AssetTitle.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class AssetTitleList : BaseVasJSONProtocol<Request, AssetTitleList.ResAssetTitle>() {

    /**
     * Here contents is a single object rather than a list, and it is null when the key is absent.
     */
    class ResAssetTitle(
            @SerializedName("contents") val contents: AssetTitle?
    ) : Response()

    override fun getPath(): String {
        return "/v3/banner/assets/title"
    }

    override fun Gson.fromJsonToResult(strJson: String): ResAssetTitle? {
        return fromJson(strJson, ResAssetTitle::class.java)
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
