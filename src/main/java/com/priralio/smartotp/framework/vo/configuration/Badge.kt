/*
 * Wraps a Gson-mapped Info list with a mutable maxVasCreateMillis that defaults to zero.
 */
package com.priralio.smartotp.framework.vo.configuration

import com.google.gson.annotations.SerializedName

data class Badge(
    @SerializedName("info")
    val infoList: List<Info>?,
    var maxVasCreateMillis: Long = 0L
)
