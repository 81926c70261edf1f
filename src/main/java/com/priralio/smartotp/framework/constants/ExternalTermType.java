/*
 * Term type codes that Gson uses through @SerializedName and that fromString uses for lookup.
 */
package com.priralio.smartotp.framework.constants;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 약관 Type Enum.
 */
public enum ExternalTermType {
    /** 00: 공용 */
    @SerializedName("00")
    ALL("00"),
    /** 01: 유료 회원 */
    @SerializedName("01")
    PAID("01"),
    /** 02: 무료 회원 */
    @SerializedName("02")
    FREE("02"),

    NONE("");

    String strType;

    ExternalTermType(String strType) {
        this.strType = strType;
    }

    /**
     * Returns the constant whose code equals the input exactly. Null or empty input, or an unknown
     * code such as "03", gives NONE. The loop does not stop at a match.
     */
    public static ExternalTermType fromString(String strType) {
        ExternalTermType type = ExternalTermType.NONE;

        if (TextUtils.isEmpty(strType)) {
            return type;
        }

        for (ExternalTermType item : ExternalTermType.values()) {
            if (item.getStrType().equals(strType)) {
                type = item;
            }
        }

        return type;
    }

    public String getStrType() {
        return strType;
    }
}
