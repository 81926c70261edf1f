/*
 * Withdraws the user from the mobile driver licence service and then clears local licence data. It
 * first initialises WBC, then gets a service ID and a device UUID, each from a primary source with
 * a temporary source as a fallback. It sends them, with the app user ID and part index, in a
 * WithdrawMdlsInfo request and waits for the result. The steps run strictly in order with early
 * returns, so a failed init, an empty service ID or an empty UUID ends the call before any network
 * request is made. Local data is cleared only on the paths that reach the end.
 */
package com.priralio.smartotp.framework.api.mdls

import com.priralio.smartotp.util.Logs
import android.content.Context

import com.priralio.smartotp.framework.api.ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult
import com.priralio.smartotp.framework.api.ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.clearMdlsData
import com.priralio.smartotp.framework.api.initWBC
import com.priralio.smartotp.framework.network.protocol.mdls.MdlsStatusCode
import com.priralio.smartotp.framework.network.protocol.mdls.WithdrawMdlsInfo

/**
 * Every Result this task builds carries null data, so callers get only a result code and a
 * description.
 */
class ApiWithdrawMdls(context: Context?) : ApiMdlsTask<Any, Unit>(context) {

    companion object {
        val TAG: String = ApiWithdrawMdls::class.java.simpleName
    }

    override val tag: String get() {
        return TAG
    }

    override val sendLogIdentity get() = "API_WITHDRAW_MDLS"

    override suspend fun onProcess(): Result<Unit> {
        // WBC 초기화
        val initResult = ApiManager.initWBC(context)
        // Any init code other than SUCCESS stops the withdrawal here, and the init description is
        // passed on under ResultCode.ERROR.
        if (initResult.resultCode != ResultCode.SUCCESS) {
            return Result(ResultCode.ERROR, null, initResult.description)
        }

        // serviceId 복호화
        val serviceIDData = WBCDataFunc.ServiceID.get(context)
        val decServiceIdResult: Boolean = serviceIDData.first
        var decryptServiceId: String? = serviceIDData.second
        Logs.d(TAG, "decSIDResult: $decServiceIdResult")
        Logs.d(TAG, "decryptServiceId: $decryptServiceId")

        // 복호화 실패 시 임시 서비스 아이디 사용
        if (!decServiceIdResult || decryptServiceId.isNullOrEmpty()) {
            val tempServiceIDData = WBCDataFunc.TempServiceID.get(context)
            val decTempServiceIdResult: Boolean = tempServiceIDData.first
            decryptServiceId = tempServiceIDData.second

            Logs.d(TAG, "decTempSIDResult: $decTempServiceIdResult")
            Logs.d(TAG, "decryptTempServiceId: $decryptServiceId")

            if (decryptServiceId == null)
                decryptServiceId = ""
        }

        // 서비스아이디 가 유효하지 않음.
        if (decryptServiceId.isNullOrEmpty()) {
            return Result(ResultCode.ERROR, null, "서비스 아이디가 유효하지 않습니다.")
        }

        // UUID 복호화
        val uuidData = WBCDataFunc.Uuid.get(context)
        val decUuid: Boolean = uuidData.first
        var decryptUuid: String? = uuidData.second
        Logs.d(TAG, "decUUIDResult: $decUuid")
        Logs.d(TAG, "decryptUuid: $decryptUuid")

        // 복호화 실패 시 임시 UUID 사용
        if (!decUuid || decryptUuid.isNullOrEmpty()) {
            val tempUuid = WBCDataFunc.TempUuid.get(context)
            val decUuidResult = tempUuid.first
            decryptUuid = tempUuid.second

            Logs.d(TAG, "decTempUUIDResult: $decUuidResult")
            Logs.d(TAG, "decryptTempUuid: $decryptUuid")

            if (decryptUuid == null)
                decryptUuid = ""
        }

        // UUID 가 유효하지 않음.
        if (decryptUuid.isNullOrEmpty()) {
            return Result(ResultCode.ERROR, null, "단말 구분자가 유효하지 않습니다.")
        }

        val api = WithdrawMdlsInfo()
        api.request = (
            WithdrawMdlsInfo.ReqWithdrawMdlsInfo(
                appUserId = dataManager.getAppUserId(),
                appUserPartIdx = dataManager.getAppUserPartIdx(),
                svcId = decryptServiceId,
                uuid = decryptUuid
            )
        )

        // Suspends until the request finishes, and then branches on whether a server response
        // arrived or the request itself failed.
        val internalNetworkResult = requestNetworkByDeferred(api).await()
        when (internalNetworkResult) {
            is ApiInternalNetworkOnResponse -> {

                // 응답코드 처리
                if (!api.isSuccessStatus()) {

                    // Only these two status codes fall through to the local data clear and
                    // SUCCESS. Any other non-success status returns NETWORK_API_ERROR and leaves
                    // local data in place.
                    when (api.getStatusCode()) {
                        MdlsStatusCode.ERROR_NOT_FOUND_SERVICE_USER -> {
                            // API 호출 성공 케이스
                            // 모두 삭제 후 성공 응답 반환
                        }
                        MdlsStatusCode.ERROR_INVALID_UUID -> {
                            // API 호출 성공 케이스
                            // 모두 삭제 후 성공 응답 반환
                        }
                        else -> {
                            // API 호출 실패 케이스
                            return Result(
                                ResultCode.NETWORK_API_ERROR,
                                null,
                                api.response?.description ?: ""
                            )
                        }

                    }
                }

            }
            is ApiInternalNetworkFailureResult -> {
                // The failure's own result code is kept. The fixed Korean message is used only
                // when the failure description is empty.
                return Result(
                    internalNetworkResult.resultCode,
                    null,
                    if (internalNetworkResult.description.isNotEmpty()) internalNetworkResult.description else "모바일 운전면허증 탈회 요청이 실패하였습니다."
                )
            }
        }

        // 모바일 운전면허증 데이터 삭제
        ApiManager.clearMdlsData(context)

        // This is reached after a success status or one of the two tolerated status codes, and
        // always after the local clear.
        return Result(ResultCode.SUCCESS, null, "운전면허증 탈회에 성공하였습니다.")
    }

}
