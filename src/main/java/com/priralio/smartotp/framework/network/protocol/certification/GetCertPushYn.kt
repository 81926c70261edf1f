/*
 * Asks the certificate server whether push is on: the request is the bare shared Request with no
 * extra fields, and the reply's pushYn flag is read into ResGetCertPushYn.
 */
package com.priralio.smartotp.framework.network.protocol.certification

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

import java.util.Locale

class GetCertPushYn : BaseCertProtocol<Request, GetCertPushYn.ResGetCertPushYn>() {
    class ResGetCertPushYn(
        @SerializedName("pushYn") val pushYn: String? = null
    ) : Response() {
        /**
         * Case-insensitive: "y" or "Y" gives true, while null, "N" or any other value gives false.
         */
        val isPushOn: Boolean
            get() = "Y" == pushYn?.uppercase(Locale.KOREA)
    }

    override fun Gson.fromJsonToResult(strJson: String): ResGetCertPushYn? {
        return this.fromJson(strJson, ResGetCertPushYn::class.java)
    }

    override fun getPath(): String = "/app/certificate/getPushYn"

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
