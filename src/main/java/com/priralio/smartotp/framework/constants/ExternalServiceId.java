/*
 * Maps each linked external service to its two-digit code. @SerializedName makes Gson write and
 * read the same code that getStrSvcId returns.
 */
package com.priralio.smartotp.framework.constants;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 연동 서비스 아이디 Enum.
 */
public enum ExternalServiceId implements Serializable {
    /** 01: NICE */
    @SerializedName("01")
    NICE("01"),
    /** 02: 증권 */
    @SerializedName("02")
    UPLUS_STOCK("02"),
    /** 04: Health protector */
    @SerializedName("04")
    HEALTH_PROTECTOR("04"),
    /** 13: 세이프캐시 */
    @SerializedName("13")
    SAFE_CASH("13"),
    /** 12: Pass Car */
    @SerializedName("12")
    PASS_CAR("12");

    /**
     * Code string passed in by each constant, for example "13" for SAFE_CASH.
     */
    private String strSvcId;

    ExternalServiceId(String strSvcId) {
        this.strSvcId = strSvcId;
    }

    public String getStrSvcId() {
        return strSvcId;
    }
}
