/*
 * Sends a re-agreement (service provisioning) request for one value-added service code and saves
 * the link URL, token and parameters that come back. onProcess checks the ReqVasReAgree request
 * and loads the stored VasInfo. It stops before any network call if the code or terms are empty,
 * the info is missing, or the user type is NONE. requestVasReAgree builds the protocol request
 * from the term list and awaits the deferred network result. The lateinit fields are assigned in
 * onProcess, so they must be set before requestVasReAgree and processProvisioning read them.
 */
package com.priralio.smartotp.framework.api

import android.content.Context
import com.priralio.smartotp.framework.api.ApiAsyncTask.ApiInternalNetworkResult
import com.priralio.smartotp.framework.api.ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult
import com.priralio.smartotp.framework.api.ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse
import com.priralio.smartotp.framework.api.request.ReqVasReAgree
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.network.protocol.vas.ServiceProvisioning
import com.priralio.smartotp.framework.vo.VasInfo
import com.priralio.smartotp.framework.vo.term.VasTerm
import java.util.ArrayList
import java.util.Collections
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

/**
 * 부가서비스 재동의를 진행하는 공통 API 처리 클래스
 *
 * 부가서비스 개별적인 설정값 등을 갱신 요청하기 위한 API 로, 동작되는 상세 기능은 아래와 같이 정의된다 :
 *  - 설정값 API 정보 갱신(LINK URL), 토큰값 재발급
 */
class ApiVasReAgree internal constructor(context: Context?) : ApiAsyncTask<Any, Unit>(context) {
    /**
     * Assigned only in onProcess after validation; reading these earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vasCd: String
    private lateinit var terms: List<VasTerm>
    private lateinit var vasInfo: VasInfo

    /**
     * 서비스 프로비져닝(재동의) 요청 결과 처리를 처리한다.
     */
    private fun processProvisioning(response: ServiceProvisioning.ResServiceProvisioning): Result<Unit> {
        // When the response carries no contents, nothing is stored, yet SUCCESS is still returned.
        response.contents?.let { contents->
            vasInfo.run {
                // A null or empty value keeps the stored one, so a response that omits a field
                // never clears it.
                contents.vasLinkUrl.takeIf { !it.isNullOrEmpty() }?.let {
                    this.vasLinkUrl = it
                }
                contents.vasToken.takeIf { !it.isNullOrEmpty() }?.let {
                    this.tmsg = it
                }
                contents.parameters?.takeIf { it.isNotEmpty() }?.let {
                    this.parameters = it
                }

                // The update time is refreshed first, then the whole VasInfo is saved back under
                // the same vasCd.
                latestUpdateMillis.getAndSet(System.currentTimeMillis())
                dataManager.setExternalSvcInfo(vasCd, this)
            }
        }

        return Result(ResultCode.SUCCESS)
    }

    override val sendLogIdentity: String get() {
        return TAG
    }


    override val tag: String
        get() = TAG


    /**
     * Checks run in this order: empty code, empty or null terms, no stored info, user type NONE.
     * Each one returns an error Result without a request. The final "Invalid request data" result
     * is reached only when request is null, because the nullable cast throws for any other
     * non-ReqVasReAgree value.
     */
    override suspend fun onProcess(): Result<Unit> {
        (request as ReqVasReAgree?)?.let { request ->
            if (request.vasCd.isEmpty()) {
                return Result(ResultCode.ERROR_INVALID_API_PARAMS, description = "유효하지 않은 부가서비스 코드")
            }
            if (request.serviceTerms.isNullOrEmpty()) {
                return Result(ResultCode.ERROR_INVALID_API_PARAMS, description = "유효하지 않은 약관 정보")
            }

            vasCd = request.vasCd
            terms = request.serviceTerms
            vasInfo = dataManager.getExternalSvcInfo(request.vasCd) ?: return Result(
                ResultCode.ERROR,
                description = "유효하지 않은 부가서비스 정보"
            )

            // 미가입(또는 해지) 된 상태 일때는 에러 발생
            if (vasInfo.userType == ExternalServiceUserType.NONE) {
                return Result(ResultCode.ERROR, description = "유효하지 않은 부가서비스 가입 상태")
            }

            // A success status with a ResServiceProvisioning body goes to processProvisioning. A
            // success with any other body type gives NETWORK_INVALID_RESPONSE_DATA. A non-success
            // status gives NETWORK_API_ERROR with the server description, or an empty one. A
            // transport failure keeps its own resultCode.
            requestVasReAgree().await().let {
                return when(it) {
                    is ApiInternalNetworkOnResponse -> {
                        if (it.baseProtocol.isSuccessStatus()) {
                            // 응답 처리
                            (it.baseProtocol.response as? ServiceProvisioning.ResServiceProvisioning)?.let { response ->
                                processProvisioning(response)
                            } ?: run {
                                Result(ResultCode.NETWORK_INVALID_RESPONSE_DATA, description = "부가서비스 약관 재동의 응답 데이터가 유효하지 않습니다.")
                            }
                        }else{
                            Result(ResultCode.NETWORK_API_ERROR, description = it.baseProtocol.response?.description ?: "")
                        }
                    }
                    is ApiInternalNetworkFailureResult -> {
                        // An empty failure description is replaced by a fixed message, so callers
                        // always get non-empty text here.
                        Result(it.resultCode, description = if(it.description.isNotEmpty()) it.description else "부가서비스 약관 재동의 요청이 실패하였습니다.")
                    }
                }
            }
        }

        // 요청 데이터가 없는 경우
        return Result(ResultCode.ERROR_INVALID_API_PARAMS, description = "Invalid request data")
    }

    private suspend fun requestVasReAgree(): CompletableDeferred<ApiInternalNetworkResult> {
        // reqType and typeInfo are fixed codes sent unchanged. The term list is built before the
        // request object, using the terms field set in onProcess.
        val protocol = ServiceProvisioning()

        // 재동의 요청 정보 설정
        protocol.request = ServiceProvisioning.ReqServiceProvisioning(
            appUserId = dataManager.appUserId,
            appUserPartIdx = dataManager.appUserPartIdx,
            vasCd = vasCd,
            reqType = "06",
            typeInfo = "01",
            vasTermsInfo = generateTermsAgreeYn()
        )

        return requestNetworkByDeferred(protocol)
    }

    /* 약관별 동의 여부 목록 생성 */
    private suspend fun generateTermsAgreeYn(): List<ServiceProvisioning.VasTermsInfos> {
        // Each VasTerm yields exactly one entry, with termAgreeYn "Y" when isAgree is true and "N"
        // otherwise. For example, two terms with only the first agreed give one "Y" entry and one
        // "N" entry. flatMapMerge may collect the entries in a different order from terms.
        val vasTermsInfosArrayList: MutableList<ServiceProvisioning.VasTermsInfos> =
            Collections.synchronizedList(ArrayList<ServiceProvisioning.VasTermsInfos>())

        terms.asFlow()
            .onEach { vasTerm: VasTerm ->
                StringBuilder().append("[")
                .append("vasCd:").append(vasCd)
                .append(", title:").append(vasTerm.title)
                .append(", seq:").append(vasTerm.seq)
                .append(", type:").append(vasTerm.type)
                .append(", version:").append(vasTerm.version)
                .append(", isAgree:").append(vasTerm.isAgree)
                .append("]")
            }
            .flatMapMerge { vasTerm: VasTerm ->
                flow<ServiceProvisioning.VasTermsInfos> {
                    emit(
                        ServiceProvisioning.VasTermsInfos(
                            termType = vasTerm.type,
                            termVersion = vasTerm.version,
                            termSeq = vasTerm.seq,
                            termAgreeYn = if (vasTerm.isAgree) "Y" else "N"
                        )
                    )
                }
            }
            .collect { vasTermsInfosArrayList.add(it) }

        return vasTermsInfosArrayList
    }

    companion object {
        /**
         * The simple class name serves as both tag and sendLogIdentity.
         */
        val TAG = ApiVasReAgree::class.java.simpleName
    }
}
