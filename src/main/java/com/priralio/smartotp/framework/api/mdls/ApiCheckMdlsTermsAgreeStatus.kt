/*
 * Asks the server for the current user's terms agreement status and turns the reply into a
 * three-way AgreeStatus. ApiManager.initWBC runs first, and then the stored service ID and uuid
 * are read. The GetMdlsTermsAgreeYn request carries the user id, part index and stored service ID,
 * and is awaited through requestNetworkByDeferred. For an agreed status, the server's service ID
 * and uuid are checked and compared with the stored ones, and stored data is cleared when they
 * differ.
 */
package com.priralio.smartotp.framework.api.mdls

import android.content.Context
import com.priralio.smartotp.framework.api.ApiAsyncTask
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.initWBC
import com.priralio.smartotp.framework.network.protocol.mdls.GetMdlsTermsAgreeYn

class ApiCheckMdlsTermsAgreeStatus(context: Context?) : ApiMdlsTask<Any, ApiCheckMdlsTermsAgreeStatus.Response>(context) {
    companion object {
        val TAG: String = ApiCheckMdlsTermsAgreeStatus::class.java.simpleName
    }

    data class Response constructor (
        val isTermsAgree: AgreeStatus
    ) {
        enum class AgreeStatus {
            AGREE,
            DISAGREE,
            REAGREE,
        }
    }
    override val tag: String get() {
        return TAG
    }
    /**
     * Any failed step ends with a Result carrying a null apiResponse and a description.
     */
    override suspend fun onProcess(): Result<Response> {
        val resultInitWBC = ApiManager.initWBC(context)
        // If initWBC fails, the result becomes ResultCode.ERROR, but its description is kept.
        if (resultInitWBC.resultCode != ResultCode.SUCCESS) {
            return Result(ResultCode.ERROR, null, description = resultInitWBC.description)
        }
        // Only the second component of each pair is used; both values are compared with the
        // server's reply further down.
        val (_, serviceID) = WBCDataFunc.ServiceID.get(context)
        val (_, uuid) = WBCDataFunc.Uuid.get(context)

        val getMdlsTermsAgreeYn = GetMdlsTermsAgreeYn()
        getMdlsTermsAgreeYn.request = GetMdlsTermsAgreeYn.ReqGetMdlsTermsAgreeYn(
            dataManager.appUserId,
            dataManager.appUserPartIdx,
            serviceID
        )
        // An OnResponse result continues only when isSuccessStatus holds. A failure result keeps
        // its own code and falls back to a fixed message when its description is empty.
        when(val result = requestNetworkByDeferred(getMdlsTermsAgreeYn).await()) {
            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse -> {
                if (!getMdlsTermsAgreeYn.isSuccessStatus()) {
                    return Result(
                        ResultCode.NETWORK_API_ERROR,
                        null,
                        description = getMdlsTermsAgreeYn.response?.description ?: ""
                    )
                }
            }
            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult -> {
                return Result(result.resultCode, null, description =
                result.description.ifEmpty { "모바일 운전면허 약관 동의 여부 조회 요청이 실패하였습니다." })
            }
        }

        // If either the response or its contents is null, the request counts as invalid data even
        // though the network call succeeded.
        val response = getMdlsTermsAgreeYn.response?.contents ?: return Result(
            ResultCode.NETWORK_INVALID_RESPONSE_DATA,
            null,
            description = "모바일 운전면허 약관 동의 여부 조회 응답 데이터가 유효하지 않습니다."
        )

        // "y"/"Y" maps to AGREE and "r"/"R" to REAGREE. Any other value maps to DISAGREE, so "N"
        // becomes DISAGREE.
        return Result(
            resultCode = ResultCode.SUCCESS,
            apiResponse = Response(
                when (response.termsAgreeYn) {
                    "y", "Y" -> Response.AgreeStatus.AGREE
                    "r", "R" -> Response.AgreeStatus.REAGREE
                    else -> Response.AgreeStatus.DISAGREE
                }
            ).also {
                // The returns inside this also block leave onProcess itself, so missing ids turn a
                // success into an error. DISAGREE skips every check.
                if (it.isTermsAgree == Response.AgreeStatus.AGREE || it.isTermsAgree == Response.AgreeStatus.REAGREE) {
                    if (response.svcId.isNullOrEmpty()) {
                        return Result(
                            ResultCode.NETWORK_INVALID_RESPONSE_DATA,
                            null,
                            description = "모바일 운전면허 약관 동의 여부 조회 응답 데이터의 서비스 아이디가 유효하지 않습니다."
                        )
                    }
                    if (response.uuid.isNullOrEmpty()) {
                        return Result(
                            ResultCode.NETWORK_INVALID_RESPONSE_DATA,
                            null,
                            description = "모바일 운전면허 약관 동의 여부 조회 데이터의 단말 구분자가 유효하지 않습니다."
                        )
                    }
                    // A changed service id or device id invalidates the stored license data
                    if (serviceID != response.svcId || uuid != response.uuid) {
                        // The server's ids go to the temporary keys while four stored entries are
                        // removed, and the result is still SUCCESS.
                        WBCDataFunc.TempServiceID.set(context, response.svcId)
                        WBCDataFunc.TempUuid.set(context, response.uuid)
                        WBCDataFunc.ServiceID.remove(context)
                        WBCDataFunc.Uuid.remove(context)
                        WBCDataFunc.License.remove(context)
                        WBCDataFunc.LicensePhoto.remove(context)
                    }
                }
            }
        )
    }

    override val sendLogIdentity: String get() {
        return "API_CHECK_MDLS_TERMS_AGREE_STATUS"
    }
}
