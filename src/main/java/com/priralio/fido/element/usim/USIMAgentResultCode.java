package com.priralio.fido.element.usim;

/**
 * The outcomes a USIM agent operation can report back to its caller.
 */
public enum USIMAgentResultCode {
    SUCCESS,

    /**
     * 오류발생
     */
    ERROR,

    /**
     * 사용자 취소
     */
    CANCEL,

    /**
     * 유심인증서 에이전트 업데이트 필요 (강제)
     */
    USIM_AGENT_UPDATE_REQUIRED,
    /**
     * 유심인증서 에이전트 업데이트 필요 (옵션)
     */
    USIM_AGENT_UPDATE_REQUIRED_OPTIONAL,
    /**
     * 유심인증서 에이전트 앱 설치 필요
     */
    USIM_AGENT_INSTALL_REQUIRED,

    /**
     * 단말 보안 에러
     */
    SECURITY_ERROR,

}
