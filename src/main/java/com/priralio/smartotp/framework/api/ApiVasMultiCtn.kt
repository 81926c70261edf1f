/*
 * Runs one asynchronous API step that requests free-service registration for a stored external
 * service entry tied to another line number. It checks the request's vasCode, loads the saved
 * service info and records its current user type in beforeType. It then sends a
 * ServiceProvisioning request that carries the stored ctn and product type. On a success status,
 * it copies the returned link URL, token and parameters into the info, stamps the update time,
 * sets the user type to FREE and saves the info back.
 */
package com.priralio.smartotp.framework.api

import android.content.Context

import com.priralio.smartotp.framework.api.request.ReqExternalSvcMultiCtn
import com.priralio.smartotp.framework.api.response.ResExternalSvcMultiCtn
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.vas.ServiceProvisioning

class ApiVasMultiCtn (context: Context?) : ApiAsyncTask<ReqExternalSvcMultiCtn, ResExternalSvcMultiCtn>(context)
{
    companion object
    {
        val TAG: String = ApiVasMultiCtn::class.java.simpleName
    }

    override val tag: String
        get() = TAG

    private lateinit var externalServiceId : String
    private lateinit var beforeType : ExternalServiceUserType

    /**
     * Reads both lateinit fields, so it may only run after onProcess has assigned them; every call
     * below sets beforeType first, otherwise the access would throw.
     */
    private fun buildResponse(): ResExternalSvcMultiCtn {
        return ResExternalSvcMultiCtn(externalServiceId, beforeType)
    }

    override suspend fun onProcess() : Result<ResExternalSvcMultiCtn>
    {
        val requestObject = this.request
        if(requestObject == null)
        {
            return Result(ResultCode.ERROR_INVALID_API_PARAMS, null, "Invalid requestObject")
        }

        // 입력 인자 체크
        if(requestObject.vasCode == null)
        {
            return Result(ResultCode.ERROR_INVALID_API_PARAMS, null, "Invalid ExternalServiceId")
        }
        externalServiceId = requestObject.vasCode!!

        // 해당 부가 정보가 없거나 사업자 정보가 없는 경우 두 경우 모두 종료
        val info = dataManager.getExternalSvcInfo(externalServiceId)
        if(info == null)
        {
            beforeType = ExternalServiceUserType.NONE
            return Result(ResultCode.ERROR, buildResponse())
        }

        // Records the stored type before it is overwritten later. NONE and unlisted types end with
        // ERROR but still return a response whose beforeType is NONE.
        when(info.userType)
        {
            ExternalServiceUserType.NONE ->
            {
                // 사업자 정보가 없음, 종료
                beforeType = ExternalServiceUserType.NONE
                return Result(ResultCode.ERROR, buildResponse())
            }
            ExternalServiceUserType.FREE -> beforeType = ExternalServiceUserType.FREE
            ExternalServiceUserType.PAID -> beforeType = ExternalServiceUserType.PAID
            ExternalServiceUserType.ONE_MONTH_TRIAL -> beforeType = ExternalServiceUserType.ONE_MONTH_TRIAL
            else ->
            {
                // 지원 불가능한 타입
                beforeType = ExternalServiceUserType.NONE
                return Result(ResultCode.ERROR, buildResponse())
            }
        }

        // 내부적으로 무료 서비스를 등록을 진행한다.
        val networkApi = ServiceProvisioning()
        networkApi.request =
            ServiceProvisioning.ReqServiceProvisioning(dataManager.appUserId, dataManager.appUserPartIdx,
                externalServiceId, "04", otherCtn = info.ctn, vasProductType = info.vasProductType)

        // 네트워크 통신 결과는 ServiceProvisioning.ResServiceProvisioning으로 변환한다 (null 가능)
        val deferred = requestNetworkByDeferred(networkApi)
        // Suspends until the network call finishes, so the status code read next belongs to this
        // request.
        deferred.await()
        // Either status counts as success. Any other status is logged with path and description
        // and returns NETWORK_API_ERROR with a null body and the description, or an empty string.
        val isSuccessMessage =
                (StatusCode.SUCCESS == networkApi.getStatusCode()) ||
                (StatusCode.EXTERNAL_SVC_SUCCESS == networkApi.getStatusCode())
        if(!isSuccessMessage)
        {
            vocLog("Path : ${networkApi.getPath()} / StatusCode : ${networkApi.getStatusCode()} / Description : ${networkApi.response?.description}")
            return Result(ResultCode.NETWORK_API_ERROR, null, networkApi.response?.description?:"")
        }

        // 통신 결과에서 필요한 정보를 추출한다.
        val result = runCatching {
            val response = networkApi.response

            val contents = response?.contents
            // When the response or its contents are null, nothing is updated or saved, yet the
            // result below is still SUCCESS.
            if(response != null && contents != null)
            {
                if(!contents.vasLinkUrl.isNullOrEmpty()) info.vasLinkUrl = contents.vasLinkUrl
                if(!contents.vasToken.isNullOrEmpty()) info.tmsg = contents.vasToken
                if(!contents.parameters.isNullOrEmpty()) info.parameters = contents.parameters
                info.latestUpdateMillis.getAndSet(System.currentTimeMillis())

                // Every supported previous type becomes FREE, e.g. PAID turns into FREE, while
                // beforeType keeps PAID for the response. Because runCatching is inline, the else
                // branch returns from onProcess itself.
                when (beforeType)
                {
                    ExternalServiceUserType.FREE -> info.userType = ExternalServiceUserType.FREE
                    ExternalServiceUserType.PAID -> info.userType = ExternalServiceUserType.FREE
                    ExternalServiceUserType.ONE_MONTH_TRIAL -> info.userType = ExternalServiceUserType.FREE
                    else  -> return Result(ResultCode.ERROR, buildResponse())
                }

                // 처리된 정보를 외부서비스 관련 데이터에 저장
                dataManager.setExternalSvcInfo(externalServiceId, info)
            }
        }

        // An exception thrown inside runCatching, for example by setExternalSvcInfo, yields ERROR
        // with the same response body.
        return if(result.isSuccess) Result(ResultCode.SUCCESS, buildResponse()) else Result(ResultCode.ERROR, buildResponse())
    }

    override val sendLogIdentity: String get() {
        return "API_VAS_MULTI_CTN"
    }
}
