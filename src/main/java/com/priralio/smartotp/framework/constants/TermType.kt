/*
 * Term types whose strType equals their serialized name, except NONE, with a lookup that turns any
 * string into a constant. The lookup never returns null and falls back to NONE.
 */
package com.priralio.smartotp.framework.constants

import com.google.gson.annotations.SerializedName

/**
 * 서비스 약관 타입 정의
 */
enum class TermType(val strType: String) {
    @SerializedName("IDENTIFICATION")
    IDENTIFICATION("IDENTIFICATION"),
    @SerializedName("SERVICE_TERMS")
    SERVICE_TERMS("SERVICE_TERMS"),
    @SerializedName("PERSONAL_COLLECT")
    PERSONAL_COLLECT("PERSONAL_COLLECT"),
    @SerializedName("AD_RECEIVED")
    AD_RECEIVED("AD_RECEIVED"),
    @SerializedName("PERSONAL_PROCESS")
    PERSONAL_PROCESS("PERSONAL_PROCESS"),
    /**
     * NONE has no SerializedName, so Gson uses its name; its empty strType is never matched by the
     * loop, because empty input returns earlier.
     */
    NONE("");

    companion object {
        @JvmStatic
        fun fromString(strType: String?): TermType {
            // Null or empty input maps straight to NONE, and an unmatched string such as "OTHER"
            // also falls through to NONE. The match is exact and case-sensitive.
            if(strType.isNullOrEmpty()) return NONE
            for (type in values()) {
                if (type.strType == strType) return type
            }
            return NONE
        }
    }
}
