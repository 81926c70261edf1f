/*
 * Defines the request, response and parsing for the QR check-in terms call at /qr/v2/get/terms. A
 * Request goes through the converter, Gson parses the reply into Response, and convertResult then
 * reorders the terms in place so that necessary ones come first.
 */
package com.priralio.smartotp.framework.network.protocol.qrcheckin

import android.content.Context

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.vas.BaseVasJSONProtocol

import java.util.Locale

class GetQRCheckInTerms : BaseVasJSONProtocol<GetQRCheckInTerms.Request, GetQRCheckInTerms.Response>() {

    /**
     * Unlike GetQRVisitTxt, os and appVersion come from the caller and are serialized under these
     * keys.
     */
    class Request (
        appUserId: String,
        appUserPartIdx: String,
        @SerializedName("os") val os: String,
        @SerializedName("appVersion") val appVersion: String
    ) : com.priralio.smartotp.framework.network.protocol.Request(appUserId, appUserPartIdx, "")

    /**
     * A null contents array leaves this null, and convertResult then skips sorting.
     */
    class Response(@SerializedName("contents") val contents: ArrayList<Contents>?) : com.priralio.smartotp.framework.network.protocol.Response()

    data class Contents(
        @SerializedName("termNumber") val termNumber: Int?,
        @SerializedName("termType") val termType: String?,
        @SerializedName("termTitle") val termTitle: String?,
        @SerializedName("termContents") val termContents: String?,
        @SerializedName("termVersion") val termVersion: String?,
        @SerializedName("termNecessary") val termNecessary: String?,
        @SerializedName("reAgreeYn") val reAgreeYn: String?,
        @SerializedName("termAgreeYn") val termAgreeYn: String?)

    // 오직 동의인지 재동의(업데이트)인지 구분하는 정보가 필요할 때 사용됩니다.
    enum class ProcessType {
        REAGREE,      //재동의
        ONLY_AGREE    //동의
    }

    override fun getPath(): String = "/qr/v2/get/terms"

    override fun getSimpleConverter(): BaseProtocol<Request, Response>.SimpleConverter<Any, Any>? = object : SimpleConverter<Any, Any>() {
            // Any input that is not a Request yields null rather than throwing.
            override suspend fun Any.convertRequest(
                context: Context
            ): Request? {
                return this as? Request
            }

            override suspend fun Response.convertResult(
                context: Context
            ): Any {
                // 필수 약관이 앞에 오도록 정렬
                this.contents?.let { contents ->
                    if (contents.size > 1) {
                        // Sorting descending on a Boolean key puts true first, and the sort is
                        // stable, so [N1, Y1, N2, Y2] becomes [Y1, Y2, N1, N2].
                        contents.sortByDescending {
                            // Uppercasing lets "y" match as well, and a null termNecessary counts
                            // as false.
                            it.termNecessary?.uppercase(Locale.KOREA) == "Y"
                        }
                    }
                }

                // Returns the same Response, with its list reordered in place.
                return this
            }
        }

    override fun Gson.fromJsonToResult(strJson: String): Response? {
        return fromJson(strJson, Response::class.java)
    }
}
