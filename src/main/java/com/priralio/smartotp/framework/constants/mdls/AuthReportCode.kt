/*
 * Gson maps two-digit report codes to authentication results: 00 success, 02 cancel, and every
 * other code a kind of failure.
 */
package com.priralio.smartotp.framework.constants.mdls

import com.google.gson.annotations.SerializedName

enum class AuthReportCode {
    @SerializedName("00") SUCCESS,
    @SerializedName("01") FAIL,
    @SerializedName("02") CANCEL,
    @SerializedName("03") FAIL_NO_USER,
    @SerializedName("04") FAIL_NO_LICENSE,
    @SerializedName("05") FAIL_INVALID_LICENSE,
    @SerializedName("06") FAIL_OTHER_ERROR
}
