package com.eltenor.appiron.android;

/**
 * Session id and token of a passed inspection, for the server to verify.
 */
public class AppIronResult {
    private String sessionId;
    private String token;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
