package com.priralio.smartotp.framework.constants.certification;

/**
 * 통합인증(KICA) 결과 코드.
 */
public interface KicaResultCode {
    /**
     * 성공코드.
     */
    public static final String SUCCESS = "1";

    /**
     * 실패코드.
     */
    public static final String FAIL = "0";
}
