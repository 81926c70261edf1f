/*
 * Describes one MDLS call at the path below: the request carries only the inherited MdlsRequest
 * fields, and Gson parses the JSON reply into ResGetVerifyOnlineTransaction, whose contents hold a
 * single VerifyOnlineTransaction.
 */
package com.priralio.smartotp.framework.network.protocol.mdls

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.mdls.VerifyJobCode
import com.priralio.smartotp.framework.network.protocol.BaseProtocol

class GetVerifyOnlineTransaction : BaseMdlsJSONProtocol<GetVerifyOnlineTransaction.ReqGetVerifyOnlineTransaction, GetVerifyOnlineTransaction.ResGetVerifyOnlineTransaction>() {
    /**
     * Path string handed to the base protocol; unlike PublishVerifyCreationDate's path it has no
     * trailing slash.
     */
    override fun getPath(): String = "/verification/get/online/transaction"

    /**
     * Parses the whole body in one Gson call; Gson throws on malformed JSON, and keys absent from
     * the JSON leave contents, status and message null.
     */
    override fun Gson.fromJsonToResult(strJson: String): ResGetVerifyOnlineTransaction? {
        return fromJson(strJson, ResGetVerifyOnlineTransaction::class.java)
    }

    override fun getSimpleConverter(): BaseProtocol<ReqGetVerifyOnlineTransaction, ResGetVerifyOnlineTransaction>.SimpleConverter<Any, Any>? = null

    /**
     * Adds no fields of its own; its four arguments pass in order to MdlsRequest, so it serializes
     * exactly like a plain MdlsRequest.
     */
    class ReqGetVerifyOnlineTransaction(
        appUserId: String,
        appUserPartIdx: String,
        svcId: String,
        uuid:String,
    ) : MdlsRequest(appUserId, appUserPartIdx, svcId, uuid) {
    }

    class ResGetVerifyOnlineTransaction : MdlsResponse<ResGetVerifyOnlineTransaction.VerifyOnlineTransaction>() {
        /**
         * Every property is nullable, so any key missing from the contents object leaves that
         * property null; each SerializedName repeats the property name as the JSON key.
         */
        data class VerifyOnlineTransaction(
            @SerializedName("vrsccmpnyTrnscId") val vrsccmpnyTrnscId: String?, // 검증컴퍼니트랜잭션
            @SerializedName("mobileDrvLcnseTrnscId") val mobileDrvLcnseTrnscId: String?, // 트랜잭션아이디
            @SerializedName("crtfcAgentName") val crtfcAgentName: String?, // 인증대행사
            @SerializedName("crtfcMerchantName") val crtfcMerchantName: String?, // 인증기관
            @SerializedName("certfcBranchName") val certfcBranchName: String?, // 관청
            @SerializedName("vrifyJobSeCode") val vrifyJobSeCode: VerifyJobCode? // 검증 Job 코드
        )
    }
}
