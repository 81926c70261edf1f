/*
 * Bundles a FIDO result code, a description and a response payload; T keeps the payload's concrete
 * ApiResponse subtype.
 */
package com.priralio.smartotp.framework.api.response

import com.priralio.fido.api.ResultCode
import com.priralio.fido.api.param.ApiResponse

data class ResFido<T : ApiResponse>(
    val fidoResultCode: ResultCode,
    val fidoDescription: String,
    val fidoApiResponse: T
)
