/*
 * Pairs a caller's request value with a supplier of a protocol typed by the generic bounds.
 */
package com.priralio.smartotp.framework.api.request

import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.IProtocolResponse
import com.priralio.smartotp.framework.network.protocol.Request
import java.util.function.Supplier

data class ReqNetworkExecutor<REQUEST, NET_REQUEST : Request, NET_RESPONSE : IProtocolResponse>(
    val protocol: Supplier<BaseProtocol<NET_REQUEST, NET_RESPONSE>>,
    val request: REQUEST
)
