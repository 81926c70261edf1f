/*
 * Calls the VCS push-link endpoint with a plain Request. It parses the reply into free and paid
 * link URLs, either of which may be null.
 */
package com.priralio.smartotp.framework.network.protocol.vcs

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class VcsPushLink : BaseVcsProtocol<Request, VcsPushLink.ResVcsPushLink>() {

    override fun Gson.fromJsonToResult(strJson: String): ResVcsPushLink? {
        return fromJson(strJson, ResVcsPushLink::class.java)
    }

    /**
     * The inherited getURL turns this into ESS base + sub-path 2 + /01/pushlink.
     */
    override fun getPath(): String = "/01/pushlink"

    override fun getSimpleConverter(): SimpleConverter<*, *>? = null

    class ResVcsPushLink(@SerializedName("freeLinkUrl") val freeLinkUrl: String?, @SerializedName("paidLinkUrl") val paidLinkUrl: String?): Response()
}
