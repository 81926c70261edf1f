/*
 * Kinds of data an electronic signature covers, each with a one-digit code that both Gson
 * serialization and fromString use.
 */
package com.priralio.smartotp.framework.constants.certification;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 전자서명 대상 Type Enum.
 */
public enum SignTargetType {
    /** 1: Plain Text */
    @SerializedName("1")
    PLAIN_TEXT("1"),
    /** 2: Hash 값 */
    @SerializedName("2")
    HASH("2"),
    /** 3: URL */
    @SerializedName("3")
    URL("3"),
    /** 4: Nonce */
    @SerializedName("4")
    NONCE("4"),

    /**
     * Returned by fromString when the input is empty or no code matches.
     */
    NONE("");

    String strType;

    SignTargetType(String strType) {
        this.strType = strType;
    }

    /**
     * Scans every constant without stopping and returns early on empty input, so "2" gives HASH
     * and "5" gives NONE.
     */
    public static SignTargetType fromString(String strType) {
        SignTargetType type = SignTargetType.NONE;

        if (TextUtils.isEmpty(strType)) {
            return type;
        }

        for (SignTargetType item : SignTargetType.values()) {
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
