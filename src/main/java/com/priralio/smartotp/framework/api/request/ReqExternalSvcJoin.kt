/*
 * Request value for joining an external service, combining its code, join type, a list of terms
 * and an optional site URL.
 */
package com.priralio.smartotp.framework.api.request

import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.vo.term.VasTerm

data class ReqExternalSvcJoin(
        val vasCd: String,
        val joinType: ExternalServiceUserType,
        val serviceTerms: List<VasTerm>,
        var siteUrl: String? = null
)
