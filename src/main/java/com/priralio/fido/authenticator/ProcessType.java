package com.priralio.fido.authenticator;

/**
 * The job an authenticator is prepared for.
 */
public enum ProcessType {
    REGISTRATION,
    AUTHENTICATE
}
