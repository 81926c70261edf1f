/*
 * Defines the call that fetches the first terms settings. It sends a ReqFirstTermsEnv to
 * /v2/env/firstTermsEnv and uses Gson to parse the JSON reply into ResFirstTermsEnv, whose
 * contents are a PassServiceTermsEnv.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.vo.configuration.PassServiceTermsEnv

class FirstTermsEnv : BaseVasJSONProtocol<FirstTermsEnv.ReqFirstTermsEnv, FirstTermsEnv.ResFirstTermsEnv>(){

    /**
     * Passes three empty strings to the Request constructor and adds only vasCd, which may be
     * null.
     */
    data class ReqFirstTermsEnv(
        @SerializedName("vasCd") val vasCd: String?
    ) : Request("", "", "") {
        /**
         * The os field is declared in the class body, so it is left out of the data class equals,
         * copy and toString. Gson still serializes it as "os" with the fixed value "A".
         */
        @SerializedName("os")
        val os: String = "A"
    }

    /**
     * The contents field is nullable, so a reply without "contents" yields null and not an empty
     * settings object.
     */
    class ResFirstTermsEnv(
        @SerializedName("contents") val contents: PassServiceTermsEnv?
    ) : Response()

    override fun Gson.fromJsonToResult(strJson: String): ResFirstTermsEnv? {
        return fromJson(strJson, ResFirstTermsEnv::class.java)
    }

    override fun getPath(): String {
        return "/v2/env/firstTermsEnv"
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
        return null
    }
}
