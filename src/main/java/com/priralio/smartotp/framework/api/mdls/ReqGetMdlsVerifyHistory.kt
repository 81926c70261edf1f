/*
 * Holds the year and month that pick one month of verify history.
 */
package com.priralio.smartotp.framework.api.mdls

data class ReqGetMdlsVerifyHistory(
    // 년
    val year: Int,
    // 월
    val month: Int,
)
