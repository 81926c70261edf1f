/*
 * Pairs a vasCd with its vasCreateDate string, plus a mutable vasCreateMillis that defaults to
 * zero.
 */
package com.priralio.smartotp.framework.vo.configuration

import com.google.gson.annotations.SerializedName

data class Info(
    @SerializedName("vasCd")
    val vasCd: String?,
    @SerializedName("vasCreateDate")
    val vasCreateDate: String?,
    var vasCreateMillis: Long = 0L
)
