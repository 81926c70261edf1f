/*
 * Gson converts each adulthood-judging standard to and from its seven-digit string code.
 */
package com.priralio.smartotp.framework.constants.mdls

import com.google.gson.annotations.SerializedName

/**
 * 성인 판별 기준 ( 1043 )
 */
enum class AdultStandardSegmentCode {
    @SerializedName("1043001") LICENSE,
    @SerializedName("1043002") CIVIL_LAW,
    @SerializedName("1043003") YOUTH_PROTECTION_LAW
}
