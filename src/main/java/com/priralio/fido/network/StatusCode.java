package com.priralio.fido.network;

/**
 * 서버가 반환하는 응답 코드의 상태 값.
 */
public enum StatusCode {
    /**
     * 성공
     */
    SUCCESS("RS1200"),
    /**
     * 에러
     */
    ERROR("RE1201"),
    /**
     * 잘못된 파라미터
     */
    INVALID_PARAMS("RE1400"),
    /**
     * 실패_FIDO 인증
     */
    FAILURE_FIDO_AUTH("RE1500"),
    /**
     * 오류_서버 인증 요청 시간 초과
     */
    AUTH_TIMEOUT("RE1501"),
    /**
     * 실패_FIDO 등록
     */
    FAILURE_FIDO_REGISTRATION("RE1502"),
    /**
     * 실패_FIDO 해지
     */
    FAILURE_FIDO_DEREGISTRATION("RE1503"),
    /**
     * 실패_FIDO 초기화
     */
    FAILURE_FIDO_RESET("RE1504"),
    /**
     * 실패_통신사 본인확인 검증
     */
    FAILURE_CHECK_PRIRALIO_SIM_OPERATION("RE1700"),
    /**
     * 계정정보 불일치_등록해지&초기화 필요
     */
    USER_INFO_MISMATCH_RESET_REQUIRED("RE1701"),
    /**
     * 계정정보 없음_가입필요
     */
    USER_INFO_NOT_FOUND_JOIN_REQUIRED("RE1702"),
    /**
     * 실패_최초 인증여부(성공: 최초 사용자 인증 성공, 실패: 2차 이상 사용자 인증 성공)
     */
    FAILURE_AUTH("RE1703"),
    /**
     * 일치하지 않는 transactionId (retry check)
     */
    MISMATCH_TRANSACTION_ID("RE1704"),
    /**
     * 알수 없는 응답 상태 코드
     */
    UNKNOWN;


    /**
     * 아래 변수가 빈 문자열인 경우는 UNKNOWN(알수 없는 응답 상태 코드) 를 의미한다.
     */
    String strStatusCode;


    /**
     * Each constant carries a distinct server code string. Callers compare these codes as exact
     * strings.
     */
    StatusCode(String strStatusCode) {
        this.strStatusCode = strStatusCode;
    }

    /**
     * Returns the code such as "RS1200". UNKNOWN returns "", which no server code shown here
     * equals.
     */
    public String getStrStatusCode() {
        return strStatusCode;
    }

    StatusCode() {
        this.strStatusCode = "";
    }

    /**
     * 항상 false 를 반환한다.
     */
    public boolean isContains(String s) {
        return false;
    }
}
