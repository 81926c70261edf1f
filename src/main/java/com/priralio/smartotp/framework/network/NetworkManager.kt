/*
 * Routes protocol calls through one OkHttpNetworkExecutorV2 that this singleton holds and creates
 * lazily. request() builds the executor on first use and returns a NETWORK_ERROR failure when the
 * executor reports it is unusable. get() runs only when an executor already exists and is usable;
 * otherwise it hands the protocol back unchanged. clear() drops the executor so that the next
 * request() creates a fresh one.
 */
package com.priralio.smartotp.framework.network

import android.content.Context

import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.util.Logs
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.IProtocolResponse
import com.priralio.smartotp.framework.network.protocol.Request

object NetworkManager {
    val TAG: String = this::class.java.simpleName
    private var executor: OkHttpNetworkExecutorV2? = null

    fun clear() {
        executor?.clear()
        executor = null
    }

    fun <REQUEST : Request, RESPONSE : IProtocolResponse> get(context: Context, baseProtocol: BaseProtocol<REQUEST, RESPONSE>): BaseProtocol<REQUEST, RESPONSE> {
        Logs.d(TAG, "request : ${baseProtocol::class.java.name}")
        executor?.let {
            if (it.isUsable()) {
                // If the executor returns null, the caller still gets the same protocol object
                // back.
                return it.get(context, baseProtocol) ?: baseProtocol
            }
        }
        return baseProtocol
    }

    suspend fun <REQUEST : Request, RESPONSE : IProtocolResponse> request(context: Context, baseProtocol: BaseProtocol<REQUEST, RESPONSE>): NetworkExecuteResult {
        Logs.d(TAG, "request : ${baseProtocol::class.java.name}")

        if (executor == null) {
            executor = OkHttpNetworkExecutorV2()
        }

        return executor?.let { e ->
            if (!e.isUsable()) {
                return@let NetworkExecuteResult.OnFailure(baseProtocol, ResultCode.NETWORK_ERROR, "")
            }
            e.request(context, baseProtocol)
        } ?: NetworkExecuteResult.OnFailure(baseProtocol, ResultCode.NETWORK_ERROR, "")
    }
}
