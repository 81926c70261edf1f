package com.priralio.smartotp.framework.constants;

/**
 * 연동 서비스 사용자 유형 Enum.
 */
public enum ExternalServiceUserType {
    /** 미정 */
    NONE,
    /** 유료가입자 */
    PAID,
    /** 무료가입자 */
    FREE,
    /** 1개월 무료체험 사용자 */
    ONE_MONTH_TRIAL
}
