/*
 * Request value holding a single non-null service code string.
 */
package com.priralio.smartotp.framework.api.request

data class ReqExternalSvcMultiCtn(
        val vasCode: String
)
