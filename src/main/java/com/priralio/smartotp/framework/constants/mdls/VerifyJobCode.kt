/*
 * Gson maps each verification job to its code; the third combines identification with the license
 * qualification check.
 */
package com.priralio.smartotp.framework.constants.mdls

import com.google.gson.annotations.SerializedName

/**
 * 검증 작업 종류 ( 1012 )
 */
enum class VerifyJobCode {
    @SerializedName("1012001") CHECK_LICENSE_QUALIFICATION,
    @SerializedName("1012002") CHECK_ADULT,
    @SerializedName("1012003") CHECK_IDENTIFICATION_N_LICENSE_QUALIFICATION
}
