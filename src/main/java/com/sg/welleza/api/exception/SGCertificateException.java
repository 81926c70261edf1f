package com.sg.welleza.api.exception;

public class SGCertificateException extends SGCryptoException {
    private static final long serialVersionUID = 1L;

    public SGCertificateException(String message) {
        super(message);
    }

    public SGCertificateException(Throwable cause) {
        super(cause);
    }

    public SGCertificateException(String message, Throwable cause) {
        super(message, cause);
    }

    public SGCertificateException(String message, Object[] args) {
        super(message, args);
    }

    public SGCertificateException(String message, Object[] args, Throwable cause) {
        super(message, args, cause);
    }
}
