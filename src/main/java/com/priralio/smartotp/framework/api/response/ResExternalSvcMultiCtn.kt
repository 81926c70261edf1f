/*
 * Pairs a vasCode string with its non-null vasBeforeUserType value.
 */
package com.priralio.smartotp.framework.api.response

import com.priralio.smartotp.framework.constants.ExternalServiceUserType

data class ResExternalSvcMultiCtn (
    val vasCode: String,
    val vasBeforeUserType: ExternalServiceUserType
)
