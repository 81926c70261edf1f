package com.sg.welleza.api.exception;

import com.sg.welleza.api.util.SGI18n;

/**
 * Base of the toolkit's checked exceptions. The message may be an i18n key ("sg.xxx"), which is
 * resolved through SGI18n with its arguments; the cause is kept as the exception's cause.
 */
public class SGException extends Exception {
    private static final long serialVersionUID = 1L;

    protected String errorCode = null;

    public SGException() {
        super("Missing message");
    }

    public SGException(String message) {
        super(SGI18n.getExceptionMessage(message));
        this.errorCode = message;
    }

    public SGException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public SGException(String message, Throwable cause) {
        super(SGI18n.getExceptionMessage(message), cause);
        this.errorCode = message;
    }

    public SGException(String message, Object[] args) {
        super(SGI18n.getExceptionMessage(message, args));
        this.errorCode = message;
    }

    public SGException(String message, Object[] args, Throwable cause) {
        super(SGI18n.getExceptionMessage(message, args), cause);
        this.errorCode = message;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
