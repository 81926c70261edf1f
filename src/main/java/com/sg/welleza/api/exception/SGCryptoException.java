package com.sg.welleza.api.exception;

public class SGCryptoException extends SGException {
    private static final long serialVersionUID = 1L;

    public SGCryptoException(String message) {
        super(message);
    }

    public SGCryptoException(Throwable cause) {
        super(cause);
    }

    public SGCryptoException(String message, Throwable cause) {
        super(message, cause);
    }

    public SGCryptoException(String message, Object[] args) {
        super(message, args);
    }

    public SGCryptoException(String message, Object[] args, Throwable cause) {
        super(message, args, cause);
    }
}
