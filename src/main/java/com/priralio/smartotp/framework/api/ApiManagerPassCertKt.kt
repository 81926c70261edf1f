/*
 * Extension functions on ApiManager that run certification, notice and push-setting calls against
 * the server. Most of them pair a protocol object with the caller's request in a
 * ReqNetworkExecutor and hand it to executeNetwork, which returns a typed Result. isEnablePassCert
 * builds on requestCertTerms, runs it under a time limit and reduces the outcome to an enabled
 * flag plus a message. issueKicaPassCert uses a different path: a listener-driven
 * ApiIssueKicaPassCert wrapped by suspendRequest.
 */
package com.priralio.smartotp.framework.api

import android.content.Context
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.api.request.cert.ReqKicaPassIssue
import com.priralio.smartotp.framework.api.response.cert.ResKicaPassIssue
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.network.protocol.certification.AgreeCertTerms
import com.priralio.smartotp.framework.network.protocol.certification.DiscardCertificate
import com.priralio.smartotp.framework.network.protocol.certification.GetAuthKey
import com.priralio.smartotp.framework.network.protocol.certification.GetCertPushYn
import com.priralio.smartotp.framework.network.protocol.certification.GetCertTerms
import com.priralio.smartotp.framework.network.protocol.certification.IssueToken
import com.priralio.smartotp.framework.network.protocol.certification.NoticeDetail
import com.priralio.smartotp.framework.network.protocol.certification.NoticeList
import com.priralio.smartotp.framework.network.protocol.certification.RejectCert
import com.priralio.smartotp.framework.network.protocol.certification.SetCertPushYn
import com.priralio.smartotp.framework.network.protocol.certification.VerifyCert
import com.priralio.smartotp.util.DeviceUtil
import kotlinx.coroutines.withTimeoutOrNull

suspend fun ApiManager.agreeCertTerms(context: Context?, request: AgreeCertTerms.ReqAgreeTerms): Result<Response> {
    // The lambda builds the AgreeCertTerms protocol object, and the request travels beside it. The
    // functions below repeat this shape and change only the protocol class and the result type.
    return executeNetwork(context, ReqNetworkExecutor({ AgreeCertTerms() }, request))
}

suspend fun ApiManager.requestNoticeDetail(context: Context?, request: NoticeDetail.ReqNoticeDetail): Result<NoticeDetail.ResNoticeDetail> {
    return executeNetwork(context, ReqNetworkExecutor({ NoticeDetail() }, request))
}

suspend fun ApiManager.getAuthKey(context: Context?, request: GetAuthKey.ReqGetAuthKey): Result<GetAuthKey.ResGetAuthKey> {
    return executeNetwork(context, ReqNetworkExecutor({ GetAuthKey() }, request))
}

// IsEnablePassCert: a timeout counts as disabled
suspend fun ApiManager.isEnablePassCert(context: Context?): Pair<Boolean, String> {
    // The limit is 10000 ms. If it runs out, withTimeoutOrNull yields null, and the let at the end
    // turns that into (false, "").
    return withTimeoutOrNull(10000L) {
        val request = GetCertTerms.ReqGetCertTerms("A", "", "", DeviceUtil.getAwaitDeviceIdString(context))
        val result = ApiManager.requestCertTerms(context, request)
        // Only a few codes count as disabled: an API error whose network status equals
        // PASS_DEFAULT_SERVICE_DISABLE, ETC timeout, and ETC error. Any other API error, success,
        // or any other code counts as enabled.
        when (result.resultCode) {
            ResultCode.NETWORK_API_ERROR -> {
                // For example, an API error whose status matches the disable code gives (false,
                // description), while an API error with any other status gives (true,
                // description).
                return@withTimeoutOrNull if (StatusCode.PASS_DEFAULT_SERVICE_DISABLE.equalString(result.networkStatusCode)) {
                    Pair(false, result.description ?: "")
                } else {
                    Pair(true, result.description ?: "")
                }
            }
            ResultCode.NETWORK_ETC_TIMEOUT,
            ResultCode.NETWORK_ETC_ERROR -> {
                return@withTimeoutOrNull Pair(false, result.description ?: "")
            }
            else -> {}
        }
        // Codes not matched above fall through to here. A null description becomes an empty
        // string.
        return@withTimeoutOrNull Pair(true, result.description ?: "")
    }.let { Pair(it?.first == true, it?.second ?: "") }
}

suspend fun ApiManager.discardCertificate(context: Context?, request: DiscardCertificate.ReqDiscardCertificate): Result<Response> {
    return executeNetwork(context, ReqNetworkExecutor({ DiscardCertificate() }, request))
}

// IssueKicaPassCert
suspend fun ApiManager.issueKicaPassCert(context: Context?, request: ReqKicaPassIssue): Result<ResKicaPassIssue> {
    // suspendRequest supplies the listener as it. The request and the listener are set before
    // process runs, so the API object can report back through that listener. runCatching stops an
    // exception from process leaving this block.
    return suspendRequest {
        ApiIssueKicaPassCert(context).apply {
            this.request = (request)
            apiListener = (it)
            runCatching { process() }
        }
    }
}

suspend fun ApiManager.requestCertPushYn(context: Context?): Result<GetCertPushYn.ResGetCertPushYn> {
    // This call takes no caller request. It builds a base Request from the app user id and part
    // index that DataManager holds when the call is made, with an empty third field.
    return executeNetwork(context, ReqNetworkExecutor({ GetCertPushYn() }, Request(
        DataManager.getInstance().appUserId,
        DataManager.getInstance().appUserPartIdx,
        ""
    )))
}

suspend fun ApiManager.requestCertTerms(context: Context?, request: GetCertTerms.ReqGetCertTerms): Result<GetCertTerms.ResGetCertTerms> {
    return executeNetwork(context, ReqNetworkExecutor({ GetCertTerms() }, request))
}

/**
 * This call takes a plain Request rather than a protocol-specific request type, unlike its
 * neighbours.
 */
suspend fun ApiManager.requestIssueToken(context: Context?, request: Request): Result<IssueToken.ResIssueToken> {
    return executeNetwork(context, ReqNetworkExecutor({ IssueToken() }, request))
}

suspend fun ApiManager.requestNoticeList(context: Context?, request: NoticeList.ReqNoticeList): Result<NoticeList.ResNoticeList> {
    return executeNetwork(context, ReqNetworkExecutor({ NoticeList() }, request))
}

suspend fun ApiManager.requestRejectCert(context: Context?, request: RejectCert.ReqRejectCert): Result<Response> {
    return executeNetwork(context, ReqNetworkExecutor({ RejectCert() }, request))
}

suspend fun ApiManager.requestSetCertPushYn(context: Context?, request: SetCertPushYn.ReqSetCertPushYn): Result<Response> {
    return executeNetwork(context, ReqNetworkExecutor({ SetCertPushYn() }, request))
}

suspend fun ApiManager.requestVerifyCert(context: Context?, request: VerifyCert.ReqVerifyCert): Result<Response> {
    return executeNetwork(context, ReqNetworkExecutor({ VerifyCert() }, request))
}
