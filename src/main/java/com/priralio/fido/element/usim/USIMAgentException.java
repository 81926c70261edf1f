/*
 * Checked exception for USIM agent failures. getCode returns a value only when the two-argument
 * constructor set it; the int-only constructor places the number in the message and leaves code at
 * 0.
 */
package com.priralio.fido.element.usim;

import java.io.Serializable;

public class USIMAgentException extends Exception implements Serializable {
    private static final long serialVersionUID = 1L;

    int code;

    public int getCode() {
        return code;

    }

    public USIMAgentException() {
    }

    public USIMAgentException(String detailMessage) {
        super(detailMessage);
    }

    public USIMAgentException(int errorCode) {
        super(Integer.toString(errorCode));
    }

    public USIMAgentException(String detailMessage, int errorCode) {
        super(detailMessage);
        code = errorCode;
    }
}
