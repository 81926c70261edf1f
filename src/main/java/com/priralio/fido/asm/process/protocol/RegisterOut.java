/*
 * Carries a registration result as two strings, the encoded assertion and the name of its
 * assertion scheme, stored without checks.
 */
package com.priralio.fido.asm.process.protocol;

public final class RegisterOut {

    private String assertion;
    private String assertionScheme;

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
