/*
 * Holds a year and a month as plain Ints, with no range checks.
 */
package com.priralio.smartotp.framework.api.request

data class ReqGetVasPushAlarmHistory(
    val year: Int,
    val month: Int
)
