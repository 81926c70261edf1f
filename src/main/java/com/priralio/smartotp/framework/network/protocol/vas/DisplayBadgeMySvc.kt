/*
 * Asks the server whether the MyIno badge popup should be shown. The plain Request goes unchanged
 * to the dispBadgeMySvc path, and Gson parses the reply into ResDisplayBadgeMySvc, whose
 * DispBadgeMySvcVO carries one dispBadgeYn flag.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

/**
 * MyIno 배지 팝업규칙표시 확인
 */
class DisplayBadgeMySvc : BaseVasJSONProtocol<Request, DisplayBadgeMySvc.ResDisplayBadgeMySvc>() {

    override fun Gson.fromJsonToResult(strJson: String): ResDisplayBadgeMySvc? =
        fromJson(strJson, ResDisplayBadgeMySvc::class.java)

    override fun getPath(): String = "/v2/user/service/dispBadgeMySvc"

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null


    data class ResDisplayBadgeMySvc(
        @SerializedName("contents")
        val contents: DispBadgeMySvcVO?
    ) : Response()


    /**
     * dispBadgeYn is kept as a nullable string, so callers compare its text themselves rather than
     * receiving a boolean.
     */
    data class DispBadgeMySvcVO(
        /* 배지 팝업 표시 여부 */
        @SerializedName("dispBadgeYn")
        val dispBadgeYn: String?
    )
}
