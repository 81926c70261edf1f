/*
 * Describes the session-auth check at /chk/getSessionAuth, which sends a plain Request and uses
 * Gson to parse the reply into ResGetSessionAuth with state, service, transaction and OTP fields.
 */
package com.priralio.smartotp.framework.network.protocol

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.AppCurrentState

class GetSessionAuth : BaseRPProtocol<Request, GetSessionAuth.ResGetSessionAuth>() {
    override fun getPath(): String = "/chk/getSessionAuth"

    override fun Gson.fromJsonToResult(strJson: String): ResGetSessionAuth? =
        fromJson(strJson, ResGetSessionAuth::class.java)

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null

    /**
     * Every parameter has a default, so Gson can build this through the no-argument constructor,
     * and a missing curStatus keeps NORMAL; an explicit JSON null still sets it to null.
     */
    class ResGetSessionAuth(
        @SerializedName("curStatus") val curStatus: AppCurrentState? = AppCurrentState.NORMAL,
        @SerializedName("serviceId") val serviceId: String? = null,
        @SerializedName("compName") val compName: String? = null,
        @SerializedName("cpName") val cpName: String? = null,
        @SerializedName("pTransactionId") val pTransactionId: String? = null,
        @SerializedName("policyId") val policyId: String? = null,
        @SerializedName("otpCode") val otpCode: String? = null,
        @SerializedName("otpCodeReqDt") val otpCodeReqDt: String? = null,
        @SerializedName("otpPushYn") val otpPushYn: String? = null
    ) : Response()
}
