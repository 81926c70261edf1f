package com.lorvadex.secure.exception;

/**
 * A card command failure carrying the MobileSignError code and message it is reported with.
 */
public class SecureException extends Exception {
    private final String errorCode;
    private final String errorMessage;

    public SecureException(String errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public SecureException(String errorMessage) {
        this(null, errorMessage);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
