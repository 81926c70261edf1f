/*
 * Sends a gaCode and refererUrl to the GA pass-auth endpoint and parses the reply as a plain
 * Response holding only the common fields.
 */
package com.priralio.smartotp.framework.network.protocol.vcs

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.Constants
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class GAPassAuth : BaseVcsProtocol<GAPassAuth.ReqGAPassAuth, Response>() {

    /**
     * This override skips the ESS sub-path, so the address is the ESS base followed directly by
     * /vcs/usage/app/ga/passauth.
     */
    override fun getURL(): String {
        return Constants.URL.ESS.getURL() + getPath()
    }

    override fun getPath(): String = "/vcs/usage/app/ga/passauth"

    override fun getSimpleConverter(): SimpleConverter<*, *>? = null

    override fun Gson.fromJsonToResult(strJson: String): Response? {
        return fromJson(strJson, Response::class.java)
    }

    /**
     * All three Request fields are empty strings; only gaCode and refererUrl carry data.
     */
    class ReqGAPassAuth(gaCode: String, refererUrl: String) : Request("", "", "") {

        @SerializedName("gaCode") val gaCode: String = gaCode
        @SerializedName("refererUrl") val refererUrl: String = refererUrl
    }
}
