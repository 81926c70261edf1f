/*
 * Request value pairing a non-null service code with a retract type.
 */
package com.priralio.smartotp.framework.api.request

import com.priralio.smartotp.framework.constants.ExternalServiceUserType

data class ReqExternalSvcRetract(
        val vasCd: String,
        val retractType: ExternalServiceUserType
)
