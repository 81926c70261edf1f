/*
 * Requests the pending pass-login authorization for a login transaction ID. The reply is parsed
 * into ResGetLoginAuth, which holds the merchant name, request time, phone number and carrier
 * transaction ID alongside the base Response fields.
 */
package com.priralio.smartotp.framework.network.protocol.passlogin

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class GetLoginAuth: BasePassLoginProtocol<GetLoginAuth.ReqGetLoginAuth, GetLoginAuth.ResGetLoginAuth>() {
    /**
     * Every ResGetLoginAuth field is nullable with a null default, which gives Kotlin a no-arg
     * constructor for Gson to use. Keys missing from the JSON therefore stay null, so callers must
     * null-check each one.
     */
    override fun Gson.fromJsonToResult(strJson: String): ResGetLoginAuth? = fromJson(strJson, ResGetLoginAuth::class.java)
    override fun getPath(): String = "/login/passlogin/app/getLoginAuth"
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null

    /**
     * Like the other pass-login requests, the third Request argument is an empty string. The only
     * added JSON field is loginTxId.
     */
    class ReqGetLoginAuth(
        /**
         * 사용자 ID
         */
        appUserId: String,
        /**
         * 사용자 PART IDX
         */
        appUserPartIdx: String,
        /**
         * 로그인트랜젝션ID
         */
        @SerializedName("loginTxId")
        val loginTxId: String
    ):Request(appUserId, appUserPartIdx, "")

    /**
     * 응답 데이터
     * @property loginTxId 로그인트랜젝션ID
     * @property companyNm 가맹점명
     * @property reqDttm 요청일시
     * @property ctn 전화번호
     * @property telcoTxId 통신사 인증 ID.
     */
    data class ResGetLoginAuth (
        @SerializedName("loginTxId") val loginTxId: String? = null,
        @SerializedName("companyNm") val companyNm: String? = null,
        @SerializedName("reqDttm") val reqDttm: String? = null,
        @SerializedName("ctn") val ctn: String? = null,
        @SerializedName("telcoTxId") val telcoTxId: String? = null,
    ) : Response()
}
