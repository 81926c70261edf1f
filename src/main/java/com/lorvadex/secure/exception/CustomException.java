package com.lorvadex.secure.exception;

/**
 * An unexpected failure inside a command, carrying only its message.
 */
public class CustomException extends SecureException {
    public CustomException(String message) {
        super(message);
    }
}
