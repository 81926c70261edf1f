/*
 * Pairs a list of app service terms with external service terms, which are grouped into lists
 * keyed by a string.
 */
package com.priralio.smartotp.framework.api.response

import com.priralio.smartotp.framework.vo.term.ServiceTerm
import com.priralio.smartotp.framework.vo.term.VasTerm

data class ResGetMemberJoinAllTerms(
    val appServiceTerms: List<ServiceTerm>,
    val externalServiceTerms: Map<String, List<VasTerm>>
)
