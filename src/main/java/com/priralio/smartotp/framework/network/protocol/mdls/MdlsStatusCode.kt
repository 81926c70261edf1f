/*
 * Maps MDLS resultCd strings to named outcomes: 9000 is success, the 9xxx groups cover result,
 * verification, blockchain, user-registration and parameter errors, and the 2xxx codes cover the
 * ERROR_AWS cases. fromString turns a raw code into a constant, and equalString checks one
 * constant against a raw string.
 */
package com.priralio.smartotp.framework.network.protocol.mdls

// 디지털운전면허서비스 API 문서 코드
enum class MdlsStatusCode(val resultCd: String) {
    // 성공
    SUCCESS("9000"),

    // Result Error
    ERROR("9100"),
    ERROR_GEN_SVC_ID("9001"),
    ERROR_GEN_VERIFICATION_REQ_ID("9002"),
    ERROR_ENCRYPT("9003"),
    ERROR_DECRYPT("9004"),

    //검증 관련 오류
    ERROR_VERIFICATION("9300"),
    ERROR_TIMEOUT_GEN_QR_BARCODE("9301"),
    ERROR_SIGNATURE_VERIFICATION("9302"),
    ERROR_ALREADY_CONSUMED_ID("9303"),

    //블록 체인과의 연동 오류
    ERROR_BLOCK_CHAIN_API("9400"),
    ERROR_NOT_FOUND_BLOCK_CHAIN_API("9401"),
    ERROR_NO_REGIST_USER("9402"),
    ERROR_FAIL_SEND_PUSH("9403"),

    //사용자 등록에 관련된 오류,
    ERROR_NO_DATA("9500"),
    ERROR_NOT_FOUND_SERVICE_USER("9501"),
    ERROR_NOT_FOUND_CP("9502"),
    ERROR_NOT_FOUND_COMP("9503"),
    ERROR_NOT_FOUND_VERIFICATION_DATA("9504"),
    ERROR_UNUSABLE_VERIFICATION("9505"),
    ERROR_NO_DATA_APP_USER("9506"),
    ERROR_NO_DATA_CI("9507"),
    ERROR_NO_TRANSACTION("9508"),
    ERROR_INVALID_API_KEY("9509"),
    ERROR_INVALID_UUID("9510"),

    //파라미터 Validation 체크
    ERROR_INVALID_PARAM("9700"),
    ERROR_NO_DATA_PARAM("9701"),
    ERROR_INVALID_DATE_FORMAT("9702"),
    ERROR_UNUSABLE_CODE("9703"),
    ERROR_DATA_OVER_MAX_SIZE("9704"),
    ERROR_INVALID_MAZ_SIZE_FORMAT("9705"),
    ERROR_NO_ALLOW_SPACE("9706"),
    ERROR_NO_ALLOW_SPECIAL_CHAR("9707"),
    ERROR_NO_ALLOW_INCLUDE_CHAR("9708"),

    ERROR_AWS_POLICE_DB_CONNECTION("2001"),
    ERROR_AWS_POLICE_SEARCH_MDL("2002"),
    ERROR_AWS_POLICE_IF_OTHERS("2003"),
    ERROR_AWS_ENC("2004"),
    ERROR_AWS_DEC("2005"),
    ERROR_AWS_DAILY_MAINTENANCE("2006"),
    ERROR_AWS_SYSTEM_MAINTENANCE("2007"),
    ERROR_AWS_SYSTEM_ERROR_MAINTENANCE("2008"),
    ERROR_AWS_ADMINISTRATIVE_PROCESSING_VALID_ERROR("2100"),
    ERROR_AWS_CI_CHECK("2101"),
    ERROR_AWS_CI_NODATA("2102"),
    ERROR_AWS_NO_MATCHED_TELECOM_CODE("2103"),
    ERROR_AWS_INVALID_IDENTIFICATION("2104"),
    ERROR_AWS_OTHERS("2999"),

    /**
     * UNKNOWN and NULL both have an empty resultCd, so fromString skips them while matching and
     * returns them only as fallbacks.
     */
    UNKNOWN(""),

    NULL("")
    ;

    /**
     * Exact comparison with no prefix matching: SUCCESS.equalString("9000") is true,
     * SUCCESS.equalString("90001") is false, and every constant returns false for null.
     */
    fun equalString(value: String?): Boolean = resultCd == value

    companion object {
        fun fromString(value: String?): MdlsStatusCode {
            // Null or empty input gives NULL, never UNKNOWN.
            if (value.isNullOrEmpty()) return NULL
            for (code in values()) {
                if (code.resultCd.isEmpty()) continue
                // Prefix match: "90011" skips SUCCESS ("9000") and matches ERROR_GEN_SVC_ID
                // ("9001"). Every non-empty code has four characters and none repeats, so at most
                // one constant can match and declaration order does not change the result.
                if (value.startsWith(code.resultCd)) return code
            }
            // Reached for non-empty input whose leading characters match no code, such as "9999"
            // or the two-character "90".
            return UNKNOWN
        }
    }
}
