/*
 * Registers a member with the server and stores the ids it returns. The request's service-term
 * choices become a JSON agreement list. The user fields, stored temporary ids and device
 * identifiers are combined into a MemberJoin request, which is sent and awaited. On a bad status
 * or a network failure it returns an error Result without storing new ids. On success it saves the
 * returned user id, part index and current app version code.
 */
package com.priralio.smartotp.framework.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.priralio.smartotp.framework.api.request.ReqMemberJoin
import com.priralio.smartotp.framework.constants.TermType
import com.priralio.smartotp.framework.network.protocol.MemberJoin
import com.priralio.smartotp.framework.vo.TermsAgreeYn
import com.priralio.smartotp.util.AppUtils
import com.priralio.smartotp.util.DeviceUtil

/**
 * Takes a ReqMemberJoin as input, and a successful Result carries no payload.
 */
class ApiMemberJoin(context: Context?) : ApiAsyncTask<ReqMemberJoin, Unit>(context) {
    companion object {
        val TAG = ApiMemberJoin::class.java.simpleName
    }

    override val tag: String
        get() = TAG
    override val sendLogIdentity: String
        get() = "API_MEMBER_JOIN"

    override suspend fun onProcess(): Result<Unit> {
        if (request == null)
            return Result(ResultCode.ERROR_INVALID_API_PARAMS, description = "ReqMemberJoin is null")

        // Stays false when no AD_RECEIVED term is present, so pushYn is sent as "N".
        var isAgreeSmartOTPAd = false
        val termsAgreeYnList = mutableListOf<TermsAgreeYn>()
        request?.serviceTerms?.forEach {
            termsAgreeYnList.add(
                TermsAgreeYn(
                    it.type,
                    it.version,
                    it.seq,
                    if (it.isAgree) "Y" else "N"
                )
            )
            // The advertising choice is saved before the network call, so it stays saved even when
            // joining fails.
            if (TermType.AD_RECEIVED == it.termType) {
                dataManager.setAdvertisingAgree(it.isAgree)
                isAgreeSmartOTPAd = it.isAgree
            }
        }
        // For example, an empty term list is sent as "[]".
        val strTermsAgreeYns = GsonBuilder().create().toJson(termsAgreeYnList)
        val request = MemberJoin()
        request.request = MemberJoin.ReqMemberJoin(
            appUserId = dataManager.getTempAppUserId(), appUserPartIdx = dataManager.getTempAppUserPartIdx(),
            deviceId = DeviceUtil.getAwaitDeviceIdString(context), userNm = this@ApiMemberJoin.request!!.user.userName,
            birthDate = this@ApiMemberJoin.request!!.user.birthDate, gender = this@ApiMemberJoin.request!!.user.gender.strGender,
            ctn = this@ApiMemberJoin.request!!.user.ctn, nativeYn = if (this@ApiMemberJoin.request!!.user.isNative) "Y" else "N",
            pushKey = dataManager.pushKey, termsAgreeYn = strTermsAgreeYns,
            uiccid = DeviceUtil.getAwaitSimSerialNumberString(context), pushYn = if (isAgreeSmartOTPAd) "Y" else "N",
            trId = dataManager.getTrId(),
            authnumber = this@ApiMemberJoin.request!!.authNumber.trim()
        )
        val networkResult = requestNetworkByDeferred(request).await()
        // A response with a failing status is logged and turned into NETWORK_API_ERROR, keeping
        // the server status code.
        if (networkResult is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse) {
            if (!request.isSuccessStatus()) {
                vocLog("Path : ${request.getPath()} / StatusCode : ${request.getStatusCode()} / Description : ${request.response?.description}")
                return Result(
                    ResultCode.NETWORK_API_ERROR,
                    description = request.response?.description ?: "",
                    networkStatusCode = request.response?.statusCode
                )
            }
        } else if (networkResult is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult) {
            vocLog("NetworkError : ${networkResult.resultCode} / ${networkResult.description}")
            return Result(networkResult.resultCode, description = networkResult.description)
        }

        // A missing id in the response is stored as an empty string.
        dataManager.setAppUserId(request.response?.appUserId ?: "")
        dataManager.setAppUserPartIdx(request.response?.appUserPartIdx ?: "")
        // Records which app version the terms were agreed under.
        dataManager.setServiceTermsAgreeAppVersionCode(AppUtils.getVersionCode(context))

        return Result(ResultCode.SUCCESS)
    }

}
