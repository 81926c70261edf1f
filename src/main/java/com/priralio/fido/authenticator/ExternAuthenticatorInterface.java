package com.priralio.fido.authenticator;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 외부(앱)에서 Authenticator 화면을 제공하고 인증 시작/취소를 요청하기 위한 class.<br>
 * The callbacks run on the main thread. doAuthenticate and cancelAuthenticate reach the
 * authenticator through the Handler it registers in prepareAuthenticate; before that they do
 * nothing.
 */
public abstract class ExternAuthenticatorInterface {

    private Handler authenticatorHandler;

    final void setAuthenticatorHandler(Handler handler) {
        this.authenticatorHandler = handler;
    }

    /**
     * Starts the prepared authenticator, e.g. once the user has entered the PIN.
     */
    public final void doAuthenticate() {
        sendToAuthenticator(AbsAuthenticator.WHAT_START_AUTHENTICATE, null);
    }

    /**
     * Stops the prepared authenticator from outside; it dismisses its UI and reports
     * ERROR_CANCELED.
     */
    public final void cancelAuthenticate() {
        sendToAuthenticator(AbsAuthenticator.WHAT_STOP_AUTHENTICATE, Boolean.FALSE);
    }

    private void sendToAuthenticator(int what, Object obj) {
        Handler handler = authenticatorHandler;
        if (handler == null) {
            return;
        }
        handler.sendMessage(Message.obtain(handler, what, obj));
    }

    public abstract void show(AuthenticatorType authenticatorType);

    public abstract void dismiss(AuthenticatorType authenticatorType);

    public abstract PinData getPin(AuthenticatorType authenticatorType);

    public abstract View getView(AuthenticatorType authenticatorType);

    public abstract void onMessage(AuthenticatorType authenticatorType, MessageCode messageCode, CharSequence messageString);

    public abstract void onProgress(AuthenticatorType authenticatorType, boolean isProgress);
}
