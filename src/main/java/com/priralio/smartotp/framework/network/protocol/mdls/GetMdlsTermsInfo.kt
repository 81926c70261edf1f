/*
 * Requests terms information for one user and term type from the "/terms/get/info" path, with Gson
 * parsing the JSON reply into ResGetMdlsTermsInfo. The converter only passes a ReqGetMdlsTermsInfo
 * through as the request, and returns the response with its terms list reordered in place so that
 * necessary terms come first.
 */
package com.priralio.smartotp.framework.network.protocol.mdls

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import java.util.Locale

class GetMdlsTermsInfo : BaseMdlsJSONProtocol<GetMdlsTermsInfo.ReqGetMdlsTermsInfo, GetMdlsTermsInfo.ResGetMdlsTermsInfo>() {

    override fun getPath(): String = "/terms/get/info"

    override fun Gson.fromJsonToResult(strJson: String): ResGetMdlsTermsInfo? {
        return fromJson(strJson, ResGetMdlsTermsInfo::class.java)
    }

    class ReqGetMdlsTermsInfo(
        appUserId: String,
        appUserPartIdx: String,
        svcId: String = "",
        @SerializedName("termType") val termType: String
    ) : MdlsRequest(
        appUserId,
        appUserPartIdx,
        svcId,
        ""
    )

    @Suppress("unused")
    class ResGetMdlsTermsInfo : MdlsResponse<ResGetMdlsTermsInfo.MdlsTermsInfoList>() {
        data class MdlsTermsInfoList(
            @SerializedName("termsInfoList") val termsInfoList: ArrayList<MdlsTermsInfo>?)

        data class MdlsTermsInfo(
            @SerializedName("termSeq") val termSeq: Int?,
            @SerializedName("termType") val termType: String?,
            @SerializedName("termTitle") val termTitle: String?,
            @SerializedName("termVersion") val termVersion: String?,
            @SerializedName("termContents") val termContents: String?,
            @SerializedName("termNecessary") val termNecessary: String?,
            @SerializedName("termAgreeYn") val termAgreeYn: String?,
            @SerializedName("termChangeType") val termChangeType: String?,
            @SerializedName("termExtInfo") val termExtInfo: String?
        )
    }

    override fun getSimpleConverter(): BaseProtocol<ReqGetMdlsTermsInfo, ResGetMdlsTermsInfo>.SimpleConverter<Any, Any>? = object: SimpleConverter<Any, Any>() {
            override suspend fun Any.convertRequest(context: Context): ReqGetMdlsTermsInfo? {
                // Any other input type yields null instead of throwing.
                return if (this is ReqGetMdlsTermsInfo)
                    this
                else
                    null
            }

            override suspend fun ResGetMdlsTermsInfo.convertResult(context: Context): Any? {
                contents?.termsInfoList?.let {
                    // Empty or single-entry lists need no reordering and are left as they are.
                    if (it.size > 1) {
                        // Required terms ("Y") come first
                        it.sortByDescending {
                            // Sorting by a Boolean in descending order puts true first, and the
                            // stable sort keeps the server order within each group; a null
                            // termNecessary counts as false, so [N, Y1, Y2] becomes [Y1, Y2, N].
                            it.termNecessary?.uppercase(Locale.KOREA) == "Y"
                        }
                    }
                }
                // The same response object is returned, with only its list order changed.
                return this
            }
        }
}
