/*
 * Sends a push-consent change for one external service to the server and, on success, merges the
 * server's reply and the changed consent flag into the locally stored service record. onProcess
 * checks the request and loads the stored record by service code. It copies the flags and request
 * type into fields, then calls requestSetVasPushYn to build and await the call, and
 * responseSetVasPushYn to update and save the record. Both helpers read those fields, so onProcess
 * must fill them first.
 */
package com.priralio.smartotp.framework.api

import android.content.Context

import com.priralio.smartotp.framework.api.request.ReqExternalSvcSetPushYn
import com.priralio.smartotp.framework.api.request.ReqType
import com.priralio.smartotp.framework.network.protocol.vas.ServiceProvisioning
import com.priralio.smartotp.framework.vo.VasInfo

/**
 * 외부서비스 출력(Push) 동의/철회
 */
class ApiVasSetPushYn(context: Context?) : ApiAsyncTask<Any, Unit>(context) {

    private var pushAgree: Boolean = false
    /**
     * Left null when the request carries no marketing push choice; marketingUseAgree follows the
     * same rule for its own flag.
     */
    private var marketingPushAgree: Boolean? = null
    private var marketingUseAgree: Boolean? = null
    private lateinit var vasCd: String

    private lateinit var vasInfo: VasInfo

    /**
     * Selects which flag is sent and stored; any type other than the two marketing ones is handled
     * as the general push case.
     */
    private var reqType   : ReqType = ReqType.NORMAL_PUSH

    companion object {
        val TAG: String = ApiVasSetPushYn::class.java.simpleName
    }

    override val tag: String
        get() = TAG

    override val sendLogIdentity: String
        get() = "API_SET_PUSH_YN"

    override suspend fun onProcess(): Result<Unit> {

        if (request == null) {
            return Result(ResultCode.ERROR_INVALID_API_PARAMS, null, "request is null")
        }

        (request as ReqExternalSvcSetPushYn).let { req ->
            if (req.vasCd.isNullOrEmpty()) {
                return Result(ResultCode.ERROR_INVALID_API_PARAMS, null, "externalServiceId null or empty")
            }
            vasCd = req.vasCd!!

            // A service code with no stored record fails here before any network call, so vasInfo
            // is set for every later step.
            vasInfo = dataManager.getExternalSvcInfo(vasCd) ?: return Result(ResultCode.ERROR_INVALID_API_PARAMS, null, "vasInfo is null")

            // A missing push flag counts as refusal: it is sent as "N" and, on a general request,
            // stored as false.
            pushAgree = req.isPushYn ?: false
            marketingPushAgree = req.isMarketingPushAgreeYn
            marketingUseAgree = req.isMarketingUseAgreeYn

            reqType = req.reqType ?: ReqType.NORMAL_PUSH
        }

        requestSetVasPushYn().run {

            var serviceProvisioning: ServiceProvisioning? = null

            // A null result from requestSetVasPushYn skips this block and leaves
            // serviceProvisioning null, which returns "Network response null" below; any other
            // result kind does the same.
            this?.let {
                if (it is ApiInternalNetworkResult.ApiInternalNetworkOnResponse) {
                    val sp = it.baseProtocol as? ServiceProvisioning
                        ?: return Result(ResultCode.NETWORK_API_ERROR, null, "Null serviceProvisioning")
                    serviceProvisioning = sp

                    val des = sp.response?.description ?: ""

                    // A parsed reply with a failure status returns its description and status
                    // code, and the local record is left unchanged.
                    if (!sp.isSuccessStatus()) {
                        return Result(ResultCode.NETWORK_API_ERROR, null, des, sp.response?.statusCode)
                    }
                } else if (it is ApiInternalNetworkResult.ApiInternalNetworkFailureResult) {
                    return Result(it.resultCode, null, it.description)
                }
            }

            //vasInfo 갱신
            serviceProvisioning?.let { sp -> responseSetVasPushYn(sp) }
                ?: return Result(ResultCode.NETWORK_API_ERROR, null, "Network response null")
        }

        return Result(ResultCode.SUCCESS)
    }

    private fun responseSetVasPushYn(serviceProvisioning: ServiceProvisioning) {

        // onProcess sets vasInfo before calling this, so the guard matters only for other callers.
        if (!::vasInfo.isInitialized) return

        // With no contents in the reply, nothing is saved locally, neither the consent flag nor
        // the timestamp, yet onProcess still returns SUCCESS.
        val contents = serviceProvisioning.response?.contents ?: return

        contents.apply {
            // Null or empty server values keep the stored ones.
            if (!vasLinkUrl.isNullOrEmpty()) vasInfo.vasLinkUrl = vasLinkUrl
            if (!vasToken.isNullOrEmpty()) vasInfo.tmsg = vasToken
            if (!parameters.isNullOrEmpty()) vasInfo.parameters = parameters
        }

        when (reqType) {
            ReqType.MARKETING_PUSH -> {
                if (marketingPushAgree != null) {
                    // For example, true stores "Y", false stores "N", and null leaves the stored
                    // value as it was.
                    vasInfo.marketingPushAgreeYn = if (marketingPushAgree == false) "N" else "Y"
                }
            }

            ReqType.MARKETING_USE_PUSH -> {
                if (marketingUseAgree != null) {
                    vasInfo.marketingUseAgreeYn = if (marketingUseAgree == false) "N" else "Y"
                }
            }

            else -> {
                // The general case writes only the push flag; both marketing flags stay as stored.
                if (vasInfo.isPushAgree != pushAgree) {
                    vasInfo.isPushAgree = pushAgree
                }
            }
        }

        // The returned previous time is not used; only the new time matters for the saved record.
        vasInfo.latestUpdateMillis.getAndSet(System.currentTimeMillis())
        dataManager.setExternalSvcInfo(vasCd, vasInfo)
    }

    private suspend fun requestSetVasPushYn(): ApiInternalNetworkResult? {

        ::vasCd.isInitialized.run {

            // An unset service code returns null, which onProcess reports as a null network
            // response.
            if (!this) return null

            ServiceProvisioning().let { serviceProvisioning ->

                when (reqType) {
                    ReqType.MARKETING_PUSH -> {
                        // With no choice given, a stored "Y" is sent as "Y"; any other stored
                        // value, null included, is sent as "N".
                        val marketingPush = marketingPushAgree ?: (vasInfo.marketingPushAgreeYn == "Y")
                        // Every type sends reqType "05" with the current notice flag. A null
                        // marketing flag sends the locally stored value, which the local copy keeps.
                        serviceProvisioning.request = ServiceProvisioning.ReqServiceProvisioning(dataManager.appUserId, dataManager.appUserPartIdx, vasCd, reqType = "05", vasPushAgreeYn = if (pushAgree) "Y" else "N", marketingPushAgreeYn = if (marketingPush) "Y" else "N")
                    }

                    ReqType.MARKETING_USE_PUSH -> {
                        val marketingUse = marketingUseAgree ?: (vasInfo.marketingUseAgreeYn == "Y")
                        serviceProvisioning.request = ServiceProvisioning.ReqServiceProvisioning(dataManager.appUserId, dataManager.appUserPartIdx, vasCd, reqType = "05", vasPushAgreeYn = if (pushAgree) "Y" else "N", marketingUseAgreeYn = if (marketingUse) "Y" else "N")
                    }

                    else -> {
                        //일반 푸시 수신 동의/거부
                        serviceProvisioning.request = ServiceProvisioning.ReqServiceProvisioning(dataManager.appUserId, dataManager.appUserPartIdx, vasCd, reqType = "05", vasPushAgreeYn = if (pushAgree) "Y" else "N")
                    }
                }

                // Suspends until the deferred network call completes, and hands its result
                // straight back to onProcess.
                return requestNetworkByDeferred(serviceProvisioning).await()
            }
        }
    }
}
