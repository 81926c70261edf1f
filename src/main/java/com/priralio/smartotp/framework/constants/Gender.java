/*
 * Pairs each gender with a code string, which getStrGender hands to callers.
 */
package com.priralio.smartotp.framework.constants;

/**
 * 성별 Enum.
 */
public enum Gender {
    /** 1: 남 */
    MALE("1"),
    /** 2: 여 */
    FEMALE("2");

    String strGender;

    Gender(String strGender) {
        this.strGender = strGender;
    }

    public String getStrGender() {
        return strGender;
    }
}
