/*
 * Fetches key material for a certificate transaction: the request adds an optional certTxId to the
 * user fields, and the reply is parsed into ResGetAuthKey holding an encoded secret key, IV and
 * server public key.
 */
package com.priralio.smartotp.framework.network.protocol.certification

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class GetAuthKey : BaseCertProtocol<GetAuthKey.ReqGetAuthKey, GetAuthKey.ResGetAuthKey>() {
    class ReqGetAuthKey(appUserId: String, appUserPartIdx: String, @SerializedName("certTxId") var certTxId: String? = null)
        : Request(appUserId, appUserPartIdx, "")

    /**
     * All three key fields are nullable, so a success status alone does not show that Gson filled
     * them.
     */
    data class ResGetAuthKey(
        @SerializedName("secretKeyEncoded") val secretKeyEncoded: String?,
        @SerializedName("ivKeyEncoded") val ivKeyEncoded: String?,
        @SerializedName("sPublicKey") val sPublicKey: String?
    ) : Response()

    /**
     * Parsing straight into the subclass reads the inherited status fields and the key fields from
     * one JSON object.
     */
    override fun Gson.fromJsonToResult(strJson: String): ResGetAuthKey? {
        return this.fromJson(strJson, ResGetAuthKey::class.java)
    }

    override fun getPath(): String = "/app/certificate/getAuthKey"

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
