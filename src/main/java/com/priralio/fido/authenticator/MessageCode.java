package com.priralio.fido.authenticator;

/**
 * Messages an authenticator shows while a session is open. The ACQUIRED_* numbers are the
 * platform's acquired-help codes, which fingerprint and biometric prompts share.
 */
public enum MessageCode {
    ACQUIRED_GOOD(0),
    ACQUIRED_PARTIAL(1),
    ACQUIRED_INSUFFICIENT(2),
    ACQUIRED_IMAGER_DIRTY(3),
    ACQUIRED_TOO_SLOW(4),
    ACQUIRED_TOO_FAST(5),
    /** The input did not match the registered one. */
    ACQUIRED_MISMATCH(-1),
    /** No input was given. */
    ACQUIRED_NOT_PRESENT(-2),
    UNDEFINED(-3);

    private final int code;

    MessageCode(int code) {
        this.code = code;
    }

    /**
     * Maps a platform help code of the given authenticator to a message; unknown codes give
     * UNDEFINED.
     */
    public static MessageCode getMessageCode(AuthenticatorType authenticatorType, int helpCode) {
        if (helpCode >= 0) {
            for (MessageCode messageCode : values()) {
                if (messageCode.code == helpCode) {
                    return messageCode;
                }
            }
        }
        return UNDEFINED;
    }
}
