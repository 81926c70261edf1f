/*
 * Defines the request and response shapes for fetching login terms, the endpoint path, and how a
 * JSON body becomes a ResGetTerms through Gson. The converter passes the incoming object through
 * only when it is a ReqGetTerms. On the way out, it reorders the parsed term list in place and
 * returns the same response object.
 */
package com.priralio.smartotp.framework.network.protocol.passlogin

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import java.util.Locale

class GetPassLoginTerms() : BasePassLoginProtocol<GetPassLoginTerms.ReqGetTerms, GetPassLoginTerms.ResGetTerms>() {

    class ReqGetTerms(@SerializedName("searchType") val searchType: String? = null, appUserId: String = "", appUserPartIdx: String = "", deviceId: String = "") :
        Request(appUserId, appUserPartIdx, deviceId) {
        /**
         * A fixed value that is serialized with every request; callers cannot set it.
         */
        @SerializedName("os")
        val os = "A"
    }

    data class ResGetTerms(
        @SerializedName("certTerms") val certTerms : ArrayList<LoginTerm>? = null
    ) : Response()

    data class LoginTerm(
        @SerializedName("seq") val seq : String? = null,
        @SerializedName("version") val version : String? = null,
        @SerializedName("title") val title : String? = null,
        @SerializedName("content") val content : String? = null,
        @SerializedName("type") val type : String? = null,
        @SerializedName("necessary") val necessary : String? = null,
        @SerializedName("checkBoxNecessary") val checkBoxNecessary : String? = null,
        @SerializedName("agreeYn") val agreeYn : String? = null
    )

    override fun getPath(): String {
        return "/login/passlogin/app/getTerms"
    }

    override fun Gson.fromJsonToResult(strJson: String): ResGetTerms? {
        return fromJson(strJson, ResGetTerms::class.java)
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
        return object : SimpleConverter<Any, Any>() {
            override suspend fun Any.convertRequest(context: Context): ReqGetTerms? {
                // Any other type gives null rather than throwing a cast exception.
                return this as? ReqGetTerms
            }

            override suspend fun ResGetTerms.convertResult(context: Context): Any? {
                // Terms marked as necessary ("Y") come first
                if (certTerms != null && certTerms.size > 1) {
                    certTerms.sortByDescending {
                        // Sorting a Boolean in descending order puts true first, and the sort is
                        // stable: [N a, Y b, y c] becomes [b, c, a]. Lowercase y matches after
                        // uppercasing, and a null value sorts with N.
                        it.necessary?.uppercase(Locale.KOREA) == "Y"
                    }
                }
                return this
            }
        }
    }
}
