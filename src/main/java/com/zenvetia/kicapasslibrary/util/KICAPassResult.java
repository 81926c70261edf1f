package com.zenvetia.kicapasslibrary.util;

import com.google.gson.GsonBuilder;

/**
 * Result codes and messages of the library; 1 is success.
 */
public class KICAPassResult {
    public static final int CODE_SUCCESS = 1;
    public static final String MESSAGE_SUCCESS = "성공";

    public static final int CODE_PARAM_FAIL = 1001;
    public static final String MESSAGE_PARAM_FAIL = "필수 입력값이 없습니다.";
    public static final int CODE_SIMPLESTORE_ERROR = 1002;
    public static final int CODE_ISSUE_KEYGEN_FAIL = 2001;
    public static final String MESSAGE_ISSUE_KEYGEN_FAIL = "키 생성에 실패했습니다.";
    public static final int CODE_ISSUE_CMP_FAIL = 2002;
    public static final String MESSAGE_ISSUE_CMP_FAIL = "인증서 발급에 실패했습니다.";
    public static final int CODE_ISSUE_SAVE_FAIL = 2003;
    public static final String MESSAGE_ISSUE_SAVE_FAIL = "인증서 저장에 실패했습니다.";
    public static final int CODE_SIGN_GETCERT_FAIL = 3001;
    public static final String MESSAGE_SIGN_GETCERT_FAIL = "저장된 인증서가 없습니다.";
    public static final int CODE_SIGN_DECPRIKEY_FAIL = 3002;
    public static final String MESSAGE_SIGN_DECPRIKEY_FAIL = "개인키 복호화에 실패했습니다.";
    public static final int CODE_SIGN_CREATECERT_FAIL = 3003;
    public static final String MESSAGE_SIGN_CREATECERT_FAIL = "인증서 또는 개인키를 열 수 없습니다.";
    public static final int CODE_SIGN_RVALUE_FAIL = 3004;
    public static final String MESSAGE_SIGN_RVALUE_FAIL = "R 값 암호화에 실패했습니다.";
    public static final int CODE_SIGN_CERT_EXPIRE = 3005;
    public static final String MESSAGE_SIGN_CERT_EXPIRE = "인증서가 만료되었습니다.";
    public static final int CODE_SIGN_DIGITALSIGN_NULL = 3006;
    public static final String MESSAGE_SIGN_DIGITALSIGN_NULL = "전자서명 값이 없습니다.";
    public static final int CODE_SIGN_DIGITALSIGN_FAIL = 3007;
    public static final String MESSAGE_SIGN_DIGITALSIGN_FAIL = "전자서명에 실패했습니다.";
    public static final int CODE_CHANGEPW_FAIL = 3008;
    public static final String MESSAGE_CHANGEPW_FAIL = "비밀번호 변경에 실패했습니다.";
    /** Revoke found no stored certificate: the app's service init goes on with its reset. */
    public static final int CODE_REVOKE_NO_CERT = 1011;
    public static final int CODE_REVOKE_FAIL = 4001;
    public static final String MESSAGE_REVOKE_FAIL = "인증서 폐지에 실패했습니다.";

    private int resultCode;
    private String resultMsg;

    public KICAPassResult(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public String toJSON() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }
}
