/*
 * Defines the request and response for the VAS terms popup-type endpoint. The request carries
 * vasCd and reqType on top of the common Request fields. Gson parses the reply into a nullable
 * contents object that holds the termsPopupType string.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class VasTermsPopupType : BaseVasJSONProtocol<VasTermsPopupType.ReqVasTermsPopupType, VasTermsPopupType.ResVasTermsPopupType>() {

    /**
     * Endpoint path handed to the parent protocol, which owns URL building.
     */
    override fun getPath(): String = "/v3/terms/service/popupType"
    override fun getSimpleConverter(): SimpleConverter<*, *>? = null

    /**
     * Gson leaves contents null when the key is missing from the body, and does the same for
     * termsPopupType. Callers must null-check both levels.
     */
    override fun Gson.fromJsonToResult(strJson: String): ResVasTermsPopupType? {
        return fromJson(strJson, ResVasTermsPopupType::class.java)
    }

    /**
     * The third Request argument is always an empty string. Only vasCd and reqType add data, under
     * their own JSON keys.
     */
    class ReqVasTermsPopupType(appUserId: String, appUserPartIdx: String, vasCd: String, reqType: String): Request(appUserId, appUserPartIdx, "") {

        @SerializedName("vasCd") val vasCd: String = vasCd
        @SerializedName("reqType") val reqType: String = reqType
    }

    class ResVasTermsPopupType(@SerializedName("contents") val contents: VasTermsPopupTypeVO?): Response() {

        data class VasTermsPopupTypeVO(@SerializedName("termsPopupType") val termsPopupType: String?)
    }
}
