/*
 * Fetches device and SIM identifiers from a TsmClient service and hands each one to a callback as
 * a DeviceUtil.Result. Each public getter launches a coroutine in this object's scope and wraps
 * requestService in a 5000 ms timeout. handleResult then logs the outcome and forwards it.
 * requestService builds a fresh client, suspends until the service connects, and suspends again
 * until a listener callback answers the request, then disconnects. Every request runs as a child
 * of one SupervisorJob, so clear can cancel all in-flight requests together.
 */
package com.priralio.smartotp.util

import android.util.Log

import com.priralio.smartotp.Application
import com.priralio.smartotp.Constants
import com.priralio.usimlib.CommonApiRequestListener
import com.priralio.usimlib.TsmClient
import com.priralio.usimlib.TsmClientConnectListener

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

import org.json.JSONObject

internal object DeviceUtilOver10 : CoroutineScope {
    private val TAG = DeviceUtilOver10::class.java.simpleName
    /**
     * As a SupervisorJob, a failure in one request's coroutine does not cancel the other running
     * requests.
     */
    private val job: CompletableJob = SupervisorJob()
    /**
     * Coroutines start on the main dispatcher and resume there after each suspension, so every
     * onResult call runs on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun clear() {
        runCatching {
            if (job.isActive) {
                // cancelChildren stops pending requests but leaves the job active, so later
                // getters can still launch; each cancelled request disconnects its client through
                // invokeOnCancellation.
                job.cancelChildren()
            }
        }
    }

    fun getDeviceId(onResult: (DeviceUtil.Result) -> Unit) {
        launch {
            // If 5000 ms pass first, requestService is cancelled and this yields null, which
            // handleResult turns into an error.
            withTimeoutOrNull(5000) {
                requestService {
                    it.requestDeviceId()
                }
            }.handleResult(onResult)
        }
    }

    fun getImei(onResult: (DeviceUtil.Result) -> Unit) {
        launch {
            withTimeoutOrNull(5000) {
                requestService {
                    it.requestImei()
                }
            }.handleResult(onResult)
        }
    }

    fun getSimSerialNumber(onResult: (DeviceUtil.Result) -> Unit) {
        launch {
            withTimeoutOrNull(5000) {
                requestService {
                    it.requestSimSerialNumber()
                }
            }.handleResult(onResult)
        }
    }

    fun getSubscriberId(onResult: (DeviceUtil.Result) -> Unit) {
        launch {
            withTimeoutOrNull(5000) {
                requestService {
                    it.requestSubscriberId()
                }
            }.handleResult(onResult)
        }
    }

    // A null result means the request timed out
    private fun DeviceUtil.Result?.handleResult(onResult: (DeviceUtil.Result) -> Unit) {
        if (this is DeviceUtil.Result.SuccessResult) {
            "value : $value".i()
            onResult(this)
        } else if (this is DeviceUtil.Result.ErrorResult) {
            "error code : $code, msg : $message".e()
            onResult(this)
        } else {
            // The timeout case reaches the callback as an ErrorResult with empty code and message.
            onResult(DeviceUtil.Result.ErrorResult("", ""))
        }
    }

    private suspend fun requestService(
        request: (client: TsmClient) -> Unit
    ): DeviceUtil.Result {
        // Each request gets its own client and listeners, so concurrent getters do not share
        // state.
        val client = TsmClient(Application.context)
        client.serverType = Constants.TSM.target
        client.commonApiAuthKey = "YOUR_COMMON_API_AUTH_KEY"
        // Resumes with true or false from whichever connect callback fires first. The isCompleted
        // checks ignore any later callback, because resuming a continuation twice throws.
        val isConnected = suspendCancellableCoroutine { cont ->
            client.setConnectListener(object : TsmClientConnectListener {
                override fun onServiceConnectFail() {
                    "onServiceConnectFail: ${cont.isCompleted}".i()
                    if (cont.isCompleted.not()) {
                        cont.resume(false)
                    }
                }

                override fun onServiceConnected() {
                    "onServiceConnected: ${cont.isCompleted}".i()
                    if (cont.isCompleted.not()) {
                        cont.resume(true)
                    }
                }
            })
            // Registered before connecting, so a timeout or clear during connection still
            // disconnects the client.
            cont.invokeOnCancellation { client.disconnectFromService() }
            client.connectToService()
        }
        "isConnected: $isConnected".i()
        if (!isConnected) {
            // On a failed connection the request is never sent.
            return DeviceUtil.Result.ErrorResult("ERR_FAIL_CONNECT", "ERR_FAIL_CONNECT")
        }
        // The listener is set before request(client) runs, so an answer delivered immediately is
        // not lost. The first callback of any kind, error or value, completes the call.
        val result = suspendCancellableCoroutine { cont ->
            client.setCommonApiListener(object : CommonApiRequestListener {
                override fun onError(error: JSONObject?) {
                    if (cont.isCompleted.not()) {
                        // A null error object makes all three fields null, and the ErrorResult
                        // then falls back to empty strings.
                        val reqType = error?.getString("reqType")
                        val errorCode = error?.getString("errorCode")
                        val errorMsg = error?.getString("errorMsg")
                        "$reqType / $errorCode / $errorMsg".e()
                        val result =
                            DeviceUtil.Result.ErrorResult(
                                errorCode ?: "",
                                errorMsg ?: ""
                            )
                        cont.resume(result)
                    }
                }

                override fun onRequestDeviceId(deviceId: String?) {
                    "onRequestDeviceId : $deviceId".i()
                    if (cont.isCompleted.not()) {
                        val result = DeviceUtil.Result.SuccessResult(deviceId ?: "")
                        cont.resume(result)
                    }
                }

                override fun onRequestImei(imei: String?) {
                    "onRequestImei : $imei".i()
                    if (cont.isCompleted.not()) {
                        val result = DeviceUtil.Result.SuccessResult(imei ?: "")
                        cont.resume(result)
                    }
                }

                override fun onRequestMeid(meid: String?) {
                    "onRequestMeid : $meid".i()
                    if (cont.isCompleted.not()) {
                        val result = DeviceUtil.Result.SuccessResult(meid ?: "")
                        cont.resume(result)
                    }
                }

                override fun onRequestSerial(serial: String?) {
                    "onRequestSerial : $serial".i()
                    if (cont.isCompleted.not()) {
                        val result = DeviceUtil.Result.SuccessResult(serial ?: "")
                        cont.resume(result)
                    }
                }

                override fun onRequestSimSerialNumber(simSerialNumber: String?) {
                    "onRequestSimSerialNumber : $simSerialNumber".i()
                    if (cont.isCompleted.not()) {
                        // Pad a 19-digit ICCID to 20 characters
                        val serialNumber = if (simSerialNumber?.length == 19) "${simSerialNumber}F" else simSerialNumber
                        val result = DeviceUtil.Result.SuccessResult(serialNumber ?: "")
                        cont.resume(result)
                    }
                }

                override fun onRequestSubscriberId(subscriberId: String?) {
                    "onRequestSubscriberId : $subscriberId".i()
                    if (cont.isCompleted.not()) {
                        val result = DeviceUtil.Result.SuccessResult(subscriberId ?: "")
                        cont.resume(result)
                    }
                }
            })
            cont.invokeOnCancellation { client.disconnectFromService() }
            // If request throws synchronously, the call resumes at once with ERR_FAIL_REQUEST
            // instead of waiting out the 5000 ms timeout.
            runCatching {
                request(client)
            }.onFailure {
                Log.getStackTraceString(it).e()
                cont.resume(DeviceUtil.Result.ErrorResult("ERR_FAIL_REQUEST", "ERR_FAIL_REQUEST"))
            }
        }
        // This disconnect covers only the normal path. Cancelled calls disconnect through the
        // invokeOnCancellation handlers above.
        client.disconnectFromService()
        return result
    }
}
