/*
 * Runs one FIDO operation as an asynchronous API task and turns its outcome into the framework's
 * Result. onProcess rejects a missing task, holds ApiManager.fidoSemaphore for the rest of the
 * run, and fills the Fido singleton's settings from device and user data. It then calls
 * requestTask on a new handler thread. requestTask checks the request, picks a call shape from the
 * method object's interface, and suspends until a return value or listener delivers a FIDO result.
 * convertResult stores that result's code, description and response in fields that buildResFido
 * then reads, so convertResult must run first.
 */
package com.priralio.smartotp.framework.api

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import com.priralio.fido.api.BaseFido
import com.priralio.fido.api.Fido
import com.priralio.fido.api.FidoListener
import com.priralio.fido.api.FidoProgressListener
import com.priralio.fido.api.FidoSetting
import com.priralio.fido.api.Result
import com.priralio.fido.api.ResultCode
import com.priralio.fido.api.param.ApiRequest
import com.priralio.fido.api.param.ApiResponse
import com.priralio.smartotp.framework.api.request.ReqFido
import com.priralio.smartotp.framework.api.response.ResFido
import com.priralio.smartotp.framework.function.QuadConsumer
import com.priralio.smartotp.framework.function.TripleConsumer
import com.priralio.smartotp.util.DeviceUtil
import com.priralio.smartotp.util.Logs
import java.util.function.Function
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.launch

class ApiFidoExecutor<T: ApiRequest, T1: ApiResponse>(context: Context?): ApiAsyncTask<ReqFido<T>, ResFido<T1>>(context)  {
    /**
     * These fields are set during each run: fido in onProcess and the other three in
     * convertResult. buildResFido reads them unguarded, so calling it before convertResult throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fido: Fido
    private lateinit var fidoDescription:String
    private lateinit var fidoResultCode:ResultCode
    private lateinit var fidoResult:T1
    private fun buildResFido(): ResFido<T1> {
        return ResFido<T1>(fidoResultCode, fidoDescription, fidoResult)
    }

    /**
     * A null result makes the !! throw, and the catch then returns ERROR with a null payload.
     * Otherwise FIDO SUCCESS maps to framework SUCCESS and any other code maps to FIDO_ERROR, both
     * carrying the ResFido. For example, SUCCESS with a null description gives SUCCESS with
     * description "".
     */
    private fun convertResult(result: Result<T1>?): com.priralio.smartotp.framework.api.Result<ResFido<T1>> {
        try {
            fidoResultCode = result?.resultCode!!
            fidoDescription = result.description ?: ""
            fidoResult = result.apiResponse
            if (ResultCode.SUCCESS == fidoResultCode) {
                return com.priralio.smartotp.framework.api.Result(com.priralio.smartotp.framework.api.ResultCode.SUCCESS, buildResFido(), fidoDescription)
            }
            else {
                return com.priralio.smartotp.framework.api.Result(com.priralio.smartotp.framework.api.ResultCode.FIDO_ERROR, buildResFido(), fidoDescription)
            }
        } catch (t: Exception) {
            Log.getStackTraceString(t)
            return com.priralio.smartotp.framework.api.Result(
                com.priralio.smartotp.framework.api.ResultCode.ERROR, null,
                "Generate api response fail..."
            )
        }
    }

    companion object {
        val TAG = ApiFidoExecutor::class.java.simpleName
    }

    override val tag: String get() {
        return TAG
    }

    override val sendLogIdentity: String get() {
        return "API_FIDO_EXEC"
    }

    override suspend fun onProcess(): com.priralio.smartotp.framework.api.Result<ResFido<T1>> {
        Logs.d(TAG, "FidoReqTask : ${request?.fidoTask}")
        // A missing task returns here, before the semaphore is taken, so this path needs no
        // release.
        if (request?.fidoTask == null) {
            return com.priralio.smartotp.framework.api.Result(com.priralio.smartotp.framework.api.ResultCode.ERROR_INVALID_API_PARAMS, null, "fidoTask is null")
        }

        try { ApiManager.fidoSemaphore.acquire() } catch (t: Exception) { Log.getStackTraceString(t) }
        // The finally block below releases the permit on every later path, including each early
        // return from requestTask.
        try {

        fido = Fido.getInstance()
        // The singleton's current settings are reused when they can be read; otherwise the code
        // starts from a fresh FidoSetting.
        val fidoSetting = try { fido.fidoSetting ?: FidoSetting() } catch (t: Throwable) { Log.getStackTraceString(t); FidoSetting() }
        // Device, SIM, IMSI and app user values are written on every run, so values left by an
        // earlier run are overwritten.
        fidoSetting.setDeviceId(DeviceUtil.getAwaitDeviceIdString(context))
        fidoSetting.simSerialNumber = DeviceUtil.getAwaitSimSerialNumberString(context)
        fidoSetting.imsi = DeviceUtil.getAwaitImsiString(context)
        fidoSetting.appUserId = dataManager.appUserId
        fidoSetting.appUserPartIdx = dataManager.appUserPartIdx
        // Sends FIDO's VOC log lines both to the debug log and to Logs.vocLog for the length of
        // this call.
        fidoSetting.fidoVocLog = BaseFido.IFidoVocLog { vocId, msg -> Logs.d(TAG, "fidoVocLog : $vocId / : $msg"); Logs.vocLog(vocId, msg) }

        fido.fidoSetting = fidoSetting

        // Each call gets its own thread, which is stopped with quitSafely once requestTask
        // returns or throws.
        val handlerThread = HandlerThread("AFEHT")
        handlerThread.start()
        val looper  = handlerThread.looper
        // quitSafely lets messages that are already due run before the thread's looper stops,
        // whether requestTask returned or threw.
        val res = try { requestTask(looper) } finally {
        try { handlerThread.quitSafely() } catch (t: Exception) { Log.getStackTraceString(t) }
        }

        // Clears the log bridge so the singleton no longer holds this task's callback once the
        // call has returned.
        fido.fidoSetting.fidoVocLog = null

        return res
        } finally {
        try { ApiManager.fidoSemaphore.release() } catch (t: Throwable) { Log.getStackTraceString(t) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun requestTask(looper: Looper): com.priralio.smartotp.framework.api.Result<ResFido<T1>> {
        // getMethod yields the Fido member to call as a functional object, and its interface type
        // chooses the branch in the when below.
        val method = request?.fidoTask?.getMethod(fido)
        Logs.d(TAG, "method : $method")
        if (method == null) {
            return com.priralio.smartotp.framework.api.Result(com.priralio.smartotp.framework.api.ResultCode.ERROR_INVALID_API_PARAMS, null, "Invalid TaskMethod is null")
        }

        // When the task declares a parameter type, the request must be present and of exactly that
        // class. A subclass fails, because the check compares runtime classes rather than
        // assignability.
        val methodParamType = request?.fidoTask?.getParamType()
        Logs.d(TAG, "methodParamType : $methodParamType")
        val fidoRequest = request?.fidoRequest
        if (methodParamType != null && fidoRequest == null) {
            return com.priralio.smartotp.framework.api.Result(com.priralio.smartotp.framework.api.ResultCode.ERROR_INVALID_API_PARAMS, null, "Invalid fidoRequest is null")
        }
        else if (methodParamType != null && fidoRequest!!::class.java != methodParamType) {
            return com.priralio.smartotp.framework.api.Result(com.priralio.smartotp.framework.api.ResultCode.ERROR, null, "Invalid method param type.")
        }

        // The FIDO call runs on the given looper's thread; the listener resumes this coroutine. A
        // throw from the call resumes it with null, which convertResult turns into ERROR.
        val handlerDispatcher = Handler(looper).asCoroutineDispatcher()
        fun launchCall(cont: Continuation<Result<T1>?>, call: () -> Unit) = launch (handlerDispatcher) { try { call() } catch (t: Throwable) { Log.getStackTraceString(t); cont.resume(null) } }
        // A Function is called with the context, and its return value is the result. A
        // TripleConsumer gets the context, transaction id -1 and a listener. A QuadConsumer for
        // PREPARE gets a progress listener as its fourth argument, and any other task passes the
        // request object before the listener.
        val res = when (method) {
            is Function<*, *> -> suspendCoroutine<Result<T1>?> { cont -> launchCall(cont) { cont.resume((method as Function<Context, Result<T1>>).apply(context)) } }
            is TripleConsumer<*, *, *> -> suspendCoroutine<Result<T1>?> { cont -> launchCall(cont) { (method as TripleConsumer<Context, Int, FidoListener<T1>>).accept(context, -1, object: FidoListener<T1> { override fun onResult(transactionId: Int, result: Result<T1>?) { cont.resume(result) } }) } }
            is QuadConsumer<*, *, *, *> -> {
                // These catches cover throws while setting up the suspension; a throw inside the
                // FIDO call itself is handled in launchCall.
                try {
                    if (FidoTask.PREPARE == request?.fidoTask)
                        // Progress text is forwarded with step 0, and a null progress is sent as
                        // "".
                        suspendCoroutine<Result<T1>?> { cont -> launchCall(cont) { (method as QuadConsumer<Context, Int, FidoListener<T1>, FidoProgressListener>).accept(context, -1, object: FidoListener<T1> { override fun onResult(transactionId: Int, result: Result<T1>?) { cont.resume(result) } }, object: FidoProgressListener { override fun onProgressChanged(progress: String?) { this@ApiFidoExecutor.onProgressChanged(0, progress?:"") } }) } }
                    else
                        suspendCoroutine<Result<T1>?> { cont -> launchCall(cont) { (method as QuadConsumer<Context, Int, T, FidoListener<T1>>).accept(context, -1, fidoRequest, object: FidoListener<T1> { override fun onResult(transactionId: Int, result: Result<T1>?) { cont.resume(result) } }) } }
                } catch (e: Exception) {
                    Log.getStackTraceString(e)
                    return com.priralio.smartotp.framework.api.Result(com.priralio.smartotp.framework.api.ResultCode.ERROR, null, "Failed execute FIDO...")
                } catch (e: Error) {
                    Log.getStackTraceString(e)
                    return com.priralio.smartotp.framework.api.Result(com.priralio.smartotp.framework.api.ResultCode.ERROR, null, "Failed execute FIDO...")
                }
            }
            else -> return com.priralio.smartotp.framework.api.Result(com.priralio.smartotp.framework.api.ResultCode.ERROR, null, "Failed execute FIDO...")
        }

        // Only the call branches reach this line; every validation failure above returns a
        // framework Result without touching the result fields.
        return convertResult(res)
    }
}
