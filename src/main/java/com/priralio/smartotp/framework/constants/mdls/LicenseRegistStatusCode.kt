/*
 * Gson maps each license status to its code; codes jump from 1004003 to 1004006, leaving none
 * between.
 */
package com.priralio.smartotp.framework.constants.mdls

import com.google.gson.annotations.SerializedName

/**
 * 면허상태 ( 1004 )
 */
enum class LicenseRegistStatusCode {
    @SerializedName("1004001") ISSUE, // 발급
    @SerializedName("1004002") REVOKE, // 취소
    @SerializedName("1004003") REISSUANCE, // 재발급
    @SerializedName("1004006") NO_ISSUE, // 미발급
    @SerializedName("1004007") WITHDRAWAL // 철회
}
