/*
 * Holds one style flag, which stays false unless set to true.
 */
package com.priralio.smartotp.framework.api.request

data class ReqGetPassTermsEnv(
    val isDefaultStyle: Boolean = false
)
