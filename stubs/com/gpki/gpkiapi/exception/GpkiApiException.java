// Stand-in for the government PKI (GPKI) API library: its checked exception.
package com.gpki.gpkiapi.exception;

public class GpkiApiException extends Exception {

    public GpkiApiException(String message) {
        super(message);
    }

    public GpkiApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
