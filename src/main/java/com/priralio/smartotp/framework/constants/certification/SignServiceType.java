/*
 * Electronic signature service types, each tied to a five-character code such as S3001. Gson reads
 * and writes that code through @SerializedName, and fromString turns a received code back into a
 * constant.
 */
package com.priralio.smartotp.framework.constants.certification;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 전자서명 서비스 TYPE Enum.
 */
public enum SignServiceType {
    /** 확인서명 단순증명 */
    @SerializedName("S1001")
    SIMPLE_PROOF("S1001"),
    /** 확인서명 거래내용열람 */
    @SerializedName("S1002")
    SIMPLE_IMPRESS("S1002"),
    /** 확인서명 통지확인 */
    @SerializedName("S1003")
    SIMPLE_NOTICE("S1003"),
    /** 간편인증 등록 */
    @SerializedName("S2001")
    SIMPLE_REGIST("S2001"),
    /** 간편로그인 */
    @SerializedName("S3001")
    SIMPLE_LOGIN("S3001"),
    /** 간편인증 */
    @SerializedName("S3002")
    SIMPLE_CERT("S3002"),

    /**
     * Fallback for absent or unknown codes. It is not annotated, so Gson would use its constant
     * name.
     */
    NONE("");

    String strType;

    SignServiceType(String strType) {
        this.strType = strType;
    }

    /**
     * Matches each code exactly and is case-sensitive, so "S3002" gives SIMPLE_CERT while "s3002",
     * null or "" gives NONE.
     */
    public static SignServiceType fromString(String strType) {
        SignServiceType type = SignServiceType.NONE;

        if (TextUtils.isEmpty(strType)) {
            return type;
        }

        for (SignServiceType item : SignServiceType.values()) {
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
