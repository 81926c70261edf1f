/*
 * Describes the call that stores the user's QR check-in terms choices: the request carries os, app
 * version, a request terms type and one entry per term. The reply is parsed into the shared base
 * Response type, so only its common fields are read. No simple converter is supplied.
 */
package com.priralio.smartotp.framework.network.protocol.qrcheckin

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.network.protocol.vas.BaseVasJSONProtocol

/**
 * QR 체크인 약관 동의 항목 설정
 *
 */
class SetQRCheckInTerms : BaseVasJSONProtocol<SetQRCheckInTerms.Request, Response>() {

    override fun getPath(): String = "/qr/v2/set/terms"

    /**
     * Returning null means this protocol supplies no simple converter.
     */
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
        return null
    }

    /**
     * Parses into the imported shared Response class, not a nested type, because this call returns
     * no extra payload.
     */
    override fun Gson.fromJsonToResult(strJson: String): Response? {
        return fromJson(strJson, Response::class.java)
    }

    /**
     * qr 체크인 약관 동의 정보 설정(요청)
     */
    class Request(
        appUserId :String,
        appUserPartIdx :String,
        @SerializedName("os")
        val os: String,
        @SerializedName("appVersion")
        val appVersion:String,
        @SerializedName("reqTermsType")
        val reqTermsType:String,
        /**
         *  약관 리스트
         */
        @SerializedName("termsList")
        val termsList:List<QRCheckInTermsAgree>
    ): com.priralio.smartotp.framework.network.protocol.Request(appUserId,appUserPartIdx,"")

    /**
     * Describes one term's agreement state. Every field is nullable, and a Gson instance in its
     * default setup leaves null fields out of the JSON it writes.
     */
    data class QRCheckInTermsAgree(
        @SerializedName("termNumber")
        val termNumber   : Int?,
        @SerializedName("termType")
        val termType     : String?,
        @SerializedName("termVersion")
        val termVersion  : String?,
        @SerializedName("termNecessary")
        val termNecessary: String?,
        @SerializedName("termAgreeYn")
        val termAgreeYn  : String?
    )
}
