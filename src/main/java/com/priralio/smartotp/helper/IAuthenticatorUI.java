/*
 * Contract for an authenticator screen: it is handed an IAuthenticatorHelperCallback, supplies a
 * PinData and a View, and receives messages made of a MessageCode, text and a count.
 */
package com.priralio.smartotp.helper;

import android.view.View;

import com.priralio.fido.authenticator.MessageCode;
import com.priralio.fido.authenticator.PinData;

public interface IAuthenticatorUI {
    void onReceiveHelperCallback(IAuthenticatorHelperCallback callback);
    PinData getAuthenticatorPin();
    View getAuthenticatorView();
    void onAuthenticatorMessage(MessageCode code, CharSequence sequence, int count);
}
