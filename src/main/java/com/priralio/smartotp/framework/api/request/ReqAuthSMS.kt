/*
 * Immutable request value wrapping a single non-null User, with data-class equality and copy.
 */
package com.priralio.smartotp.framework.api.request

import com.priralio.smartotp.framework.vo.User

data class ReqAuthSMS(
        val user: User
)
