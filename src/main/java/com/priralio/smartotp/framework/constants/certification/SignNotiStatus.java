package com.priralio.smartotp.framework.constants.certification;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 전자서명노티 서명상태 Type Enum.
 */
public enum SignNotiStatus {
    /** 00: [Default]서명 접속하지 않거나, 확인을 선택하지 않은 경우(다른 형식의 Type하고는 경우가 다름) */
    @SerializedName("00")
    BEFORE_SIGN("00"),
    /** 01: 서명 성공 */
    @SerializedName("01")
    SIGN_COMPLETE("01"),
    /** 02: 서명 실패 */
    @SerializedName("02")
    SIGN_FAIL("02"),
    /** 03: 서명시간 초과 */
    @SerializedName("03")
    SIGN_EXPIRED("03"),
    /** 04: 서명 취소 */
    @SerializedName("04")
    SIGN_CANCELED("04"),

    /**
     * NONE is only the fallback of fromString. BEFORE_SIGN is the real code "00" and is distinct
     * from NONE.
     */
    NONE("");

    String strType;

    SignNotiStatus(String strType) {
        this.strType = strType;
    }

    /**
     * Maps a wire code such as "03" to SIGN_EXPIRED. Null, empty or unknown codes give NONE rather
     * than null.
     */
    public static SignNotiStatus fromString(String strType) {
        SignNotiStatus type = SignNotiStatus.NONE;

        if (TextUtils.isEmpty(strType)) {
            return type;
        }

        for (SignNotiStatus item : SignNotiStatus.values()) {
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
