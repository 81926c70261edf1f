/*
 * Requests the certificate terms list from the terms endpoint and parses the reply with Gson into
 * a nullable list of CertTerm entries. The request carries searchType, the base Request fields and
 * a fixed os value. The converter passes through only ReqGetCertTerms inputs and reorders the
 * returned terms so that necessary ones lead, before handing back the same response.
 */
package com.priralio.smartotp.framework.network.protocol.certification

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import java.util.Locale

class GetCertTerms : BaseCertProtocol<GetCertTerms.ReqGetCertTerms, GetCertTerms.ResGetCertTerms>() {
    override fun getPath(): String = "/app/certificate/getTerms"

    class ReqGetCertTerms(@SerializedName("searchType") val searchType: String,
                          appUserId: String = "", appUserPartIdx: String = "",
                          deviceId: String = ""):
        Request(appUserId, appUserPartIdx, deviceId) {
        /**
         * Not a constructor parameter, so every request sends "A" whatever the caller passes.
         */
        @SerializedName("os")
        val os: String = "A"
    }

    class ResGetCertTerms(@SerializedName("certTerms") val certTerms: ArrayList<CertTerm>? = null):
        Response()

    /**
     * Every field is a nullable string; necessary is the flag that convertResult compares against
     * "Y".
     */
    data class CertTerm(@SerializedName("seq") val seq: String? = null,
                         @SerializedName("version") val version: String? = null,
                         @SerializedName("title") val title: String? = null,
                         @SerializedName("content") val content: String? = null,
                         @SerializedName("type") val type: String? = null,
                         @SerializedName("necessary") val necessary: String? = null,
                         @SerializedName("checkBoxNecessary") val checkBoxNecessary: String? = null,
                         @SerializedName("agree_yn") val agreeYn: String? = null)

    override fun Gson.fromJsonToResult(strJson: String): ResGetCertTerms? = fromJson(strJson, ResGetCertTerms::class.java)

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
        return object : SimpleConverter<Any, Any>() {
            override suspend fun Any.convertRequest(context: Context): ReqGetCertTerms? {
                // Any other input type gives null rather than failing on a cast.
                return if (this is ReqGetCertTerms) this else null
            }

            override suspend fun ResGetCertTerms.convertResult(context: Context): Any? {
                val certTerms = certTerms
                // Lists of zero or one entry are left alone. The sort is stable, and "y" counts as
                // "Y" after uppercasing, so [N-a, Y-b, N-c, Y-d] becomes [Y-b, Y-d, N-a, N-c],
                // with order kept inside each group.
                if(certTerms != null && certTerms.size > 1) {
                    // Terms marked as necessary ("Y") come first
                    certTerms.sortByDescending { it.necessary?.uppercase(Locale.KOREA) == "Y" }
                }
                // The same response object comes back, with its list reordered in place.
                return this
            }
        }
    }
}
