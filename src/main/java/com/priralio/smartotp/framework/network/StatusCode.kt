package com.priralio.smartotp.framework.network

import com.priralio.smartotp.util.Logs

enum class StatusCode(vararg val statusCodes: String){
    /*** VAS 정책 ***/
    // 시스템 결과 데이터
    SUCCESS("RS1200","VS1200"),                       // 정상 응답
    ERROR("RE1201","VE1201"),                         // 서버내부 오류
    INVALID_PARAMS("RE1400","VE1400"),                // invalid params

    FAILURE_FIDO_AUTH("RE1500"),                        // FIDO 인증(인증 등록/해지) 실패 Fido 1505 suggest re-auth
    // 인증 데이터
    AUTH_TIMEOUT("RE1501","VE1501"),                        // 인증시간 지남
    FAILURE_FIDO_REGISTRATION("RE1502"),                // FIDO_CODE 에러 리스트 및 에러 구분 필요 Fido 1504 suggest withdraw fail report and re-auth
    FAILURE_FIDO_DEREGISTRATION("RE1503"),              // FDIO_CODE위 같음
    FAILURE_FIDO_RESET("RE1504"),                       // FIDO_CODE 위와 같음
    // 사용자 정보
    FAILURE_CHECK_PRIRALIO_SIM_OPERATION("RE1700","VE1700"), // 전화번호 다름
    USER_INFO_MISMATCH_RESET_REQUIRED("RE1701","VE1701"),   // 유저 정보 일치하나 키정제등록요청 -> 초기화 필요
    USER_INFO_NOT_FOUND_JOIN_REQUIRED("RE1702","VE1702"),     // 유저 정보가 다른 경우 가입필요
    FAILURE_AUTH("RE1703","VE1703"),                        // 인증실패 (인증 재시도 필요)
    MISMATCH_TRANSACTION_ID("RE1704"),                      // 트랜잭션 아이디 불일치
    FAILURE_EXTERNAL_SVC_JOIN("RE1705","VE1705"),           // 기본 서비스 가입 실패
    FAILURE_EXTERNAL_SVC_GET_INFO("RE1706","VE1706"),       // 기본 서비스 정보 조회 실패
    INVALID_PARTNER("RE1707","VE1707"),          // 조회 API negative case; DB에 Partner정보가 존재하지 않을 때

    /*** VAS 정책 ***/
    INVALID_POLICYID("RE1709"),              // 조회 API negative case; DB에 policyID가 존재하지 않을 때
    ERROR_PUSH_SERVICE("RE1710"),

    /*** VAS 정책 ***/
    // invalid token timeout
    INVALID_TOKEN_TIMEOUT("RE1723"),
    // invalid token already used
    INVALID_TOKEN_ALREADY_USED("RE1724"),

    // 외부 기관 본인인증 IAS
    /**
     * 본인인증 IAS
     */
    EXTERNAL_SVC_SUCCESS("00"),                    //성공 (인증 완료)
    /**
     * These short codes also match any longer value starting with them, such as "0012".
     */
    EXTERNAL_SVC_ALREADY_REG_USER("01"),            //이미 등록된 사용자(단말 not  대칭)
    EXTERNAL_SVC_ALREADY_UNREG_USER("02"),           //등록되지 않은 사용자
    EXTERNAL_SVC_CHECK_DI_FAILED("09"),              //AS api DI 체크 시, Exception 발생
    EXTERNAL_SVC_INVALID_USER_AGE("20"),             //PASS 인증도 안된 사용자 예외처리
    EXTERNAL_SVC_ERROR("99"),                          //그 외 Error

    /**
     * Both codes are identical, so these entries match only the RE form.
     */
    PASS_LOGIN_INVALID_USER("RE3015","RE3015"),
    PASS_DEFAULT_SERVICE_DISABLE("RE3041","RE3041"),
    PASS_LOGIN_AUTH_EXPIRED("RE3051","RE3051"),

    /*** WEBSVC 정책 ***/
    AGENCY_SUCCESS("N1200"),                           // WEBSERVICE PROXY정상 응답
    UNKNOWN(""),
    NULL("")
    ;


    fun equalString(value: String?) : Boolean {
        // Only the first code is compared, so "VE1201" is not equal to ERROR even though
        // fromString maps it there.
        if (statusCodes.isNotEmpty()) {
            return statusCodes[0] == value
        }
        return false
    }

    fun notEqualString(value: String?):Boolean {
        // Also checks only the first code, so "VE1201" counts as not equal to ERROR.
        if (statusCodes.isNotEmpty()) {
            return statusCodes[0] != value
        }
        return false
    }

    companion object {

        /**
         * Returns the first entry with a code that prefixes the value;
         * NULL for a null or empty value, otherwise UNKNOWN.
         */
        @JvmStatic
        fun fromString(value: String?):StatusCode {
            Logs.d("StatusCode", "value: $value")
            // Null and "" map to NULL before any prefix test.
            if (value.isNullOrEmpty()) return NULL

            // Matching is by prefix in declaration order, so the first entry whose code starts the
            // value wins, and "RS1200X" still maps to SUCCESS. UNKNOWN holds an empty code, which
            // prefixes every string, so any unmatched non-empty value stops at UNKNOWN in this
            // loop.
            for (v in values()) {
                if (v.statusCodes.isNotEmpty()) {
                    v.statusCodes.forEach {
                        if(value.startsWith(it))
                            return v
                    }
                }
            }

            return UNKNOWN
        }
    }
}
