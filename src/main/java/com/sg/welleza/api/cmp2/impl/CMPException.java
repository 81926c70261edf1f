package com.sg.welleza.api.cmp2.impl;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * 인증업무 처리 중 발생한 예외에 대한 클래스이다. 
 * 
 * @see java.lang.Exception
 */
public class CMPException extends Exception {
    private static final long serialVersionUID = 1;

    /**
     * The cause is kept here rather than passed to the superclass, so getCause() does not return
     * it; the printStackTrace overrides print it after this exception's own trace.
     */
    protected Exception originalException = null;

    protected String errorCode = null;

    public CMPException() {
        super("Missing message");
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Exception getOriginalException() {
        return originalException;
    }

    /**
     * Print the trace of methods from where the error was caused.
     */
    public void printStackTrace() {
        // Locking System.err keeps this trace and the cause's trace together when other threads
        // write to it too.
        synchronized (System.err) {
            super.printStackTrace(System.err);
            if (originalException != null)
                originalException.printStackTrace(System.err);
        }
    }

    /**
     * Gives information about the exception encapsulated in the error message.
     */
    public String toString() {
        // Gives the class name alone when there is no message, otherwise "class name: message".
        String message = super.getLocalizedMessage();

        String result = getClass().getName();
        return (message == null ? result : result + ": " + message);
    }

    /**
     * 에러 메세지를 이용하여 CMPException객체를생성하는생성자메소드이다.
     * 
     * @param String 에러 메세지
     */
    public CMPException(String msg) {
        super(msg);
    }

    /**
     * 에러 코드와 에러 메세지를 이용하여 CMPException객체를생성하는생성자메소드이다.
     * 
     * @param String 에러 코드
     * @param String 에러 메세지
     */
    public CMPException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * 원인 예외를 이용하여 CMPException객체를생성하는생성자메소드이다.
     * 
     * @param Exception 오류의 원인이 예외
     */
    public CMPException(Exception cause) {
        // Only the cause's message is copied into this exception. A null cause throws
        // NullPointerException here.
        super(cause.getMessage());
        this.originalException = cause;
    }

    public void printStackTrace(PrintWriter writer) {
        super.printStackTrace(writer);
        if (originalException != null)
            originalException.printStackTrace(writer);
    }

    public void printStackTrace(PrintStream stream) {
        super.printStackTrace(stream);
        if (originalException != null)
            originalException.printStackTrace(stream);
    }

    /**
     * 에러 메세지와 원인 예외를 이용하여 CMPException객체를생성하는생성자메소드이다.
     * 
     * @param String 에러 메세지
     * @param Exception 오류의 원인이 예외
     */
    public CMPException(String msg, Exception cause) {
        super(msg);
        this.originalException = cause;
    }

    /**
     * 에러 코드와 에러 메세지, 원인 예외를 이용하여 CMPException 객체를 생성하는 생성자 메소드이다.
     * 
     * @param String 에러 코드
     * @param String 에러 메세지
     * @param Exception 원인 예외
     */
    public CMPException(String errorCode, String msg, Exception cause) {
        // The code is also put in front of the message, e.g. code "E01" and message "timeout" give
        // "E01: timeout". A null code gives "null: ...".
        super(errorCode + ": " + msg);
        this.errorCode = errorCode;
        this.originalException = cause;
    }
}
