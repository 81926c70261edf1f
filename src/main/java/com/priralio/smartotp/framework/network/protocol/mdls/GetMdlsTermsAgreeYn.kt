/*
 * Declares the protocol that queries the terms agreement status at the path "/terms/get/agreeyn".
 * The request class turns a null svcId into an empty string, and the response parses the reply
 * with Gson into a MdlsAgreeYn payload.
 */
package com.priralio.smartotp.framework.network.protocol.mdls

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.BaseProtocol

class GetMdlsTermsAgreeYn : BaseMdlsJSONProtocol<GetMdlsTermsAgreeYn.ReqGetMdlsTermsAgreeYn, GetMdlsTermsAgreeYn.ResGetMdlsTermsAgreeYn>() {
    /**
     * A null svcId is passed on as "", so MdlsRequest never receives null for it.
     */
    class ReqGetMdlsTermsAgreeYn(
        appUserId: String,
        appUserPartIdx: String,
        svcId: String?
    ) : MdlsRequest(appUserId, appUserPartIdx, svcId ?: "", "")

    class ResGetMdlsTermsAgreeYn : MdlsResponse<ResGetMdlsTermsAgreeYn.MdlsAgreeYn>() {
        data class MdlsAgreeYn(
            @SerializedName("termsAgreeYn") val termsAgreeYn: String? = "N",
            @SerializedName("svcId") val svcId: String?,
            @SerializedName("uuid") val uuid: String?
        )
    }

    /**
     * Returns null, so no SimpleConverter is supplied.
     */
    override fun getSimpleConverter(): BaseProtocol<ReqGetMdlsTermsAgreeYn, ResGetMdlsTermsAgreeYn>.SimpleConverter<Any, Any>? = null
    override fun getPath() = "/terms/get/agreeyn"
    override fun Gson.fromJsonToResult(strJson: String): ResGetMdlsTermsAgreeYn? {
        // Gson maps the whole JSON body onto ResGetMdlsTermsAgreeYn and returns null for an empty
        // string.
        return fromJson(strJson, ResGetMdlsTermsAgreeYn::class.java)
    }
}
