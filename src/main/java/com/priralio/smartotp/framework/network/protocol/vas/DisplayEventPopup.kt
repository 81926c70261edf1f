/*
 * Asks whether the MyIno event popup should be shown. The plain Request goes to the dispEventPopup
 * path, and Gson parses the reply into ResDisplayEventPopup. The class is marked deprecated, and
 * its DispEventPopVO carries the display flag, the event sequence and the period display format.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

/**
 * MyIno 이벤트팝업 표시 확인
 */
@Deprecated("")
class DisplayEventPopup : BaseVasJSONProtocol<Request, DisplayEventPopup.ResDisplayEventPopup>() {

    override fun Gson.fromJsonToResult(strJson: String): ResDisplayEventPopup? =
        fromJson(strJson, ResDisplayEventPopup::class.java)

    override fun getPath(): String = "/v2/event/dispEventPopup"

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null


    class ResDisplayEventPopup(
        @SerializedName("contents")
        val contents: DispEventPopVO?
    ) : Response()


    /**
     * Every field is a nullable String, so a reply missing any key still parses, and callers must
     * check each field before use.
     */
    data class DispEventPopVO(
        // 이벤트 팝업 표시여부
        @SerializedName("dispEventPopupYn")
        val dispEventPopupYn: String?,

        // 이벤트 순번
        @SerializedName("eventSeq")
        val eventSeq: String?,

        // 이벤트 기간정보 노출포맷
        @SerializedName("dispLevel")
        val dispLevel: String?
    )
}
