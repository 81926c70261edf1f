/*
 * Describes the QR check-in info call: it sends the user fields plus os, app version and refresh
 * flag, and reads back the token and refresh period. Gson parses the whole reply into the nested
 * Response type, and contents stays nullable. No simple converter is supplied.
 */
package com.priralio.smartotp.framework.network.protocol.qrcheckin

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.vas.BaseVasJSONProtocol

/**
 * Qr 체크인 정보조회
 *
 */
class PublishQRCheckInInfo : BaseVasJSONProtocol<PublishQRCheckInInfo.Request, PublishQRCheckInInfo.Response>() {

    override fun getPath(): String = "/qr/v2/publish/info"

    /**
     * Returning null means this protocol supplies no simple converter of its own.
     */
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
        return null
    }
    /**
     * Maps the entire JSON string onto the nested Response; Gson returns null for empty input, so
     * callers must handle a null result.
     */
    override fun Gson.fromJsonToResult(strJson: String): Response? {
        return fromJson(strJson, Response::class.java)
    }

    /**
     * qr 체크인 정보 조회(요청)
     */
    class Request(
        appUserId :String,
        appUserPartIdx :String,
        @SerializedName("os")
        val os: String,
        @SerializedName("appVersion")
        val appVersion:String,
        @SerializedName("refreshYn")
        val refreshYn: String
        ): com.priralio.smartotp.framework.network.protocol.Request(appUserId,appUserPartIdx,"")

    /**
     * qr 체크인 정보 조회(응답)
     */
    class Response(
        @SerializedName("contents")
        val contents : Contents?
    ): com.priralio.smartotp.framework.network.protocol.Response() {

          /**
           * Both fields are nullable, so readers must handle a missing token or refresh time even
           * though a default of 15 is declared.
           */
          data class Contents(
            /**
             *  QR 체크인 토큰
             */
            @SerializedName("token")
            val token : String?,
            /**
             *   QR 갱신 주기
             */
            @SerializedName("refreshTime")
            val refreshTime : Int? = 15
        )
    }
}
