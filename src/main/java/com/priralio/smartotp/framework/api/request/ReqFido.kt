/*
 * Pairs a FidoTask with a request whose type must extend ApiRequest.
 */
package com.priralio.smartotp.framework.api.request

import com.priralio.fido.api.param.ApiRequest
import com.priralio.smartotp.framework.api.FidoTask

data class ReqFido<T : ApiRequest>(
    val fidoTask: FidoTask,
    val fidoRequest: T
)
