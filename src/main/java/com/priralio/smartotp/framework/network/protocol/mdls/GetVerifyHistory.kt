/*
 * Describes one server call that fetches a page of verification history and parses the JSON reply.
 * The request passes the user and service identifiers to the MdlsRequest base and adds paging
 * fields and a month filter. Gson decodes the reply into a total count and a list of history
 * items, and their code fields are mapped onto the imported code types.
 */
package com.priralio.smartotp.framework.network.protocol.mdls

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.mdls.PassAuthTypeCode
import com.priralio.smartotp.framework.constants.mdls.VerifyJobCode
import com.priralio.smartotp.framework.constants.mdls.VerifyStatusCode
import com.priralio.smartotp.framework.constants.mdls.VerifyTypeCode
import com.priralio.smartotp.framework.network.protocol.BaseProtocol

class GetVerifyHistory : BaseMdlsJSONProtocol<GetVerifyHistory.ReqGetVerifyHistory, GetVerifyHistory.ResGetVerifyHistory>() {
    override fun getPath(): String = "/verification/get/history"

    /**
     * Returns null, so this call supplies no simple converter.
     */
    override fun getSimpleConverter(): BaseProtocol<ReqGetVerifyHistory, ResGetVerifyHistory>.SimpleConverter<Any, Any>? = null

    /**
     * Gson parses the whole string into ResGetVerifyHistory, so any key missing from the JSON is
     * left as null.
     */
    override fun Gson.fromJsonToResult(strJson: String): ResGetVerifyHistory? {
        return fromJson(strJson, ResGetVerifyHistory::class.java)
    }

    /**
     * The page number, page count and month are sent exactly as given, with no range or format
     * check.
     */
    class ReqGetVerifyHistory(
        appUserId: String,
        appUserPartIdx: String,
        svcId: String,
        uuid: String,
        @SerializedName("pageNum") val pageNum: Int,
        @SerializedName("pageCnt") val pageCnt: Int,
        @SerializedName("searchMonth") val searchMonth: String
    ) : MdlsRequest(appUserId, appUserPartIdx, svcId, uuid)

    class ResGetVerifyHistory : MdlsResponse<ResGetVerifyHistory.VerifyHistory>() {
        /**
         * Both fields are nullable, so a reply without totalCnt or historyList gives null rather
         * than zero or an empty list.
         */
        data class VerifyHistory(
            @SerializedName("totalCnt")
            val totalCnt: Int?,
            @SerializedName("historyList")
            val historyList: List<VerifyHistoryItem>?
        )

        /**
         * Gson matches fields by the SerializedName keys, so Kotlin properties can be renamed
         * freely. Changing a key string stops that field from being filled.
         */
        data class VerifyHistoryItem(
            @SerializedName("crtfcComptDt")
            val crtfcComptDt: String?,
            @SerializedName("passCrtfcMthCode")
            val passCrtfcMthCode: PassAuthTypeCode?,
            @SerializedName("vrifySttusCode")
            val vrifySttusCode: VerifyStatusCode?,
            @SerializedName("vrifyJobSeCode")
            val vrifyJobSeCode: VerifyJobCode?,
            @SerializedName("crtfcAgentName")
            val crtfcAgentName: String?,
            @SerializedName("crtfcMerchantName")
            val crtfcMerchantName: String?,
            @SerializedName("certfcBranchName")
            val certfcBranchName: String?,
            @SerializedName("vrifyMthCode")
            val vrifyMthCode: VerifyTypeCode?
        )
    }
}
