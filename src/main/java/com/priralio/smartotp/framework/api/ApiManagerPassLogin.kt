/*
 * Extension functions on ApiManager for the pass-login server calls. Most of them wrap a request
 * in a ReqNetworkExecutor, together with a lambda that builds the matching protocol object, and
 * return whatever executeNetwork produces for that executor and the given context.
 * isEnablePassLogin builds on requestGetPassLoginTerms to give a simple yes/no answer plus a
 * message, within a time limit. requestPassLoginPushYn takes the user identifiers from the
 * DataManager singleton, so it needs no request from the caller.
 */
package com.priralio.smartotp.framework.api

import android.content.Context
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.network.protocol.passlogin.AgreePassLoginTerms
import com.priralio.smartotp.framework.network.protocol.passlogin.GetLoginAuth
import com.priralio.smartotp.framework.network.protocol.passlogin.GetLoginResult
import com.priralio.smartotp.framework.network.protocol.passlogin.GetPassLoginPushYn
import com.priralio.smartotp.framework.network.protocol.passlogin.GetPassLoginTerms
import com.priralio.smartotp.framework.network.protocol.passlogin.NeedInfos
import com.priralio.smartotp.framework.network.protocol.passlogin.PassLoginAuth
import com.priralio.smartotp.framework.network.protocol.passlogin.SetPassLoginPushYn
import com.priralio.smartotp.framework.network.protocol.passlogin.Unlink
import com.priralio.smartotp.util.DeviceUtil
import kotlinx.coroutines.withTimeoutOrNull

/** 패스 로그인 약관 등록 */
suspend fun ApiManager.agreePassLoginTerms(context: Context?, request: AgreePassLoginTerms.ReqAgreeTerms): Result<Response?> {
    // The lambda builds a new protocol object each time the executor invokes it, so no protocol
    // instance is shared between calls.
    val reqExecutor = ReqNetworkExecutor({ AgreePassLoginTerms() }, request)
    return executeNetwork(context, reqExecutor)
}

/** 로그인 결과 조회 */
suspend fun ApiManager.requestGetLoginResult(context: Context?, request: GetLoginResult.ReqGetLoginResultRequest): Result<GetLoginResult.ResGetLoginResultResponse?> {
    val reqExecutor = ReqNetworkExecutor({ GetLoginResult() }, request)
    return executeNetwork(context, reqExecutor)
}

/** 로그인을 위한 추가 정보 전송 */
suspend fun ApiManager.reqPassLoginNeedInfos(context: Context?, infos: NeedInfos.ReqNeedInfos): Result<Response?> {
    val reqExecutor = ReqNetworkExecutor({ NeedInfos() }, infos)
    return executeNetwork(context, reqExecutor)
}

/** 패스 로그인 사용 가능 여부 조회 (약관 조회 결과로 판단, 시간 초과 시 사용 불가) */
suspend fun ApiManager.isEnablePassLogin(context: Context?): Pair<Boolean, String> {
    // withTimeoutOrNull cancels the block and returns null if it runs longer than 10000 ms. The
    // elvis below turns that null into (false, ""), so a slow server means pass login is reported
    // as unavailable.
    var result: Pair<Boolean, String> = withTimeoutOrNull(10000L) {
        // Starts as true, so any result code not handled below, success included, counts as
        // enabled.
        var enablePassLogin = true
        var message = ""

        // Only the device ID identifies the caller here, and the user fields are sent empty.
        // Awaiting the device ID also counts against the 10-second limit.
        val result = ApiManager.requestGetPassLoginTerms(context, GetPassLoginTerms.ReqGetTerms(
            searchType = "A",
            appUserId = "",
            appUserPartIdx = "",
            deviceId = DeviceUtil.getAwaitDeviceIdString(context)
        ))
        when(result.resultCode) {
            ResultCode.NETWORK_API_ERROR -> {
                // An API error disables pass login only when the network status code matches
                // PASS_DEFAULT_SERVICE_DISABLE. Any other API error leaves it enabled.
                if(StatusCode.PASS_DEFAULT_SERVICE_DISABLE.equalString(result.networkStatusCode)) {
                    enablePassLogin = false
                }
            }
            // A timeout or other network failure in the terms request disables pass login.
            ResultCode.NETWORK_ETC_TIMEOUT,
            ResultCode.NETWORK_ETC_ERROR -> {
                enablePassLogin = false
            }
            else -> {}
        }
        // The server description is returned whether or not pass login is enabled, and a null
        // description becomes an empty string.
        message = result.description ?: ""
        enablePassLogin to message
    } ?: (false to "")
    return result
}

/** 패스 로그인 인증요청 */
suspend fun ApiManager.reqPassLoginAuth(context: Context?, request: PassLoginAuth.ReqPassLoginAuth): Result<Response?> {
    val reqExecutor = ReqNetworkExecutor({ PassLoginAuth() }, request)
    return executeNetwork(context, reqExecutor)
}

/** 패스 로그인 해지 요청 */
suspend fun ApiManager.reqPassLoginUnlink(context: Context?, request: Unlink.ReqUnlink): Result<Response?> {
    val reqExecutor = ReqNetworkExecutor({Unlink()}, request)
    return executeNetwork(context, reqExecutor)
}

/** 로그인 조회 */
suspend fun ApiManager.requestGetLoginAuth(context: Context?, request: GetLoginAuth.ReqGetLoginAuth): Result<GetLoginAuth.ResGetLoginAuth?> {
    val reqExecutor = ReqNetworkExecutor({ GetLoginAuth() }, request)
    return executeNetwork(context, reqExecutor)
}

/** 패스로그인 약관 조회 */
suspend fun ApiManager.requestGetPassLoginTerms(context: Context?, request: GetPassLoginTerms.ReqGetTerms): Result<GetPassLoginTerms.ResGetTerms> {
    val reqExecutor = ReqNetworkExecutor({ GetPassLoginTerms() }, request)
    return executeNetwork(context, reqExecutor)
}

/** 패스로그인 푸쉬설정 조회 */
suspend fun ApiManager.requestPassLoginPushYn(context: Context?): Result<GetPassLoginPushYn.ResGetPassLoginPushYn?> {
    // appUserId and appUserPartIdx are read from DataManager when the call is made, so they must
    // already be set. deviceId is sent blank.
    val reqExecutor = ReqNetworkExecutor({ GetPassLoginPushYn() }, Request(
        appUserId = DataManager.instance.appUserId,
        appUserPartIdx = DataManager.instance.appUserPartIdx,
        deviceId = ""
    ))
    return executeNetwork(context, reqExecutor)
}

/** 패스로그인 푸쉬설정 */
suspend fun ApiManager.requestSetPassLoginPushYn(context: Context?, request: SetPassLoginPushYn.ReqSetPassLoginPushYn): Result<Response?> {
    val reqExecutor = ReqNetworkExecutor({ SetPassLoginPushYn() }, request)
    return executeNetwork(context, reqExecutor)
}
