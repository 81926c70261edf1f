/*
 * Pairs vasCd with billType, both required non-null strings with no defaults.
 */
package com.priralio.smartotp.framework.api.request

data class ReqGetVasTermsEnv(
    val vasCd: String,
    val billType: String
)
