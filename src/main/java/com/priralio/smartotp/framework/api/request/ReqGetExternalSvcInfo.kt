/*
 * Wraps one service code string, with data-class equality and copy.
 */
package com.priralio.smartotp.framework.api.request

data class ReqGetExternalSvcInfo(
    val vasCd: String
)
