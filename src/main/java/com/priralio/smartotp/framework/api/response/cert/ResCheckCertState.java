package com.priralio.smartotp.framework.api.response.cert;

/**
 * 인증서상태확인 REST API Response Body.
 */
public class ResCheckCertState {
    /**
     * 인증서 사용가능여부(true: 사용 가능).
     */
    private boolean certUsable;

    /**
     * 패스인증서 로그인 사용가능여부(true: 사용 가능).
     */
    private boolean passLoginUsable;

    /**
     * Both flags default to false, so a response that omits a field reads as not usable.
     */
    public boolean isCertUsable() {
        return certUsable;
    }

    public boolean isPassLoginUsable() {
        return passLoginUsable;
    }

    public void setCertUsable(boolean certUsable) {
        this.certUsable = certUsable;
    }

    public void setPassLoginUsable(boolean passLoginUsable) {
        this.passLoginUsable = passLoginUsable;
    }
}
