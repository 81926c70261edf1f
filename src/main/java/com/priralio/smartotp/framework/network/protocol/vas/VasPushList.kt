/*
 * Defines one JSON call that fetches a list of push entries. The request carries the user
 * identifiers and a period string, getPath names the endpoint, and Gson parses the reply into
 * ResVasPushList, whose contents hold ResVasPushListItem entries. The base protocol class drives
 * the call, and this class supplies only the types, path and parser.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

// VAS 푸시 목록 조회
class VasPushList : BaseVasJSONProtocol<VasPushList.ReqVasPushList, VasPushList.ResVasPushList>() {

  /**
   * User ids are passed to Request unchanged, deviceId is always sent blank, and the period string
   * is not checked here.
   */
  class ReqVasPushList (
    appUserId: String,
    appUserPartIdx: String,
    @SerializedName("vasPushListPeriod") val vasPushListPeriod: String,
  ) : Request (
    appUserId = appUserId,
    appUserPartIdx = appUserPartIdx,
    deviceId = "",
  )

  /**
   * contents is null when the reply has no contents key, so readers must handle null as well as an
   * empty list.
   */
  class ResVasPushList (
    @SerializedName("contents") val contents: List<ResVasPushListItem>?
  ) : Response()

  override fun getPath(): String {
    return "/v2/push/vasPushList"
  }

  /**
   * Parses the whole body with Gson, and an empty body yields null rather than an object.
   */
  override fun Gson.fromJsonToResult(strJson: String): ResVasPushList? {
    return this.fromJson(strJson, ResVasPushList::class.java)
  }

  /**
   * No simple converter is supplied for this call.
   */
  override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
    return null
  }

  /**
   * Every field is a nullable string, the times and badge flag included, so parsing them and
   * handling missing keys is left to the caller.
   */
  data class ResVasPushListItem(
    @SerializedName("pushType") val pushType: String?,             // Push Type
    @SerializedName("eventSeq") val eventSeq: String?,             // 이벤트 시퀀스번호
    @SerializedName("vasCd") val vasCd: String?,                   // Vas 코드
    @SerializedName("pushTitle") val pushTitle: String?,           // Push 제목
    @SerializedName("pushAppLink") val pushAppLink: String?,       // Push App 링크
    @SerializedName("pushVasLinkUrl") val pushVasLinkUrl: String?, // Push Vas 링크 URL
    @SerializedName("parameters") val parameters: String?,         // 파라미터
    @SerializedName("vasIconUrl") val vasIconUrl: String?,         // Vas 아이콘 URL
    @SerializedName("pushSendTime") val pushSendTime: String?,     // Push 발송 시간
    @SerializedName("eventEndTime") val eventEndTime: String?,     // 이벤트 종료 시간
    @SerializedName("displayBadgeYn") val displayBadgeYn: String?  // 뱃지 노출 여부
  )
}
