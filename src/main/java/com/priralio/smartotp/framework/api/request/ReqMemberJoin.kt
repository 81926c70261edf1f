/*
 * Carries a user, an auth number and service terms as one immutable value.
 */
package com.priralio.smartotp.framework.api.request

import com.priralio.smartotp.framework.vo.User
import com.priralio.smartotp.framework.vo.term.ServiceTerm

data class ReqMemberJoin(
    val user: User,
    val authNumber: String,
    val serviceTerms: List<ServiceTerm>
)
