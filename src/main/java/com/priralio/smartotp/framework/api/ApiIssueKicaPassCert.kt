/*
 * Issues a KICA Pass certificate in two stages. It first requests an issue token from the server,
 * then passes the token fields plus device data to the KICAPassIssue library and suspends until
 * that library's callback reports a result. onProcess drives the flow, makeIssueMap builds the
 * library's input, and the callback turns the library's JSON into a ResKicaPassIssue. The kicaLib
 * field is assigned at the start of onProcess, so onProcess must run before anything else uses it.
 * On success, the unique value sent to the library is saved in dataManager.
 */
package com.priralio.smartotp.framework.api

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.priralio.smartotp.framework.api.request.cert.ReqKicaPassIssue
import com.priralio.smartotp.framework.api.response.cert.ResKicaPassIssue
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.certification.IssueToken
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.util.DeviceUtil
import com.priralio.smartotp.util.StringUtils
import com.zenvetia.kicapasslibrary.KICAPassIssue
import com.zenvetia.kicapasslibrary.KICAPassLibraryCallback

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class ApiIssueKicaPassCert(context: Context?) : ApiAsyncTask<ReqKicaPassIssue, ResKicaPassIssue>(context) {

    private lateinit var kicaLib: KICAPassIssue

    override val tag: String get() {
        return TAG
    }

    /**
     * Null token fields become empty strings, so every key is always present. The method suspends
     * because the device id is awaited. uniqueValue is the app user id followed by 10 random
     * characters; for example, user id "u1" gives a 12-character value.
     */
    private suspend fun makeIssueMap(res: IssueToken.ResIssueToken): HashMap<String, String> {
        val issueMap = hashMapOf(
            Pair("refNo", res.refNo ?: ""),
            Pair("authCd", res.authCd ?: ""),
            Pair("subjectDN", res.subjectDN ?: ""),
            Pair("telcoTxId", res.telcoTxId ?: ""),
            Pair("certTxId", res.certTxId ?: ""),
            Pair("uniqueValue", dataManager.getAppUserId() + StringUtils.getRandomString(10)),
            Pair("deviceOsTycd", "A"),
            Pair("deviceId", DeviceUtil.getAwaitImeiString(context)),
            Pair("phoneNo", DeviceUtil.getMDN(context)),
            Pair("telcoTyCd", "L")
        )
        return issueMap
    }

    override suspend fun onProcess(): Result<ResKicaPassIssue> {

        kicaLib = KICAPassIssue(context)

        // Certificate state before issuing; reported back as the reissue flag
        val isReissue = kicaLib.signCertState

        // An existing certificate is kept unless the request asks to retry. A null request makes
        // the comparison false, so issuing continues.
        if (isReissue && request?.isTryReissue == false) {
            return Result(ResultCode.SUCCESS)
        }

        //토큰 발급을 위한 API REQUEST
        val issueToken = IssueToken().apply {
            request = (Request(dataManager.getAppUserId(), dataManager.getAppUserPartIdx(), ""))
        }
        val result = requestNetworkByDeferred(issueToken).await()

        // The token status is checked before the result type, so a failed status returns its
        // description even when the network call itself responded.
        if (StatusCode.SUCCESS != issueToken.getStatusCode()) {
            return Result(ResultCode.NETWORK_API_ERROR, null, issueToken.response?.description ?: "")
        }

        return when(result) {
            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse -> {
                issueToken.response?.let { resIssueToken ->
                    val issueMap = makeIssueMap(resIssueToken)
                    val uniqueValue = issueMap["uniqueValue"] ?: ""
                    // 인증서 발급 시작
                    suspendCancellableCoroutine<Result<ResKicaPassIssue>> { continuation ->
                        kicaLib.passIssue(issueMap, object : KICAPassLibraryCallback {
                            override fun onResult(response: String?) {
                                // Resuming a continuation that is already completed, for example
                                // cancelled, would throw, so late callbacks are dropped.
                                if (continuation.isCompleted) return

                                // A malformed or null response leaves result null, which falls
                                // through to ERROR with a null issueResult.
                                val result = try { Gson().fromJson(response, Certification.IssueCertificationInfo::class.java) } catch (e: JsonParseException) { null }

                                // Only a resultCode of "1" stores the unique value, so a failed
                                // issue leaves the previously stored value and flag untouched.
                                if("1" == result?.resultCode) {
                                    dataManager.setUniQueValue(uniqueValue)
                                    dataManager.setUniqueValueFlag(true)
                                }

                                result?.isReissue = isReissue

                                val resultCode = if("1" != result?.resultCode) {
                                    ResultCode.ERROR
                                } else {
                                    ResultCode.SUCCESS
                                }
                                val resKicaPassIssue = ResKicaPassIssue()
                                resKicaPassIssue.issueResult = result
                                val resultVal = Result(resultCode, resKicaPassIssue)

                                continuation.resume(resultVal)
                            }
                        })
                    }
                } ?: Result(ResultCode.NETWORK_API_ERROR, null, "Invalid network response")
            }
            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult -> {
                // Network failures pass through with the task's own result code and description
                // unchanged.
                Result(result.resultCode, null, result.description)
            }
        }
    }

    override val sendLogIdentity: String get() {
        return "API_CERT_ISSUE"
    }

    companion object {
        val TAG: String = ApiIssueKicaPassCert::class.java.simpleName
    }
}
