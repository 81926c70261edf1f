/*
 * Sends the user's terms agreement to the certificate server: the nested request adds a
 * termsAgreeYn flag to the shared Request fields, and the reply is parsed as a plain Response
 * whose status the base class checks.
 */
package com.priralio.smartotp.framework.network.protocol.certification

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class AgreeCertTerms : BaseCertProtocol<AgreeCertTerms.ReqAgreeTerms, Response>() {
    /**
     * The third Request argument, which DiscardCertificate fills with a device id, is left empty
     * here.
     */
    class ReqAgreeTerms(
        appUserId: String,
        appUserPartIdx: String,
        @SerializedName("termsAgreeYn") val termsAgreeYn: String? = null
    )
        : Request(appUserId, appUserPartIdx, "")


    override fun Gson.fromJsonToResult(strJson: String): Response? {
        return this.fromJson(strJson, Response::class.java)
    }

    override fun getPath(): String = "/app/certificate/reqTermsAgree"

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
