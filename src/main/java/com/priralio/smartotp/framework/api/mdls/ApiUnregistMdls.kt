/*
 * Unregisters the device's mdls record on the server, then deletes the local mdls data. It first
 * initialises WBC and reads the stored service ID and UUID through WBCDataFunc. Next it sends an
 * UnregistMdlsInfo request and awaits the network result. The local data is cleared on a success
 * status, and also on two statuses that mean the server already has no matching user or UUID.
 * Every failure becomes a Result with an error code and a message rather than an exception.
 */
package com.priralio.smartotp.framework.api.mdls

import android.content.Context

import com.priralio.smartotp.framework.api.ApiAsyncTask
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.clearMdlsData
import com.priralio.smartotp.framework.api.initWBC
import com.priralio.smartotp.framework.network.protocol.mdls.MdlsStatusCode
import com.priralio.smartotp.framework.network.protocol.mdls.UnregistMdlsInfo

import kotlinx.coroutines.Deferred

/**
 * The Unit result type means callers only get a code and a description back, never a payload.
 */
internal class ApiUnregistMdls(context: Context?): ApiMdlsTask<Any, Unit>(context) {
    companion object {
        val TAG = ApiUnregistMdls::class.java.simpleName
    }

    override val tag: String get() {
        return TAG
    }

    /**
     * Each branch assigns result exactly once. The server-error and network-failure paths return
     * early, so the local data is kept on those paths.
     */
    override suspend fun onProcess(): Result<Unit> {
        var result: Result<Unit>
        var serviceId: String

        // WBC must be initialised before WBCDataFunc can read the stored values. On failure, the
        // description from initWBC is passed through unchanged.
        val _initWBCResult = ApiManager.initWBC(context)
        if(_initWBCResult.resultCode == ResultCode.SUCCESS) {
            var _boolResult: Boolean
            // get returns a pair: first is the read success flag and second is the nullable value.
            // A null value becomes "", so the empty check catches both a missing and an empty ID.
            WBCDataFunc.ServiceID.get(context).apply {
                _boolResult = first
                serviceId = second ?: ""
            }

            // A failed read and an empty value are reported with different messages: a false flag
            // leads to the branch at the end of this if, and an empty ID to the next branch.
            if(_boolResult == true) {
                if(serviceId.isEmpty()) {
                    result = Result(ResultCode.ERROR,
                        null,
                        "서비스 아이디가 유효하지 않습니다."
                    )
                } else {
                    var uuId: String

                    // _boolResult is reused here, so it now holds the UUID read flag rather than
                    // the service ID flag.
                    WBCDataFunc.Uuid.get(context).apply {
                        _boolResult = first
                        uuId = second ?: ""
                    }

                    if(_boolResult == true) {
                        if (uuId.isEmpty() == true) {
                            result = Result(
                                ResultCode.ERROR,
                                null,
                                "단말 구분자가 유효하지 않습니다."
                            )
                        } else {
                            val unregistMdlsInfo = UnregistMdlsInfo()

                            // The request combines the app user ID and part index held by
                            // dataManager with the service ID and UUID read above.
                            val appUserId = dataManager.getAppUserId()
                            val appUserPartIdx = dataManager.getAppUserPartIdx()
                            val reqInfo = UnregistMdlsInfo.ReqUnregistMdlsInfo(
                                appUserId = appUserId,
                                appUserPartIdx = appUserPartIdx,
                                svcId = serviceId,
                                uuid = uuId
                            )
                            unregistMdlsInfo.request = reqInfo

                            // await suspends until the network layer yields either a response or a
                            // failure result.
                            val apiInternalNetworkResult = requestNetworkByDeferred( unregistMdlsInfo).await()
                            if(apiInternalNetworkResult is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse) {
                                if(!unregistMdlsInfo.isSuccessStatus()) {
                                    // 서비스 사용자 없음 또는 UUID 오류인 경우에도 로컬 데이터 삭제 로직 수행
                                    when(unregistMdlsInfo.getStatusCode()) {
                                        MdlsStatusCode.ERROR_NOT_FOUND_SERVICE_USER,
                                        MdlsStatusCode.ERROR_INVALID_UUID -> {
                                        }

                                        else -> {
                                            // Other error statuses keep local license data and
                                            // report NETWORK_API_ERROR with the server
                                            // description, or an empty string when there is no
                                            // response.
                                            result = Result(ResultCode.NETWORK_API_ERROR, null, unregistMdlsInfo.response?.description ?: "")
                                            return result
                                        }
                                    }
                                }
                            } else if(apiInternalNetworkResult is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult) {
                                // The failure's own result code is kept. An empty description is
                                // replaced with a default message about the failed deletion
                                // request.
                                val _resultCode = apiInternalNetworkResult.resultCode
                                val _description = if(apiInternalNetworkResult.description.length > 0 ) {
                                    apiInternalNetworkResult.description
                                } else {
                                    "모바일 운전면허증 삭제 요청이 실패하였습니다."
                                }
                                result = Result(_resultCode, null,_description)
                                return result
                            }

                            // 삭제 처리
                            ApiManager.clearMdlsData(context)

                            // SUCCESS is reported only after clearMdlsData has returned.
                            result = Result(ResultCode.SUCCESS,
                                null,
                                "운전면허증 삭제에 성공하였습니다.")
                        }
                    } else { // 실패 했을 경우
                        result = Result(ResultCode.ERROR,
                            null,
                            "단말 구분자 복호화에 실패하였습니다."
                        )
                    }
                }
            } else { // 실패 했을 경우
                result = Result(ResultCode.ERROR,
                    null,
                    "서비스 아이디 복호화에 실패하였습니다."
                )
            }
        } else { // 실패한 경우에는 복호화하지 않음
            result = Result(ResultCode.ERROR,
                null,
                _initWBCResult.description
            )
        }

        return result
    }

    /**
     * A fixed identifier for this API, separate from the class-name tag.
     */
    public override val sendLogIdentity: String get() {
        return "API_UNREGIST_MDLS"
    }
}
