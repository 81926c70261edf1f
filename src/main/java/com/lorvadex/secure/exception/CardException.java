package com.lorvadex.secure.exception;

/**
 * The card answered with a status word other than success.
 */
public class CardException extends SecureException {
    private final int sw;

    public CardException(String message, int sw) {
        super(String.format("%04X", sw & 0xFFFF), message);
        this.sw = sw;
    }

    /** The status word the card answered with. */
    public int GetResult() {
        return sw;
    }
}
