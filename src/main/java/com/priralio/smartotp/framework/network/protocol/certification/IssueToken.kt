/*
 * Requests token issuance at the issue-token endpoint using the plain base Request and parses the
 * reply with Gson into ResIssueToken. All of its fields are nullable strings that stay null when
 * the JSON leaves them out.
 */
package com.priralio.smartotp.framework.network.protocol.certification

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

class IssueToken : BaseCertProtocol<Request, IssueToken.ResIssueToken>() {
    override fun getPath(): String = "/app/certificate/reqIssueToken"

    class ResIssueToken(@SerializedName("refNo") val refNo: String? = null,
                        @SerializedName("authCd") val authCd: String? = null,
                        @SerializedName("subjectDN") val subjectDN: String? = null,
                        @SerializedName("telcoTxId") val telcoTxId: String? = null,
                        @SerializedName("certTxId") val certTxId: String? = null):
        Response()

    override fun Gson.fromJsonToResult(strJson: String): ResIssueToken? = fromJson(strJson, ResIssueToken::class.java)

    /**
     * Returns null, so this protocol defines no request or result conversion of its own.
     */
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
