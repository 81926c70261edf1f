/*
 * Common JSON reply envelope: contents holds the call-specific payload, and resultCd and resultMsg
 * fill the IProtocolResponse status and description.
 */
package com.priralio.smartotp.framework.network.protocol.mdls

import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.IProtocolResponse
import okhttp3.Cookie
import okhttp3.Headers

open class MdlsResponse<CONTENTS>(
    @SerializedName("contents")
    val contents: CONTENTS? = null
): IProtocolResponse {

    @SerializedName("resultCd")
    override var statusCode: String? = null

    @SerializedName("resultMsg")
    override var description: String? = null

    /**
     * headers and cookies have no SerializedName, so Gson matches them only by these field names.
     */
    override var headers: Headers? = null

    override var cookies: List<Cookie>? = null

}
