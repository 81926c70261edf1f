/*
 * Resets the stored user's registration in a fixed order: the device's pass certificate is revoked
 * through the KICA library, the server is asked to discard it when revocation reports code "1", a
 * ResetUserInfo request is sent, and then a FIDO RESET_INFO task runs. External SDKs, MDLS data
 * and the data manager are cleared only when both the server request and the FIDO task succeed, so
 * an earlier failure returns with the local user data still in place. Revocation runs first and is
 * not undone if a later step fails.
 */
package com.priralio.smartotp.framework.api

import android.content.Context

import com.google.gson.Gson
import com.priralio.fido.api.param.ApiRequest
import com.priralio.fido.api.param.ApiResponse
import com.priralio.smartotp.externalservice.VasSDKHelper
import com.priralio.smartotp.framework.api.request.ReqFido
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.ResetUserInfo
import com.priralio.smartotp.framework.network.protocol.certification.DiscardCertificate
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.util.DeviceUtil
import com.zenvetia.kicapasslibrary.KICAPassLibraryCallback
import com.zenvetia.kicapasslibrary.KICAPassRevoke

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ApiResetInfo(context: Context?) : ApiAsyncTask<Any, Any>(context) {
    
    companion object {
        val TAG = ApiResetInfo::class.java.simpleName
    }

    override val tag: String
        get() = TAG

    override val sendLogIdentity: String get() {
        return "API_RESET_INFO"
    }

    override suspend fun onProcess(): Result<Any> {
       val protocol = ResetUserInfo()
       val appUserId = dataManager.getAppUserId()
       val appUserPartIdx = dataManager.getAppUserPartIdx()
       val did = DeviceUtil.getAwaitDeviceIdString(context)
       // The request is keyed by the stored app user id, part index and device id, while the IMEI
       // is fetched separately for the certificate steps.
       protocol.request = Request(appUserId, appUserPartIdx, did)

       val imei = DeviceUtil.getAwaitImeiString(context)
        val gson = Gson()

        // 단말의 인증서를 폐기
        val resultJson = revokePassCert(imei)
        val certInfo = gson.fromJson(resultJson, Certification.IssueCertificationInfo::class.java)
        // Only result code "1" leads to a server-side discard; any other code skips it and the
        // reset continues.
        if ("1" == certInfo.resultCode) {
            var subjectDN = certInfo.subjectDN
            // A missing subject DN is sent as an empty string rather than null.
            if (subjectDN == null) {
                subjectDN = ""
            }
            val reqDiscardCertificate = DiscardCertificate.ReqDiscardCertificate(imei, DeviceUtil.getMDN(context), certInfo.certSerialNo, subjectDN)
            // The discard result is not checked, so the reset goes on whatever it returns.
            ApiManager.discardCertificate(context, reqDiscardCertificate)
        }

       val result = requestNetworkByDeferred(protocol).await()
       when (result) {
           is ApiInternalNetworkResult.ApiInternalNetworkOnResponse -> {
               val statusCode = protocol.getStatusCode()
               "statusCode : $statusCode"
               // A response whose status is not SUCCESS becomes NETWORK_API_ERROR with the server
               // description, or an empty string when there is none.
               if (StatusCode.SUCCESS != statusCode) {
                   val description = protocol.response?.description ?: ""
                   vocLog("Path : ${protocol.getPath()} / StatusCode : ${statusCode} / Description : ${description}")
                   return Result(ResultCode.NETWORK_API_ERROR, null, description= description)
               }
           }
           is ApiInternalNetworkResult.ApiInternalNetworkFailureResult -> {
               vocLog("NetworkError : ${result.resultCode} / ${result.description}")
               // Transport failures pass their own result code and description through unchanged.
               return Result(result.resultCode, null, description= result.description)
           }
       }

       val fidoRequest = ReqFido(FidoTask.RESET_INFO, ApiRequest())
       var fidoResult = ApiManager.processFido<ApiRequest, ApiResponse>(context, fidoRequest)
       val resultCodeFido = fidoResult.resultCode
       val descriptionFido = fidoResult.description

       "ApiFidoExecutor RESET_INFO ResultCode : ${resultCodeFido}"
       "ApiFidoExecutor RESET_INFO Description : ${descriptionFido}"
       if (ResultCode.SUCCESS != resultCodeFido) {
           return Result(fidoResult.resultCode, null, description= fidoResult.description)
       }

       // 외부 SDK 초기화
       VasSDKHelper.clearAllSDK(context)
       // MDLS 데이터 초기화
       ApiManager.clearMdlsData(context)

       dataManager.reset()

       return Result(fidoResult.resultCode, null, description= fidoResult.description)
    }

    /**
     * Turns the library callback into a suspending call: the coroutine resumes with the raw result
     * string when onResult fires and stays suspended until then.
     */
    suspend fun revokePassCert(deviceId: String): String {
        return suspendCoroutine { continuation ->
            val revoke = KICAPassRevoke(context)
            revoke.passRevoke(deviceId, object : KICAPassLibraryCallback {
                override fun onResult(result: String) {
                    continuation.resume(result)
                }
            })
        }
    }


}
