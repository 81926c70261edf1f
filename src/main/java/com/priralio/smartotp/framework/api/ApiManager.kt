/*
 * A singleton front end for the app's server and local API calls, handing each call to its own
 * executor object. Calls come in two styles: callback overloads, which hand results to an
 * ApiListener, and suspend overloads, which wrap the same executor in suspendRequest and return
 * the Result directly. Two single-permit semaphores are shared process-wide, and clear() resets
 * the network layer, the Fido instance, any held permits and releaseWBC in one synchronized step.
 */
package com.priralio.smartotp.framework.api

import android.content.Context
import com.priralio.fido.api.Fido
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.api.response.ResGetMemberJoinAllTerms
import com.priralio.smartotp.framework.api.response.ResOpenSourceLicense
import com.priralio.smartotp.framework.network.NetworkManager
import com.priralio.smartotp.framework.network.protocol.AppVersion
import com.priralio.smartotp.framework.network.protocol.IProtocolResponse
import com.priralio.smartotp.framework.network.protocol.Request
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Semaphore

object ApiManager {
    val TAG: String = ApiManager::class.java.simpleName

    /**
     * Holds one permit, so at most one holder at a time; clear() hands back a permit that is still
     * held.
     */
    val fidoSemaphore by lazy {
        Semaphore(1)
    }

    val vasListSemaphore by lazy {
        Semaphore(1)
    }

    fun checkAppUsableState(context: Context?): Result<Any> {
        return ApiCheckAppUsableState(context).process()
    }

    @Synchronized
    fun clear() {
        NetworkManager.clear()
        Fido.getInstance().clear()
        // Releases only when no permit is free, because releasing beyond the permit count makes
        // kotlinx Semaphore throw IllegalStateException. runCatching also absorbs a race where
        // another holder releases between the check and this call.
        if (fidoSemaphore.availablePermits < 1) {
            runCatching {
                fidoSemaphore.release()
            }
        }
        if (vasListSemaphore.availablePermits < 1) {
            runCatching {
                vasListSemaphore.release()
            }
        }
        releaseWBC()
    }

    /**
     * @param parentCoroutineContext parent context passed to the executor
     */
    @Deprecated("Legacy code")
    fun <REQUEST, RESPONSE, NET_REQUEST : Request, NET_RESPONSE : IProtocolResponse> executeNetwork(
        parentCoroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob(),
        context: Context?,
        request: ReqNetworkExecutor<REQUEST, NET_REQUEST, NET_RESPONSE>,
        apiListener: ApiListener<RESPONSE>
    ) {
        val apiAsyncTask = ApiNetworkExecutor<REQUEST, RESPONSE, NET_REQUEST, NET_RESPONSE>(context)
        // With the default argument, each call gets a fresh SupervisorJob on the main dispatcher,
        // independent of the caller's scope.
        apiAsyncTask.parentCoroutineContext = parentCoroutineContext
        apiAsyncTask.request = request
        apiAsyncTask.apiListener = apiListener
        // Exceptions thrown synchronously by process reach apiListener as an ERROR Result.
        runCatching { apiAsyncTask.process() }.onFailure { apiListener.onResult(0, Result(ResultCode.ERROR, null, it.toString())) }
    }

    /**
     * @param parentCoroutineContext parent context passed to the executor
     */
    fun getAppVersion(
        parentCoroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob(),
        context: Context?,
        apiListener: ApiListener<AppVersion.ResAppVersion>
    ) {
        // Routes through the deprecated callback executeNetwork, so the result arrives through
        // apiListener rather than as a return value.
        executeNetwork(
            parentCoroutineContext,
            context,
            ReqNetworkExecutor(
                protocol = ::AppVersion,
                request = AppVersion.ReqAppVersion()
            ),
            apiListener
        )
    }

    suspend fun getMemberJoinAllTerms(context: Context?): Result<ResGetMemberJoinAllTerms> {
        return suspendRequest<ResGetMemberJoinAllTerms> {
            val apiAsyncTask = ApiGetMemberJoinAllTerms(context)
            apiAsyncTask.apiListener = it
            // getOrThrow rethrows any failure from process, so suspendRequest turns it into an
            // ERROR Result instead of losing it.
            runCatching { apiAsyncTask.process() }.getOrThrow()
        }
    }

    fun getOpenSourceLicense(context: Context): Result<ResOpenSourceLicense> {
        return ApiOpenSourceLicense(context).process()
    }

    // Common Code
    internal suspend fun <T> suspendRequest(block: (ApiListener<T>) -> Unit): Result<T> {
        // Suspends until the listener fires or the caller is cancelled; if onResult is never
        // called, the caller stays suspended. Exceptions thrown synchronously by block resume
        // the caller with a failed Result.
        return suspendCancellableCoroutine { continuation ->
            runCatching {
                block(object : ApiListener<T> {
                    override fun onResult(resultCode: Int, result: Result<T>) {
                        // The isActive check drops a second onResult or one arriving after
                        // cancellation, since resuming a continuation twice would throw.
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }
                })
            }.onFailure { e ->
                if (continuation.isActive) {
                    // A synchronous throw from block resumes the caller with an ERROR Result whose
                    // message is the exception's toString.
                    continuation.resume(Result(ResultCode.ERROR, null, e.toString()))
                }
            }
        }
    }

    // Common Code
    suspend fun getAppVersion(
        context: Context?,
        request: AppVersion.ReqAppVersion
    ): Result<AppVersion.ResAppVersion> {
        // With no listener argument, this resolves to the suspend executeNetwork overload and
        // waits for its Result.
        return executeNetwork(
            context,
            ReqNetworkExecutor(
                protocol = ::AppVersion,
                request = request
            )
        )
    }

    /**
     * warning: this api is result thread type unsafe!!!!!!!
     */
    @Deprecated("warning: this api is result thread type unsafe!!!!!!!")
    fun <REQUEST, RESPONSE, NET_REQUEST : Request, NET_RESPONSE : IProtocolResponse> executeNetwork(
        context: Context?,
        request: ReqNetworkExecutor<REQUEST, NET_REQUEST, NET_RESPONSE>,
        apiListener: ApiListener<RESPONSE>
    ) {
        val apiAsyncTask = ApiNetworkExecutor<REQUEST, RESPONSE, NET_REQUEST, NET_RESPONSE>(context)
        // Unlike the overload above, parentCoroutineContext is never set here, so the executor
        // keeps whatever default it has.
        apiAsyncTask.request = request
        apiAsyncTask.apiListener = apiListener
        runCatching { apiAsyncTask.process() }.onFailure { apiListener.onResult(0, Result(ResultCode.ERROR, null, it.toString())) }
    }

    suspend fun <REQUEST, RESPONSE, NET_REQUEST : Request, NET_RESPONSE : IProtocolResponse> executeNetwork(
        context: Context?,
        request: ReqNetworkExecutor<REQUEST, NET_REQUEST, NET_RESPONSE>
    ): Result<RESPONSE> {
        // Adapts the callback executor to a suspend call: the listener that suspendRequest
        // supplies becomes the executor's apiListener.
        return suspendRequest<RESPONSE> {
            val apiAsyncTask = ApiNetworkExecutor<REQUEST, RESPONSE, NET_REQUEST, NET_RESPONSE>(context)
            apiAsyncTask.request = request
            apiAsyncTask.apiListener = it
            runCatching { apiAsyncTask.process() }.getOrThrow()
        }
    }
}
