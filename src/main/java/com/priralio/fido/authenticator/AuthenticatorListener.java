/*
 * Receives the outcome of an authenticator session: either an error with a code and message, or
 * success with a result Bundle.
 */
package com.priralio.fido.authenticator;

import android.os.Bundle;

public interface AuthenticatorListener {

    public abstract void onError(AuthenticatorType authenticatorType, ErrorCode errorCode, CharSequence errorMessage);

    public void onSuccess(AuthenticatorType authenticatorType, Bundle resultData);
}
