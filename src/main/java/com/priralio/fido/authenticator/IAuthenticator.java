package com.priralio.fido.authenticator;

/**
 * The steps of one authentication session, driven by the ASM and by the external interface.
 */
interface IAuthenticator {

    boolean prepareAuthenticate();

    void startAuthenticate();

    void stopAuthenticate(boolean isSelfCancel);
}
