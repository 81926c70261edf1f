/*
 * Carries the outcome of an executor request back to callers as one of two cases, each holding the
 * protocol that was sent.
 */
package com.priralio.smartotp.framework.network

import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.IProtocolResponse
import com.priralio.smartotp.framework.network.protocol.Request

sealed class NetworkExecuteResult {
    data class OnResponse<REQUEST : Request, RESPONSE : IProtocolResponse>(
        val baseProtocol: BaseProtocol<REQUEST, RESPONSE>
    ) : NetworkExecuteResult()

    /**
     * The failure case adds a result code and a text description.
     */
    data class OnFailure<REQUEST : Request, RESPONSE : IProtocolResponse>(
        val baseProtocol: BaseProtocol<REQUEST, RESPONSE>,
        val resultCode: ResultCode,
        val description: String
    ): NetworkExecuteResult()
}
