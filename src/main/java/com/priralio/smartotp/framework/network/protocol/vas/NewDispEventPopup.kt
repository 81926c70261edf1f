package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

/**
 * 이벤트 팝업 조회
 */
class NewDispEventPopup :
    BaseVasJSONProtocol<NewDispEventPopup.ReqNewDisplayEventPopup, NewDispEventPopup.ResNewDisplayEventPopup>() {
    override fun Gson.fromJsonToResult(
        strJson: String
    ): ResNewDisplayEventPopup? {
        // Gson returns null for an empty body, so callers must handle a null result.
        return fromJson<ResNewDisplayEventPopup>(strJson, ResNewDisplayEventPopup::class.java)
    }

    override fun getPath(): String {
        return "/v2/event/newDispEventPopup"
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
        return null
    }

    /**
     * dispPosition is serialized alongside the fields the Request base class sends.
     */
    class ReqNewDisplayEventPopup(
        appUserId: String,
        appUserPartIdx: String,
        @SerializedName("dispPosition") val dispPosition: String,
    ) : Request(appUserId, appUserPartIdx, "")

    /**
     * contents is null when the server omits it; check before reading the popup fields.
     */
    class ResNewDisplayEventPopup(
        @SerializedName("contents") val contents: DispEventPopVO?,
    ) : Response()

    /**
     * Every field is nullable and dispEventPopupYn is a String flag, so compare it as text after a
     * null check.
     */
    data class DispEventPopVO(
        @SerializedName("dispEventPopupYn") val dispEventPopupYn: String?,
        @SerializedName("eventSeq") val eventSeq: String?,
        @SerializedName("dispLevel") val dispLevel: String?
    )

    /*
@설명: 이벤트 팝업 조회
@변수설명:
    - appUserId: 아이디
    - appUserPartIdx: 파트 인덱스
    - dispPosition: 디스플레이 위치
    - dispEventPopupYn: 이벤트 팝업 노출 여부
    - eventSeq: 이벤트 내부 번호
    - dispLevel: 디스플레이 레벨
    - contents: 디스플레이 이벤트 팝업 정보
 */

}
