/*
 * Fetches terms for the mobile driver's license service and wraps the outcome in a Result.
 * onProcess first picks the user and service identifiers by process type, then maps the requested
 * terms category to a view code. It then sends one GetMdlsTermsInfo request through
 * requestNetworkByDeferred and awaits it. Failures from the request check, the service-ID lookup
 * or the network all return early with a description.
 */
package com.priralio.smartotp.framework.api.mdls

import android.content.Context

import com.priralio.smartotp.framework.api.ApiAsyncTask
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.initWBC
import com.priralio.smartotp.framework.network.protocol.mdls.GetMdlsTermsInfo

class ApiGetMdlsTerms(context: Context?) : ApiMdlsTask<ReqGetMdlsTerms, ResGetMdlsTerms>(context) {

    companion object {
        val TAG = ApiGetMdlsTerms::class.java.simpleName
    }

    override val tag: String
        get() = TAG

    override suspend fun onProcess(): Result<ResGetMdlsTerms> {
        // With no request set, this returns ERROR_INVALID_API_PARAMS before any WBC work or
        // network call.
        val request = request ?: return Result(ResultCode.ERROR_INVALID_API_PARAMS, null, "요청 데이터가 없습니다.")

        // 처리 유형별 요청 파라미터 구성
        val (appUserId: String, appUserPartIdx: String, serviceId: String) = when (request.processType) {
            ReqGetMdlsTerms.ProcessType.MDLS_AGREE -> {
                Triple(dataManager.appUserId, dataManager.appUserPartIdx, "")
            }
            // Only this branch reads a stored service ID; initWBC must succeed first, and a failed
            // decryption or a null or empty ID ends the call with ERROR.
            ReqGetMdlsTerms.ProcessType.MDLS_REAGREE -> {
                // WBC 초기화 후 서비스 아이디 복호화
                val initResult = ApiManager.initWBC(context = context)
                if (initResult.resultCode != ResultCode.SUCCESS) {
                    return Result(ResultCode.ERROR, null, initResult.description)
                }

                // 서비스 아이디 가져오기
                val (isDecrypted, serviceId) = WBCDataFunc.ServiceID.get(context)
                if (!isDecrypted) {
                    return Result(ResultCode.ERROR, null, "서비스 아이디 복호화에 실패하였습니다.")
                }
                if (serviceId.isNullOrEmpty()) {
                    return Result(ResultCode.ERROR, null, "서비스 아이디가 유효하지 않습니다.")
                }
                Triple(dataManager.appUserId, dataManager.appUserPartIdx, serviceId)
            }
            // Every identifier is sent empty here, while MDLS_AGREE sends the stored user values
            // with an empty service ID.
            ReqGetMdlsTerms.ProcessType.PASS_JOIN -> {
                Triple("", "", "")
            }
        }

        // 조회 약관 구분 코드 설정
        val viewType: String = when (request.requestTermsType) {
            ReqGetMdlsTerms.RequestTermsType.REGISTRATION -> "02" // 등록 약관
            ReqGetMdlsTerms.RequestTermsType.SERVICE -> "01" // 서비스 약관
            ReqGetMdlsTerms.RequestTermsType.ALL -> "00" // 모든 약관
        }

        // 모바일 운전면허증 약관조회 네트워크 요청 처리
        val getMdlsTermsInfo = GetMdlsTermsInfo()
        getMdlsTermsInfo.request = GetMdlsTermsInfo.ReqGetMdlsTermsInfo(appUserId, appUserPartIdx, serviceId, viewType)

        // 모바일 운전면허증 약관 조회
        val result = requestNetworkByDeferred(getMdlsTermsInfo).await()
        when (result) {
            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse -> {
                // A delivered response still fails when its status is not a success; the server's
                // description is passed on, or an empty string if it is missing.
                if (!getMdlsTermsInfo.isSuccessStatus()) {
                    val description = getMdlsTermsInfo.response?.description ?: ""
                    return Result(ResultCode.NETWORK_API_ERROR, null, description)
                }
            }
            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult -> {
                // The network result code is kept, and the default message is used only when the
                // failure description is empty.
                val errorDescription = if (result.description.isNotEmpty()) result.description else "모바일 운전면허증 약관 조회에 실패하였습니다."
                return Result(result.resultCode, null, errorDescription)
            }
        }

        val apiResponse = getMdlsTermsInfo.response
        // Contents with a null terms list still give SUCCESS with an empty list; missing response
        // or contents fall through to NETWORK_INVALID_RESPONSE_DATA.
        apiResponse?.contents?.let { terms ->
            return Result(ResultCode.SUCCESS, ResGetMdlsTerms(terms.termsInfoList ?: ArrayList()))
        }

        return Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, null, "모바일 운전면허증 약관 조회 응답 데이터가 유효하지 않습니다.")
    }

    override val sendLogIdentity: String
        get() = "API_GET_MDLS_TERMS"

}
