/*
 * Holds the list of service terms for a terms re-agreement.
 */
package com.priralio.smartotp.framework.api.request

import com.priralio.smartotp.framework.vo.term.ServiceTerm

data class ReqTermsReAgree(
    val termList: List<ServiceTerm>
)
