/*
 * Checked exception for PKCS#12 failures that keeps an optional error code and an original
 * exception in its own field, not the standard cause. The printStackTrace overloads print this
 * trace followed by the original's. toString mirrors the standard class-name-plus-message form.
 */
package com.sg.welleza.api.pkcs12;

import java.io.PrintStream;
import java.io.PrintWriter;

public class SGPKCS12Exception extends Exception {
    private static final long serialVersionUID = 1L;
    protected Exception originalException = null;
    protected String errorCode   = null;

    public SGPKCS12Exception() {
        // The no-argument form still gets a non-null message, so toString always shows one.
        super("Missing message");
        this.errorCode   = null;
        this.originalException   = null;
    }

    public SGPKCS12Exception(String message) {
        super(message);
        this.errorCode   = null;
        this.originalException   = null;
    }

    public SGPKCS12Exception(String errorCode, String message) {
        super(message);
        this.errorCode   = errorCode;
        this.originalException   = null;
    }

    public SGPKCS12Exception(Exception originalException) {
        // Takes the original's message, which may be null; toString then prints the class name
        // alone.
        super(originalException.getMessage());
        this.errorCode   = null;
        this.originalException   = originalException;
    }

    public SGPKCS12Exception(String message, Exception originalException) {
        super(message);
        this.errorCode   = null;
        this.originalException   = originalException;
    }

    public SGPKCS12Exception(String errorCode, String message, Exception originalException) {
        // Only this form puts the code into the message, as "code: message"; the two-string form
        // keeps them apart. Example: ("E01", "bad bag", e) gives "E01: bad bag".
        super(errorCode + ": " + message);
        this.errorCode   = errorCode;
        this.originalException   = originalException;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Exception getOriginalException() {
        return originalException;
    }

    public void printStackTrace() {
        // Locks System.err so the two traces print together. super is called directly because this
        // class's PrintStream overload would print the original trace a second time.
        synchronized (System.err) {
            super.printStackTrace(System.err);

            Exception originalException = this.originalException;
            if(originalException != null)
                originalException.printStackTrace(System.err);
        }
    }

    public void printStackTrace(PrintWriter s) {
        // Without a lock, the caller's writer receives this trace and then the original's.
        super.printStackTrace(s);

        Exception originalException = this.originalException;
        if(originalException != null)
            originalException.printStackTrace(s);
    }

    public void printStackTrace(PrintStream s) {
        super.printStackTrace(s);

        Exception originalException = this.originalException;
        if(originalException != null)
            originalException.printStackTrace(s);
    }

    public String toString() {
        String s = getClass().getName();
        // Built from the plain message, so an error code shows only when the three-argument
        // constructor put it there.
        String message = super.getLocalizedMessage();
        return (message != null) ? (s + ": " + message) : s;
    }
}
