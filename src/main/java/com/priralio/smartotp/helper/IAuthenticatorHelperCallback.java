/*
 * Callback with four no-argument notifications; an IAuthenticatorUI receives it through
 * onReceiveHelperCallback.
 */
package com.priralio.smartotp.helper;

public interface IAuthenticatorHelperCallback {
    void startAuthenticate();
    void cancelAuthenticate();
    void failedAuthenticate();
    void changeAuthenticator();
}
