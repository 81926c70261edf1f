/*
 * Looks up a month of verification history (per its messages, mobile driver's licence) and maps it
 * to ResGetMdlsVerifyHistory. The order is fixed: check the request, initialise WBC, decrypt the
 * service ID and UUID, build and await the GetVerifyHistory call, then check the response. Each
 * failed step returns at once with its own ResultCode and a Korean description.
 */
package com.priralio.smartotp.framework.api.mdls

import android.content.Context

import com.priralio.smartotp.framework.api.ApiAsyncTask
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.initWBC
import com.priralio.smartotp.framework.network.protocol.mdls.GetVerifyHistory

class ApiGetMdlsVerifyHistory(context: Context?) : ApiMdlsTask<ReqGetMdlsVerifyHistory, ResGetMdlsVerifyHistory>(context) {

    override val tag: String = TAG

    override suspend fun onProcess(): Result<ResGetMdlsVerifyHistory> {
        val requestData = request ?: return Result(ResultCode.ERROR_INVALID_API_PARAMS, description = "요청 데이터가 없습니다.")

        // WBC is initialised before any stored value is read; any non-SUCCESS result is reported
        // as a plain ERROR carrying the WBC description.
        val wbcResult = ApiManager.initWBC(context)
        if (wbcResult.resultCode != ResultCode.SUCCESS) {
            return Result(ResultCode.ERROR, description = wbcResult.description)
        }

        val (isServiceIDDecryptionSuccess, serviceID) = WBCDataFunc.ServiceID.get(context)
        // Only an explicit false flag counts as a decryption failure; a decrypted but null or
        // empty value gets its own message.
        if (isServiceIDDecryptionSuccess == false) {
            return Result(ResultCode.ERROR, description = "서비스 아이디 복호화에 실패하였습니다.")
        } else if (serviceID.isNullOrEmpty()) {
            return Result(ResultCode.ERROR, description = "서비스 아이디가 유효하지 않습니다.")
        }

        val (isUUIDDecryptionSuccess, uuid) = WBCDataFunc.Uuid.get(context)
        if (isUUIDDecryptionSuccess == false) {
            return Result(ResultCode.ERROR, description = "단말 구분자 복호화에 실패하였습니다.")
        } else if (uuid.isNullOrEmpty()) {
            return Result(ResultCode.ERROR, description = "단말 구분자가 유효하지 않습니다.")
        }

        val networkData = GetVerifyHistory().apply {
            // The request asks for one page of up to 1000 entries. searchMonth is the year
            // followed by the month padded to two digits, so a month of 7 is written as "07".
            request = GetVerifyHistory.ReqGetVerifyHistory(
                appUserId = dataManager.appUserId,
                appUserPartIdx = dataManager.appUserPartIdx,
                svcId = serviceID,
                uuid = uuid,
                pageNum = 1,
                pageCnt = 1000,
                searchMonth = String.format("%d%02d", requestData.year, requestData.month))
        }

        // The deferred is awaited at once, so this call runs in order like a plain blocking
        // request.
        @Suppress("DeferredResultUnused") val networkDeffered = requestNetworkByDeferred(networkData)
        when (val networkResult = networkDeffered.await()) {
            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse -> {
                // A response can still carry a failure status; the server's description is passed
                // on, or an empty string if there is none.
                if (networkData.isSuccessStatus() == false) {
                    return Result(ResultCode.NETWORK_API_ERROR, description = networkData.response?.description.orEmpty())
                }
            }

            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult -> {
                // A transport failure keeps its own result code; the default text is used only
                // when the failure's description is empty.
                return Result(networkResult.resultCode, description = networkResult.description.ifEmpty { "모바일 운전면허 인증내역 조회 요청이 실패하였습니다." })
            }
        }

        val response = networkData.response
        val contents = response?.contents as? GetVerifyHistory.ResGetVerifyHistory.VerifyHistory
            ?: return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, description = "모바일 운전면허 인증내역 조회 데이터가 유효하지 않습니다.")
        // totalCnt and historyList must both be present; each early return names the missing field
        // in brackets.
        val responseData = ResGetMdlsVerifyHistory(verifyHistoryListSize = contents.totalCnt.let { it ?: return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, description = "모바일 운전면허 인증내역 조회 데이터가 유효하지 않습니다.[전체크기]") },
                                                   verifyHistoryList = contents.historyList.let { it ?: return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, description = "모바일 운전면허 인증내역 조회 데이터가 유효하지 않습니다.[인증 이력 리스트]") })

        return Result(ResultCode.SUCCESS, responseData)
    }

    override val sendLogIdentity: String get() {
        return "API_GET_MDLS_VERIFY_HISTORY"
    }

    companion object {
        val TAG = ApiGetMdlsVerifyHistory::class.java.simpleName
    }
}
