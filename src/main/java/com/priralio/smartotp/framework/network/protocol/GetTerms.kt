package com.priralio.smartotp.framework.network.protocol

import android.content.Context

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.util.Locale

/**
 * 약관 목록을 조회하는 서비스 호출
 *
 * @see ResGetTerms
 */
class GetTerms : BaseRPProtocol<Request, GetTerms.ResGetTerms>() {
    override fun getPath(): String = "/user/getTerms"

    /**
     * 요청은 Request 인 경우에만 그대로 넘기고, 결과의 약관 목록은 필수 약관이 앞에 오도록 정렬한다.
     */
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
        return object : SimpleConverter<Any, Any>() {
            override suspend fun Any.convertRequest(context: Context): Request? {
                // Any other input type yields null instead of throwing.
                return this as? Request
            }

            override suspend fun ResGetTerms.convertResult(
                context: Context
            ): Any? {
                with(appServiceTerms) {
                    // Boolean keys order false before true, so the descending sort puts terms with
                    // necessary "Y" first. The sort is stable, so each group keeps the order the
                    // server sent. A lowercase "y" also counts; a null value does not. Lists with
                    // zero or one term are skipped.
                    if (this != null && this.size > 1) this.sortByDescending { it.necessary?.uppercase(Locale.KOREA) == CHAR_YES }
                }
                // The same response object is returned, with its list reordered in place.
                return this
            }
        }
    }

    /**
     * JSON 문자열을 ResGetTerms 로 변환한다.
     */
    override fun Gson.fromJsonToResult(strJson: String): ResGetTerms? {
        // Malformed JSON makes Gson throw instead of returning null.
        return fromJson(strJson, ResGetTerms::class.java)
    }

    /** 결과 데이터 */
    class ResGetTerms(
        @SerializedName(value = "appTerms")
        val appServiceTerms: ArrayList<RPTerm>? = null
    ) : Response()

    /**
     * 약관 1개 정보
     */
    data class RPTerm(
        /** - seq (String) */
        @SerializedName(value = "seq")
        val seq: String? = null,
        /** - version (String) */
        @SerializedName(value = "version")
        val version: String? = null,
        /** - title (String) */
        @SerializedName(value = "title")
        val title: String? = null,
        /** - content (String) */
        @SerializedName(value = "content")
        val content: String? = null,
        /** - type (String) */
        @SerializedName(value = "type")
        val type: String? = null,
        /**
         * - necessary (String)
         * "Y" 인 약관이 목록 앞쪽으로 정렬된다.
         */
        @SerializedName(value = "necessary")
        val necessary: String? = null,
        /** - agreeYn (String) */
        @SerializedName(value = "agreeYn")
        val agreeYn: String? = null,
        /** - existYn (String) */
        @SerializedName(value = "existYn")
        val existYn: String? = null,
        /** - reAccpType (String) */
        @SerializedName(value = "reAccpType")
        val reAccpType: String? = null,
    )

    companion object {
        private const val CHAR_YES = "Y"
    }
}
