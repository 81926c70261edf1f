/*
 * Describes the request and response for posting term agreements to "/terms/set/agreeyn". The
 * request passes user identifiers up to MdlsRequest, carries a list of agreement entries and adds
 * device details read when it is built. Gson parses the whole response into
 * ResSetMdlsTermsAgreeYn, whose payload holds svcId and uuid.
 */
package com.priralio.smartotp.framework.network.protocol.mdls

import android.os.Build
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.mdls.OSCode
import com.priralio.smartotp.framework.network.protocol.BaseProtocol

class SetMdlsTermsAgreeYn :
    BaseMdlsJSONProtocol<
        SetMdlsTermsAgreeYn.ReqSetMdlsTermsAgreeYn,
        SetMdlsTermsAgreeYn.ResSetMdlsTermsAgreeYn>() {
    override fun getPath(): String = "/terms/set/agreeyn"

    /**
     * Returns null, so this protocol supplies no SimpleConverter of its own.
     */
    override fun getSimpleConverter(): BaseProtocol<ReqSetMdlsTermsAgreeYn, ResSetMdlsTermsAgreeYn>.SimpleConverter<Any, Any>? {
        return null
    }

    override fun Gson.fromJsonToResult(strJson: String): ResSetMdlsTermsAgreeYn? {
        return fromJson(strJson, ResSetMdlsTermsAgreeYn::class.java)
    }

    class ReqSetMdlsTermsAgreeYn(
        appUserId: String,
        appUserPartIdx: String,
        svcId: String,
        uuid: String,
        @SerializedName("termsAgreeList") val termsAgreeList: List<MdlsTermsAgree>
    ) :
        MdlsRequest(appUserId, appUserPartIdx, svcId, uuid) {
        /**
         * Callers cannot set these fields: the OS code is fixed to AOS, and the OS version and
         * model name come from Build when the object is constructed. Gson still writes them under
         * their serialized names, because it serializes fields whatever their visibility.
         */
        @SerializedName("trmnlOsCode") private val osCode: OSCode = OSCode.AOS

        @SerializedName("trmnlOsVer") private val osVer: String = Build.VERSION.RELEASE

        @SerializedName("trmnlModelNm") private val modelName: String = Build.MODEL

        /**
         * One agreement entry; termAgreeYn is a String passed as given, with no check on its
         * value.
         */
        data class MdlsTermsAgree(
            @SerializedName("termSeq") val termSeq: Int,
            @SerializedName("termType") val termType: String,
            @SerializedName("termVersion") val termVersion: String,
            @SerializedName("termAgreeYn") val termAgreeYn: String
        )
    }

    class ResSetMdlsTermsAgreeYn : MdlsResponse<ResSetMdlsTermsAgreeYn.MdlsAgreeYn>() {
        data class MdlsAgreeYn(
            @SerializedName("svcId") val svcId: String?,
            @SerializedName("uuid") val uuid: String?
        )
    }
}
