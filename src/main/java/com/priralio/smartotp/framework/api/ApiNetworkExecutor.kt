package com.priralio.smartotp.framework.api

import android.content.Context
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.IProtocolResponse
import com.priralio.smartotp.framework.network.protocol.Request

/**
 * Runs the single protocol that ReqNetworkExecutor supplies and hands its response back as the
 * result.
 */
class ApiNetworkExecutor<REQUEST, RESPONSE, NET_REQUEST : Request, NET_RESPONSE : IProtocolResponse>(context: Context?) :
    ApiAsyncTask<ReqNetworkExecutor<REQUEST, NET_REQUEST, NET_RESPONSE>, RESPONSE>(context) {
    override val tag: String get() = TAG
    override val sendLogIdentity: String get() = "API_NETWORK_EXECUTOR"

    @Suppress("UNCHECKED_CAST")
    override suspend fun onProcess(): Result<RESPONSE> {
        val req = request ?: return Result(ResultCode.ERROR_INVALID_API_PARAMS)
        val protocol = req.protocol.get()
        // A protocol with a converter turns the caller's request into its own and its response
        // into the caller's type; otherwise both pass through as they are.
        val converter = protocol.getSimpleConverter() as BaseProtocol<NET_REQUEST, NET_RESPONSE>.SimpleConverter<REQUEST, RESPONSE>?
        protocol.request = if (converter != null) converter.convertRequest(context, req.request) else req.request as NET_REQUEST?
        return when (val result = requestNetworkByDeferred(protocol).await()) {
            is ApiInternalNetworkResult.ApiInternalNetworkOnResponse -> {
                val response = protocol.response
                val converted = if (converter != null) converter.convertResult(context) else response as RESPONSE?
                if (protocol.isSuccessStatus()) Result(ResultCode.SUCCESS, converted)
                else Result(ResultCode.NETWORK_API_ERROR, converted, response?.description ?: "", response?.statusCode)
            }
            is ApiInternalNetworkResult.ApiInternalNetworkFailureResult -> Result(result.resultCode, null, result.description)
        }
    }

    companion object {
        val TAG: String = ApiNetworkExecutor::class.java.simpleName
    }
}
