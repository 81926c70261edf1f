/*
 * Sends the pass-login terms-agreement flag for a user and parses the reply as a plain Response.
 * The server and status handling come from BasePassLoginProtocol.
 */
package com.priralio.smartotp.framework.network.protocol.passlogin

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class AgreePassLoginTerms: BasePassLoginProtocol<AgreePassLoginTerms.ReqAgreeTerms, Response>() {
    /**
     * Only the base Response fields are read, because no subclass is given to Gson.
     */
    override fun Gson.fromJsonToResult(strJson: String): Response? = fromJson(strJson, Response::class.java)
    override fun getPath(): String = "/login/passlogin/app/reqTermsAgree"
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null


    /**
     * The third Request argument is always an empty string. termsAgreeYn is a free String, and the
     * code does not restrict its value.
     */
    class ReqAgreeTerms(
        /**
         * 사용자 ID
         */
        appUserId: String,
        /**
         * 사용자 PART IDX
         */
        appUserPartIdx: String,
        /**
         * 약관동의여부
         */
        @SerializedName("termsAgreeYn")
        val termsAgreeYn: String
    ): Request(appUserId, appUserPartIdx, "")
}
