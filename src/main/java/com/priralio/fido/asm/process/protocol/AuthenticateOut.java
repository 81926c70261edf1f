/*
 * Holds an authentication result: the assertion scheme name and the encoded assertion string, both
 * null until set.
 */
package com.priralio.fido.asm.process.protocol;

public final class AuthenticateOut {
    private String assertionScheme;
    private String assertion;

    public String getAssertion() {
        return assertion;
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }

    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }
}
