/*
 * Looks up a mobile driver's license verification transaction for the current app user. onProcess
 * first initializes WBC data, then reads the service ID and device UUID through WBCDataFunc,
 * returning an error early if a read reports failure or yields an empty value. It then sends a
 * GetVerifyOnlineTransaction request built from those values and dataManager's user ID and part
 * index, and waits for the result. Network failures and non-success statuses become error Results.
 * Otherwise six response fields are checked one by one and copied into Response.
 */
package com.priralio.smartotp.framework.api.mdls

import android.content.Context

import com.priralio.smartotp.framework.api.ApiAsyncTask
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.initWBC
import com.priralio.smartotp.framework.constants.mdls.VerifyJobCode
import com.priralio.smartotp.framework.network.protocol.mdls.GetVerifyOnlineTransaction

class ApiGetVerifyMdlsOnlineTransaction(context: Context?): ApiMdlsTask<Any, ApiGetVerifyMdlsOnlineTransaction.Response>(context) {
    companion object {
        val TAG = ApiGetVerifyMdlsOnlineTransaction::class.java.simpleName
    }

    override val tag: String
        get() = TAG

    /**
     * Every field is non-null because onProcess builds this only after each matching server field
     * has passed its null check.
     */
    data class Response (
        val cpTransactionId: String,
        val mdlsTransactionId: String,
        val agentName: String,
        val merchantName: String,
        val branchName: String,
        val verifyJobJode: VerifyJobCode
    )

    override suspend fun onProcess(): Result<Response> {
        // 사전 작업.
        val wbcDataInit = ApiManager.initWBC(context)
        /**
         * Any non-success from initialization ends the call, passing on that result's code and
         * description unchanged.
         */
        if(wbcDataInit.resultCode != ResultCode.SUCCESS) {
            return Result(wbcDataInit.resultCode, null, wbcDataInit.description)
        }

        // 서비스 아이디 획득.(WBC)
        val svcId = WBCDataFunc.ServiceID.get(context)
        /**
         * The pair's first value being false is treated as a read failure. The second value can
         * still be null or empty, so it is checked separately below.
         */
        if(svcId.first == false) {
            return Result(ResultCode.ERROR, description = "서비스 아이디 복호화에 실패하였습니다.")
        }

        if(svcId.second.isNullOrEmpty()) {
            return Result(ResultCode.ERROR, description = "서비스 아이디가 유효하지 않습니다.")
        }

        // 단말 구분자 획득.(WBC)
        val clntUUID = WBCDataFunc.Uuid.get(context)
        if(clntUUID.first == false) {
            return Result(ResultCode.ERROR, description = "단말 구분자 복호화에 실패하였습니다.")
        }

        if(clntUUID.second.isNullOrEmpty()) {
            return Result(ResultCode.ERROR, description = "단말 구분자가 유효하지 않습니다.")
        }

        val transaction = GetVerifyOnlineTransaction()

        /**
         * The !! assertions depend on the null-or-empty checks above having returned early for
         * missing values.
         */
        transaction.request = GetVerifyOnlineTransaction.ReqGetVerifyOnlineTransaction(dataManager.appUserId, dataManager.appUserPartIdx, svcId.second!!, clntUUID.second!!)

        val networkResult = requestNetworkByDeferred(transaction).await()
        /**
         * A response whose status is successful matches no return in this when, so execution falls
         * through to parsing the contents.
         */
        when (networkResult) {
            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse-> {
                if(!transaction.isSuccessStatus()) {
                    return Result(ResultCode.NETWORK_API_ERROR, null, transaction.response?.description ?: "")
                }
            }
            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult -> {
                // If the failure carries an empty description, ifEmpty replaces it with the
                // default message, while the failure's own result code is kept.
                return Result(networkResult.resultCode, description = networkResult.description.ifEmpty { "모바일 운전면허증 바대면 인증요청 트랜잭션 조회 요청이 실패하였습니다." })
            }
        }
        // api 결과 반환.
        val response = transaction.response?.contents ?: return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, description = "모바일 운전면허증 바대면 인증요청 트랜잭션 조회 데이터가 유효하지 않습니다.")

        // cpTransactionId
        val cpTransactionId = response.vrsccmpnyTrnscId ?: return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, description = "모바일 운전면허증 바대면 인증요청 트랜잭션 조회 데이터가 유효하지 않습니다.[대행사 트랜잭션 아이디]")

        // mdlsTransactionId
        val mdlsTransactionId = response.mobileDrvLcnseTrnscId ?: return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, description = "모바일 운전면허증 바대면 인증요청 트랜잭션 조회 데이터가 유효하지 않습니다.[모바일 운전면허 트랜잭션 아이디]")

        // agentName
        val agentName = response.crtfcAgentName ?: return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, description = "모바일 운전면허증 바대면 인증요청 트랜잭션 조회 데이터가 유효하지 않습니다.[모바일 운전면허 대행사명]")

        // merchantName
        val merchantName = response.crtfcMerchantName ?: return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, description = "모바일 운전면허증 바대면 인증요청 트랜잭션 조회 데이터가 유효하지 않습니다.[모바일 운전면허 가맹점명]")

        // branchName
        val branchName = response.certfcBranchName ?: return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, description = "모바일 운전면허증 바대면 인증요청 트랜잭션 조회 데이터가 유효하지 않습니다.[모바일 운전면허 가맹 지점명]")

        // verifyJobJode
        val verifyJobJode = response.vrifyJobSeCode ?: return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, description = "모바일 운전면허증 바대면 인증요청 트랜잭션 조회 데이터가 유효하지 않습니다.[모바일 운전면허 검증업무구분코드]")

        return Result(ResultCode.SUCCESS, Response(
            cpTransactionId = cpTransactionId,
            mdlsTransactionId = mdlsTransactionId,
            agentName = agentName,
            merchantName = merchantName,
            branchName = branchName,
            verifyJobJode = verifyJobJode
        ))
    }

    /**
     * Returns a fixed string. tag, by contrast, comes from the class's simple name.
     */
    override val sendLogIdentity: String get() {
        return "API_GET_VERIFY_MDLS_ONLINE_TRANSACTION"
    }
}
