package com.priralio.smartotp.framework.constants.mdls

import com.google.gson.annotations.SerializedName

/**
 * 면허 종류
 */
enum class LicenseTypeCode {
    @SerializedName("11") CLASS_1_LARGE, // 제 1종 대형
    @SerializedName("12") CLASS_1_NORMAL, // 제 1종 보통
    @SerializedName("13") CLASS_1_SMALL, // 제 1종 소형
    @SerializedName("14") CLASS_1_LARGE_TOW_TRUCK, // 제 1종 대형 견인차
    /**
     * Declaration order is not code order: 16 comes before 15, so ordinal and compareTo do not
     * follow the code values.
     */
    @SerializedName("16") CLASS_1_SMALL_TOW_TRUCK, // 제 1종 소형 견인차
    @SerializedName("15") CLASS_1_RESCUE, // 제 1종 구난차(대형견인차)
    @SerializedName("32") CLASS_2_NORMAL, // 제 2종 보통
    @SerializedName("33") CLASS_2_SMALL, // 제 2종 소형
    @SerializedName("38") CLASS_2_SMALL_MOTORBIKE // 제 2종 소형 (2륜차)
}
