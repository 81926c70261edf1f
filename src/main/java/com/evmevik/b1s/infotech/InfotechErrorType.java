package com.evmevik.b1s.infotech;

public enum InfotechErrorType {
    B0001_N("B1001-N", "type_network"),
    LOGIN_N("LOGIN-N", "type_network"),
    B0001_S("B1001-S", "type_system"),
    LOGIN_S("LOGIN-S", "type_system"),
    LOGIN_090("LOGIN-090", "type_pw_valid"),
    LOGIN_P05("LOGIN-P99", "type_pw_over"),
    LOGIN_P("LOGIN-P", "type_pw"),
    LOGIN("LOGIN", "type_login"),
    ETC ("", "type_etc");
    private final String errorCode;
    private final String errorType;

    InfotechErrorType(String errorCode, String errorType) {
        this.errorCode = errorCode;
        this.errorType = errorType;
    }

    public String getErrorType() {
        return errorType;
    }
    /**
     * The first constant, in declaration order, whose code occurs in message wins, so "LOGIN-090"
     * must stay before "LOGIN". ETC's "" matches any message and also serves as the fallback.
     * message must not be null.
     */
    public static InfotechErrorType fromMessage(String message) {
        InfotechErrorType type = ETC;
        for (InfotechErrorType error : InfotechErrorType.values()) {
            if (message.contains(error.errorCode)) {
                type = error;
                break;
            }
        }
        return type;
    }
}
