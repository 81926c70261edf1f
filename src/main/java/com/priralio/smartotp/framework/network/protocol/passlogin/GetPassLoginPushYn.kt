/*
 * Describes the pass-login call that asks whether push is enabled: it sends a plain Request, and
 * Gson parses the reply into a flag read through isPushOn.
 */
package com.priralio.smartotp.framework.network.protocol.passlogin

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

import java.util.Locale

class GetPassLoginPushYn :
    BasePassLoginProtocol<Request, GetPassLoginPushYn.ResGetPassLoginPushYn>() {
    override fun getPath() = "/login/passlogin/app/getPushYn"

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null

    override fun Gson.fromJsonToResult(strJson: String) =
        this.fromJson(strJson, ResGetPassLoginPushYn::class.java)

    data class ResGetPassLoginPushYn(
        @SerializedName("pushYn") val pushYn: String? = "N"
    ) : Response() {
        // Compares case-insensitively, so "y" also counts as on; null or any other value,
        // including the default "N", gives false.
        fun isPushOn(): Boolean {
            return pushYn?.uppercase(Locale.KOREA) == "Y"
        }
    }
}
