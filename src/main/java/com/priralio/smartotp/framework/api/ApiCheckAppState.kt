/*
 * Runs the app-state check as an asynchronous API task. It starts a FIDO device-support check in
 * the background, gets a push key from the registration service through a local broadcast, then
 * calls the device-info protocol to fill the user, update and current state fields. When the
 * reported state calls for joining again, reset discards FIDO registration data, SDK data and the
 * issued certificate, but keeps the push key. After awaiting the FIDO check, a USIM-to-memory FIDO
 * task may run, and the collected fields are returned as ResCheckAppState. Later steps read fields
 * written by earlier ones, so the order of steps in onProcess matters.
 */
package com.priralio.smartotp.framework.api

import com.priralio.smartotp.util.Logs
import com.priralio.smartotp.framework.vo.VocLog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.priralio.fido.api.param.ApiRequest
import com.priralio.fido.api.param.ApiResponse
import com.priralio.fido.api.param.response.ResCheckSupportDevice
import com.priralio.fido.element.ElementType
import com.priralio.smartotp.externalservice.VasSDKHelper
import com.priralio.smartotp.fcm.RegistrationIntentService
import com.priralio.smartotp.fcm.RegistrationJobIntentService
import com.priralio.smartotp.framework.api.request.ReqCheckAppState
import com.priralio.smartotp.framework.api.request.ReqFido
import com.priralio.smartotp.framework.api.response.ResCheckAppState
import com.priralio.smartotp.framework.api.response.ResFido
import com.priralio.smartotp.framework.constants.AppCurrentState
import com.priralio.smartotp.framework.constants.AppUpdateState
import com.priralio.smartotp.framework.constants.AppUserState
import com.priralio.smartotp.framework.constants.mdls.VerifyJobCode
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.GetDeviceInfo
import com.priralio.smartotp.framework.network.protocol.certification.DiscardCertificate
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.util.DeviceUtil
import com.zenvetia.kicapasslibrary.KICAPassLibraryCallback
import com.zenvetia.kicapasslibrary.KICAPassRevoke
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class ApiCheckAppState(context: Context?) : ApiAsyncTask<ReqCheckAppState, ResCheckAppState>(context) {

    companion object {
        /**
         * Used both as the log tag and as the value of the tag property.
         */
        val TAG: String = ApiCheckAppState::class.java.simpleName
        /**
         * Upper bound on push key requests, counted by pushKeyTryCount; every attempt after the
         * first waits 150 ms.
         */
        const val MAX_TRY_GET_PUSH_KEY_CNT = 5
    }

    /**
     * Starts as NORMAL. getDeviceInfo may set JOIN_REQUIRED or RESET_REQUIRED, and
     * needsUsimToMemory may turn NORMAL into USIM_TO_MEMORY before the result is built.
     */
    private var userState: AppUserState? = AppUserState.NORMAL

    /**
     * True only when the server's reAcepYn is "Y", compared without regard to case.
     */
    private var reAccept: Boolean = false
    private var appUpdateState: AppUpdateState? = null
    private var currentState: AppCurrentState? = null
    private var authRequestInfo: AuthRequestInfo? = null
    private var marketUrl: String? = null

    /**
     * A new deferred is created for each push key attempt; the receiver completes it and
     * processRegPushKey awaits it.
     */
    private var regPushKeyDeferred: CompletableDeferred<PushInfo>? = null
    /**
     * Never reset inside processRegPushKey, so it counts every attempt made by this instance.
     */
    private var pushKeyTryCount = 0

    /**
     * The defaults describe a failed registration with no key.
     */
    data class PushInfo(val result: Boolean = false, val pushKey: String? = "")

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        /**
         * A missing bundle or missing keys give result false and an empty key, which
         * processRegPushKey treats as a failed attempt.
         */
        override fun onReceive(context: Context, intent: Intent) {
            VocLog.d(TAG)
            val extra = intent.getBundleExtra("com.priralio.smartotp.fcm.RegistrationIntentService.KEY_DATA_RESULT_CODE")
            val result = extra?.getBoolean("com.priralio.smartotp.fcm.RegistrationIntentService.KEY_REG_RESULT", false) ?: false
            val pushKey = extra?.getString("com.priralio.smartotp.fcm.RegistrationIntentService.KEY_REG_PUSHKEY", "") ?: ""

            VocLog.d(TAG, "get PushKey result : $result")
            VocLog.d(TAG, "get PushKey pushKey : $pushKey")
            // Only an active deferred is completed, so further broadcasts for an attempt that is
            // already finished are ignored.
            regPushKeyDeferred?.run {
                if (isActive) regPushKeyDeferred?.complete(PushInfo(result, pushKey))
            }
        }
    }

    override val tag: String get() {
        return TAG
    }

    /**
     * The FIDO check starts first so it runs while the push key and device info are fetched. Each
     * failing step returns at once, and the FIDO result is awaited only after the user state has
     * been handled.
     */
    override suspend fun onProcess(): Result<ResCheckAppState> {
        if (request == null) {
            return Result(ResultCode.ERROR_INVALID_API_PARAMS, null, "ReqRegister is null")
        }

        // future -------------------------------------------------------------------------------------------------------
        fidoCheckDeferred = fidoCheckSupportDevice()


        // call check app state api -------------------------------------------------------------------------------------
        val result = processRegPushKey()
        // Without a push key the device-info request is never sent.
        if (!result) {
            return Result(ResultCode.FCM_REG_PUSH_KEY_ERROR)
        }

        // getDeviceInfo also writes userState, currentState, appUpdateState, marketUrl, reAccept
        // and authRequestInfo, which processAppUserState and the final result rely on.
        val (resultCode, description) = getDeviceInfo()
        // 성공이 아닌경우는 분기 처리로 예외처리 하지 않고 바로 return 해야한다.
        if (ResultCode.SUCCESS != resultCode) return Result(resultCode, null, description ?: "")


        // 앱 사용자 상태값 반영
        processAppUserState()

        // await FIDO Task ----------------------------------------------------------------------------------------------
        val fidoDeferredResult = fidoCheckDeferred?.await()
        // A missing or unsuccessful FIDO result is reported as FIDO_ERROR, passing on its
        // description when there is one.
        if (null == fidoDeferredResult || ResultCode.SUCCESS != fidoDeferredResult.resultCode) {
            return Result(ResultCode.FIDO_ERROR, null, fidoDeferredResult?.description ?: "")
        }
        val fidoResponse = fidoDeferredResult.apiResponse ?: return Result(
            ResultCode.FIDO_ERROR,
            null,
            fidoDeferredResult.description
        )


        // Module 무결성 확인 ---------------------------------------------------------------------------------------------
        val checkSupportDeviceResponse = fidoResponse.fidoApiResponse as ResCheckSupportDevice
        // Any throwable from reading the element type or from the USIM task is logged and returned
        // as ERROR, with the stack trace as the description.
        try {
            val elementType = checkSupportDeviceResponse.usingElementType
            // Besides deciding whether the USIM task runs, this call may change userState, which
            // is then returned in the result.
            if (needsUsimToMemory(elementType)) {
                val usimResult = fidoUsimToMemory()
                if (ResultCode.SUCCESS != usimResult.resultCode) {
                    return Result(ResultCode.FIDO_ERROR, null, usimResult.description ?: "")
                }
            }
        } catch (ex: Throwable) {
            Logs.e(TAG, Log.getStackTraceString(ex))
            return Result(ResultCode.ERROR, null, Log.getStackTraceString(ex))
        }

        return Result(
            ResultCode.SUCCESS,
            ResCheckAppState(
                authRequestInfo,
                appUpdateState,
                userState,
                currentState,
                marketUrl,
                reAccept
            )
        )
    }

    /**
     * Returns true only on API 23 or later with a USIM element, when currentState is
     * FIDO_AUTH_JOIN_REQUIRED or userState is JOIN_REQUIRED. For example, on API 28 with a USIM
     * element, a null currentState and a NORMAL user, userState becomes USIM_TO_MEMORY and the
     * method returns false.
     */
    private fun needsUsimToMemory(elementType: ElementType): Boolean {
        VocLog.d(TAG, "ElementType : $elementType")
        // 단말 OS Version 6.0 이상 체크
        val isOverAndroidM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        VocLog.d(TAG, "isOverAndroidM : $isOverAndroidM")

        if (!isOverAndroidM || ElementType.USIM != elementType) {
            return false
        }

        when (currentState) {
            AppCurrentState.FIDO_AUTH_JOIN_REQUIRED -> {
                return true
            }
            else -> {}
        }

        when (userState) {
            AppUserState.NORMAL -> {
                userState = AppUserState.USIM_TO_MEMORY
            }
            AppUserState.JOIN_REQUIRED -> {
                return true
            }
            else -> {}
        }

        return false
    }

    // FIDO SERVER Task ----------------------------------------------------------------------------------------------------
    private var fidoCheckDeferred: Deferred<Result<ResFido<ResCheckSupportDevice>>>? = null

    /**
     * The check is started with async so it runs alongside the later steps; it is awaited in
     * onProcess and, if still active, in reset.
     */
    private suspend fun fidoCheckSupportDevice(): Deferred<Result<ResFido<ResCheckSupportDevice>>> =
        async {
            VocLog.d(TAG)
            ApiManager.processFido(
                context, ReqFido(FidoTask.CHECK_SUPPORT_DEVICE, ApiRequest())
            )
        }

    private suspend fun fidoUsimToMemory(): Result<ResFido<ApiResponse>> {
        return ApiManager.processFido(
            context, ReqFido(FidoTask.USIM_TO_MEMORY, ApiRequest())
        )
    }

    /**
     * Each matching condition calls reset on its own.
     */
    private suspend fun processAppUserState() {
        // 앱등록상태나, 인증상태가 가입필요나 재가입일때는 기존 정보를 즉시 폐기해야한다.
        if (currentState == AppCurrentState.FIDO_AUTH_JOIN_REQUIRED) reset()

        if (userState == AppUserState.JOIN_REQUIRED) {
            reset()
        }
    }

    /**
     * The receiver is registered before the registration service is started, so the result
     * broadcast is not missed, and it is unregistered in finally even on failure or cancellation.
     * With the counter at 0 and five failed attempts, the loop stops after the fifth and the
     * method returns false.
     */
    private suspend fun processRegPushKey(): Boolean {
        val filter = IntentFilter()
        filter.addAction("com.priralio.smartotp.fcm.RegistrationIntentService.ACTION_REG_PUSH_KEY")

        val localBroadcast = LocalBroadcastManager.getInstance(context)
        localBroadcast.registerReceiver(broadcastReceiver, filter)
        try {

        regPushKeyDeferred = CompletableDeferred()
        var pushInfo: PushInfo
        while (true) {
            // No delay before the first attempt.
            if (pushKeyTryCount > 0) delay(150)
            pushKeyTryCount++

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RegistrationJobIntentService.enqueueWork(context, Intent())
            } else {
                val mIntent = Intent(context, RegistrationIntentService::class.java)
                context.startService(mIntent)
            }

            // If the deferred is missing, the attempt counts as a failure.
            pushInfo = regPushKeyDeferred?.await() ?: PushInfo(false, "")
            if (!pushInfo.result || pushInfo.pushKey.isNullOrEmpty()) {
                // The limit is checked before a new deferred is created, so the last failed
                // attempt ends the loop.
                if (pushKeyTryCount >= MAX_TRY_GET_PUSH_KEY_CNT) break

                regPushKeyDeferred = CompletableDeferred()
                continue
            }
            break
        }
        // The stored key is the one getDeviceInfo sends as the device's push key.
        return if (pushInfo.result && !pushInfo.pushKey.isNullOrEmpty()) {
            dataManager.setPushKey(pushInfo.pushKey ?: "")
            true
        } else false
        } finally {
            localBroadcast.unregisterReceiver(broadcastReceiver)
        }
    }

    /**
     * Local registration data is cleared only after the FIDO RESET_INFO task succeeds. SDK data,
     * module files and the certificate are cleared even when no user id is stored.
     */
    private suspend fun reset() {
        val appUserId = dataManager.appUserId
        val appUserPartIdx = dataManager.appUserPartIdx

        // Fido App 등록정보 폐기 처리
        if (appUserId.isNotEmpty() && appUserPartIdx.isNotEmpty()) {
            // 진행 중인 단말 지원 확인 작업이 끝날 때까지 대기한다.
            fidoCheckDeferred?.run {
                // Only completion matters here; the awaited result is not used.
                if (isActive) fidoCheckDeferred?.await()
            }
            val result = ApiManager.processFido<ApiRequest, ApiResponse>(
                context,
                ReqFido(
                    FidoTask.RESET_INFO, ApiRequest()
                )
            )

            VocLog.d(TAG, "ApiFidoExecutor RESET_INFO ResultCode : ${result.resultCode}")
            VocLog.d(TAG, "ApiFidoExecutor RESET_INFO Description : ${result.description}")
            // 결과값이 성공이어야만 DB 내의 App 등록정보를 폐기한다.
            if (ResultCode.SUCCESS != result.resultCode) return

            // The push key is read before dataManager.reset and written back afterwards, so it
            // survives the wipe.
            val pushKey = dataManager.pushKey

            // App 등록정보 폐기
            dataManager.reset()

            dataManager.setPushKey(pushKey)
        }

        // VAS SDK 데이터 초기화
        VasSDKHelper.clearAllSDK(context)

        // 내부 SDK 모듈파일 삭제
        ApiManager.clearMdlsData(context)

        // 인증서 폐기
        val imei = DeviceUtil.getAwaitImeiString(context)
        val gson = Gson()
        val revokeResult = revokePassCert(imei)
        // The library result is parsed as JSON; only resultCode "1" leads to a server discard
        // request, using the serial number and subject DN from that response.
        val certInfo = gson.fromJson(revokeResult, Certification.IssueCertificationInfo::class.java)
        // 폐기 요청
        if ("1" == certInfo.resultCode) {
            val certificate = DiscardCertificate.ReqDiscardCertificate(
                imei, DeviceUtil.getMDN(context), certInfo.certSerialNo, certInfo.subjectDN ?: ""
            )
            ApiManager.discardCertificate(context, certificate)
        }
    }

    /**
     * Suspends until the library callback runs, then resumes with the result string it was given.
     */
    private suspend fun revokePassCert(deviceId: String): String {
        // KICA Library 호출
        return suspendCoroutine { cont ->
            KICAPassRevoke(context)
                .passRevoke(deviceId, KICAPassLibraryCallback { result -> cont.resume(result) })
        }
    }

    /**
     * Sends the stored user id and part index, device and SIM identifiers, the MDN, the push key
     * and the request's deviceCheck flag. Returns SUCCESS with an empty description, or an error
     * code with a description.
     */
    private suspend fun getDeviceInfo(): Pair<ResultCode, String?> {
        val req = GetDeviceInfo()
        val appUserId = dataManager.appUserId
        val appUserPartIdx = dataManager.appUserPartIdx
        req.request = GetDeviceInfo.ReqGetDeviceInfo(
            appUserId,
            appUserPartIdx,
            DeviceUtil.getAwaitDeviceIdString(context),
            DeviceUtil.getAwaitSimSerialNumberString(context),
            DeviceUtil.getMDN(context),
            dataManager.pushKey,
            request?.deviceCheck
        )

        when (val resultTasker =
            requestNetworkByDeferred(req).await()) {
            is ApiInternalNetworkResult.ApiInternalNetworkOnResponse, !is ApiInternalNetworkResult.ApiInternalNetworkFailureResult -> {
                // SUCCESS keeps userState as it is. The two join or reset codes change userState
                // but still read the response fields, and any other status returns
                // NETWORK_API_ERROR.
                when (req.getStatusCode()) {
                    StatusCode.SUCCESS -> {
                    }
                    StatusCode.USER_INFO_NOT_FOUND_JOIN_REQUIRED -> {
                        userState = AppUserState.JOIN_REQUIRED
                    }
                    StatusCode.USER_INFO_MISMATCH_RESET_REQUIRED -> {
                        userState = AppUserState.RESET_REQUIRED
                    }
                    else -> {
                        vocLog("GetDeviceInfo StatusCode : ${req.getStatusCode()} / Description : ${req.response?.description}")
                        return Pair(ResultCode.NETWORK_API_ERROR, req.response?.description ?: "")
                    }
                }

                req.response?.run {
                    this@ApiCheckAppState.marketUrl = this.marketUrl
                    appUpdateState = this.appUpdYn
                    currentState = this.curStatus
                    // Case-insensitive check, so "y" also sets reAccept to true.
                    reAccept = "Y" == this.reAcepYn?.uppercase(Locale.KOREA)

                    VocLog.d(TAG, "AppUserState : $userState")
                    VocLog.d(TAG, "CurStatus : $currentState")

                    // authRequestInfo is set only when all four of these fields are non-empty;
                    // otherwise it stays null.
                    if ((!this.serviceId.isNullOrEmpty()) && (!this.compName.isNullOrEmpty()) && (!this.pTransactionId.isNullOrEmpty()) && (!this.policyId.isNullOrEmpty())) {
                        authRequestInfo = AuthRequestInfo.IdentificationInfo(
                            this.serviceId!!,
                            this.compName!!,
                            this.cpName ?: "",
                            this.pTransactionId!!,
                            this.policyId!!,
                            AppCurrentState.MINANJI_AUTH == currentState,
                            "Y" == this.dlYn?.uppercase(Locale.KOREA),
                            this.trdNo ?: "",
                            when {
                                // A non-empty trdNo or a dlYn of "Y" picks the license
                                // qualification check; for example, trdNo "" with dlYn "y" still
                                // picks it, and trdNo "" with dlYn "N" gives null.
                                !this.trdNo.isNullOrEmpty() -> VerifyJobCode.CHECK_IDENTIFICATION_N_LICENSE_QUALIFICATION
                                "Y" == this.dlYn?.uppercase(Locale.KOREA) -> VerifyJobCode.CHECK_IDENTIFICATION_N_LICENSE_QUALIFICATION
                                else -> null
                            }
                        )
                    }
                }

                return Pair(ResultCode.SUCCESS, "")
            }
            else -> {
                // Only failure results reach this branch, so its code and description are returned
                // as they are.
                val failure = resultTasker as ApiInternalNetworkResult.ApiInternalNetworkFailureResult
                return Pair(failure.resultCode, failure.description)
            }
        }
    }

    /**
     * Fixed identifier for this API, given through sendLogIdentity.
     */
    override val sendLogIdentity: String get() {
        return "API_CHECK_APP_STATE"
    }
}
