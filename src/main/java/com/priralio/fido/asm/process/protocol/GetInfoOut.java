/*
 * Wraps the array of authenticator descriptions for an info result; the array is stored and
 * returned as given, without copying.
 */
package com.priralio.fido.asm.process.protocol;

public final class GetInfoOut {
    private AuthenticatorInfo[] authenticators;

    public GetInfoOut() {

    }

    public AuthenticatorInfo[] getAuthenticators() {
        return authenticators;
    }

    public void setAuthenticators(AuthenticatorInfo[] authenticators) {
        this.authenticators = authenticators;
    }
}
