/*
 * Runs an API task as a coroutine on Dispatchers.Default under its own SupervisorJob and delivers
 * at most one Result to apiListener. process() checks isValidParam(), runs the subclass's
 * onProcess() and passes its outcome to onResult. Inside onProcess, subclasses call
 * requestNetworkByDeferred, which runs NetworkManager.request on Dispatchers.IO, sorts the outcome
 * through onNetworkResult or onNetworkError, and completes a CompletableDeferred. Some failures
 * call onResult directly instead; the shared responded flag turns every later onResult into a
 * no-op, and onResult cancels the job's children, including the coroutine still running onProcess.
 */
package com.priralio.smartotp.framework.api

import android.content.Context
import com.priralio.smartotp.framework.network.NetworkExecuteResult
import com.priralio.smartotp.framework.network.NetworkManager
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.BaseRPProtocol
import com.priralio.smartotp.framework.network.protocol.CheckJobNotice
import com.priralio.smartotp.framework.network.protocol.IProtocolResponse
import com.priralio.smartotp.framework.network.protocol.Request
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine Task 를 실행하는 클래스
 */
abstract class ApiAsyncTask<REQUEST, RESPONSE>(context: Context?): ApiBaseTask<REQUEST, RESPONSE>(context), CoroutineScope {
    /**
     * The getter is read at each launch, so every coroutine started here is a child of job, which
     * lets onResult stop process() work and pending network requests together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    companion object {
        /**
         * log tag
         */
        val TAG: String = ApiAsyncTask::class.java.simpleName
    }

    /**
     * A SupervisorJob keeps one failing child from cancelling its siblings; onResult only cancels
     * children, so the job itself stays active.
     */
    private val job = SupervisorJob()

    /**
     * API Caller 의 coroutineContext
     */
    var parentCoroutineContext: CoroutineContext? = null

    /**
     * 요청에 대한 응답 여부
     */
    private val responded = AtomicBoolean(false)

    /**
     * 진행 상황 변경 리스너
     */
    var onProgressChanged: ((Int, String) -> Unit)? = null

    /**
     * 진행 상황 변경 리스너
     */
    open fun onProgressChanged(progressStepId: Int, strMsg: String) {
        logD("onProgressChanged : $progressStepId, $strMsg")

        // The listener runs on whichever thread calls this method, since no dispatcher switch
        // happens here.
        onProgressChanged?.invoke(progressStepId, strMsg)
    }

    /**
     * 네트워크 요청 결과 data class
     */
    sealed class ApiInternalNetworkResult {
        /**
         * Carries a protocol whose response was received; the caller reads baseProtocol.response
         * itself.
         */
        data class ApiInternalNetworkOnResponse(
            val baseProtocol: BaseProtocol<*, *>
            ) : ApiInternalNetworkResult()

        /**
         * Carries a failure back to onProcess so the subclass can build its own Result from
         * resultCode and description.
         */
        data class ApiInternalNetworkFailureResult(
            val baseProtocol: BaseProtocol<*, *>,
            val resultCode: ResultCode,
            val description: String,
        ) : ApiInternalNetworkResult()
    }

    /**
     * 네트워크 에러 처리
     * @param baseProtocol 실패한 프로토콜
     * @param resultCode NetworkExecuteResult.OnFailure 의 결과 정보
     * @param description NetworkExecuteResult.OnFailure 의 설명
     * @return 네트워크 처리 결과 (결과를 이미 전달한 경우 null)
     */
    private suspend fun onNetworkError(baseProtocol: BaseProtocol<*, *>, resultCode: ResultCode, description: String): ApiInternalNetworkResult? {
        logD("onNetworkError baseProtocol : $baseProtocol")

        // Only a denied internet permission ends the whole task here; every other failure code is
        // handed back to the awaiting caller.
        when (resultCode) {
            ResultCode.NETWORK_INTERNET_PERMISSION_DENIED -> {
                logD("Internet permission denied")

                val result = Result<RESPONSE>(ResultCode.NETWORK_INTERNET_PERMISSION_DENIED)
                onResult(result)

                // Null tells requestNetworkByDeferred not to complete the deferred, because
                // onResult has already cancelled the coroutine waiting on it.
                return null
            }

            else -> {
                return ApiInternalNetworkResult.ApiInternalNetworkFailureResult(
                    baseProtocol,
                    resultCode,
                    description
                )
            }
        }
    }

    /**
     * Protocol OnResponse 처리
     * @param baseProtocol 요청 프로토콜
     * @return 네트워크 처리 결과 (결과를 이미 전달한 경우 null)
     */
    private suspend fun onNetworkResult(baseProtocol: BaseProtocol<*, *>): ApiInternalNetworkResult? {
        logD("onNetworkResult baseProtocol : $baseProtocol")

        val response = baseProtocol.response
        if (response != null) {
            // 요청한 프로토콜이 CheckJobNotice 인 경우 처리
            if(baseProtocol is CheckJobNotice) {
                logD("response CheckJobNotice")
                return ApiInternalNetworkResult.ApiInternalNetworkOnResponse(
                    baseProtocol
                )
            }

            val statusCode = response.statusCode
            // For a null or empty statusCode, BaseRPProtocol ends the task at once, while other
            // protocols return the failure to their caller.
            if (statusCode.isNullOrEmpty()) {
                logD("StatusCode is null")

                // BaseRPProtocol 인 경우 바로 결과를 전달
                if(baseProtocol is BaseRPProtocol) {
                    val result = Result<RESPONSE>(
                        ResultCode.NETWORK_INVALID_RESPONSE_DATA,
                        null,
                        "Invalid statusCode"
                    )
                    onResult(result)

                    return null
                }

                return ApiInternalNetworkResult.ApiInternalNetworkFailureResult(
                    baseProtocol,
                    ResultCode.NETWORK_INVALID_RESPONSE_DATA,
                    "Invalid statusCode"
                )
            } else {
                return ApiInternalNetworkResult.ApiInternalNetworkOnResponse(
                    baseProtocol
                )
            }
        } else {
            // Built only for the log line; for example, code 500 with message "Internal Server
            // Error" gives "500 Internal Server Error".
            val httpStatus = String.format(
                Locale.KOREA,
                "%d %s",
                baseProtocol.httpStatusCode,
                baseProtocol.httpStatusMessage
            )
            logD("response is null : $httpStatus")

            // BaseRPProtocol 인 경우 바로 결과를 전달
            if(baseProtocol is BaseRPProtocol) {
                val result = Result<RESPONSE>(
                    ResultCode.NETWORK_ERROR,
                    null,
                    ""
                )
                onResult(result)

                return null
            }

            // Non-RP protocols get NETWORK_ETC_ERROR here, while the BaseRPProtocol branch above
            // uses NETWORK_ERROR.
            return ApiInternalNetworkResult.ApiInternalNetworkFailureResult(
                baseProtocol,
                ResultCode.NETWORK_ETC_ERROR,
                ""
            )
        }
    }

    /**
     * 요청에 대한 결과 처리
     */
    private suspend fun onResult(result: Result<RESPONSE>) {
        logD("onResult resultCode:${result.resultCode} , description:${result.description} , networkStateCode:${result.networkStatusCode}")

        logD("onResult isResultResponse : $responded")
        // compareAndSet lets only the first caller through across threads, so once a network path
        // has delivered a result, the result from process() is dropped here.
        if (!responded.compareAndSet(false, true)) {
            logD("already response")
            return
        }

        // Runs once per task and before the listener sees the result.
        onCleared()

        if (ResultCode.SUCCESS != result.resultCode) {
            vocLog(
                "ApiError\n" +
                        " resultCode: ${result.resultCode}\n" +
                        " description: ${result.description}\n" +
                        " networkStateCode: ${result.networkStatusCode}"
            )
        }

        // When parentCoroutineContext is set, the listener runs in the caller's context and this
        // call suspends until it returns; otherwise it runs on the current thread.
        if (::apiListener.isInitialized) {
            parentCoroutineContext?.let {
                withContext(it) {
                    apiListener.onResult(0, result)
                }
            } ?: apiListener.onResult(0, result)
        } else {
            logD("ApiListener not isInitialized")
        }

        // Done last, because the coroutine calling onResult may itself be a child; cancellation
        // only takes effect at its next suspension point.
        if (job.isActive) {
            job.cancelChildren()
        }
    }


    /**
     * Coroutine Task 를 비동기로 실행
     */
    fun process() {
        logD("process")
        launch {
            logD("process launch")

            // Invalid parameters skip onProcess entirely and report ERROR_INVALID_API_PARAMS.
            if (!isValidParam()) {
                logD("Context is null")

                val result = Result<RESPONSE>(ResultCode.ERROR_INVALID_API_PARAMS)
                onResult(result)
                return@launch
            }

            // Goes through the same responded guard, so it is ignored if a network failure already
            // delivered a result.
            val result = onProcess()
            onResult(result)
        }
    }

    /**
     * Coroutine Task 내부에서 동기화된 처리
     *
     * @return RESPONSE
     */
    abstract suspend fun onProcess(): Result<RESPONSE>

    /**
     * Coroutine 네트워크 요청 처리를 위한 함수
     * @param baseProtocol 요청 프로토콜
     * @return CompletableDeferred<ApiInternalNetworkResult> 처리 결과
     */
    internal fun <NET_REQUEST: Request, NET_RESPONSE: IProtocolResponse> requestNetworkByDeferred(baseProtocol: BaseProtocol<NET_REQUEST, NET_RESPONSE>): CompletableDeferred<ApiInternalNetworkResult> {
        // The deferred is not a child of job, so cancelChildren leaves it uncompleted rather than
        // cancelled.
        val deferred = CompletableDeferred<ApiInternalNetworkResult>()

        launch {
            // The request blocks on Dispatchers.IO; the when yields null when a result was already
            // delivered, which skips the let block.
            when (val result = withContext(Dispatchers.IO) { NetworkManager.request(context, baseProtocol) }) {
                is NetworkExecuteResult.OnResponse<*, *> -> {
                    onNetworkResult(baseProtocol)
                }
                is NetworkExecuteResult.OnFailure<*, *> -> {
                    onNetworkError(baseProtocol, result.resultCode, result.description)
                }
            }?.let {
                // A non-success status is only logged here; it is still returned as OnResponse so
                // the caller decides how to handle it.
                if (it is ApiInternalNetworkResult.ApiInternalNetworkOnResponse) {
                    val statusCode = baseProtocol.response?.statusCode
                    logD("statusCode : $statusCode")

                    if(!baseProtocol.isSuccessStatus()) {
                        val description = baseProtocol.response?.description
                        vocLog("Path : ${baseProtocol.getPath()} / StatusCode : $statusCode / Description : $description")
                    }
                }
                else if (it is ApiInternalNetworkResult.ApiInternalNetworkFailureResult) {
                    vocLog("NetworkError : ${it.resultCode} / ${it.description}")
                }
                // isActive skips completion if the deferred was already completed or cancelled by
                // the awaiting side.
                if (deferred.isActive) {
                    deferred.complete(it)
                }
            }
        }

        return deferred
    }

    /**
     * API 응답 리스너
     */
    lateinit var apiListener: ApiListener<RESPONSE>
}
