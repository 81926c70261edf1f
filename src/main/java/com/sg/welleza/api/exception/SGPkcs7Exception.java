package com.sg.welleza.api.exception;

public class SGPkcs7Exception extends SGCryptoException {
    private static final long serialVersionUID = 1L;

    public SGPkcs7Exception(String message) {
        super(message);
    }

    public SGPkcs7Exception(Throwable cause) {
        super(cause);
    }

    public SGPkcs7Exception(String message, Throwable cause) {
        super(message, cause);
    }

    public SGPkcs7Exception(String message, Object[] args) {
        super(message, args);
    }

    public SGPkcs7Exception(String message, Object[] args, Throwable cause) {
        super(message, args, cause);
    }
}
