/*
 * Base class for authenticators that passes UI work and results among the concrete authenticator,
 * the external interface and the listener. show, dismiss, onMessage, onProgress, getPin and
 * getView post messages to a main-looper handler, which calls mExternInterface. PIN and view
 * replies go back to a caller handler under a message code the caller chooses. prepareAuthenticate
 * gives the external interface a handler on the calling thread through which it triggers start and
 * stop. onSuccess and onError share one flag, so only the first result after prepareAuthenticate
 * reaches the listener.
 */
package com.priralio.fido.authenticator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 각 Authenticator의 업무처리 CallBack 및 처리를 정의/제어 하기 위한 abstract class임.
 */
public abstract class AbsAuthenticator implements IAuthenticator {

    private static final String TAG;
    public static final String KEY_RESULT_ENCPIN = "encPin";
    private static final String PREFS_NAME              = "AUTHENTICATOR";
    /**
     * Filled with the authenticator index, giving one key per type; an index whose string form is
     * 2 gives AUTHENTICATOR_2_VERSION.
     */
    private static final String VERSION_KEY_FORMAT      = PREFS_NAME + "_%s_VERSION";

    /**
     * Codes for the main-thread handler below; each one maps to a single call on mExternInterface.
     */
    private static final int WHAT_SHOW                  = 0;
    private static final int WHAT_DISMISS               = 1;
    private static final int WHAT_MESSAGE               = 2;
    private static final int WHAT_GET_PIN               = 3;
    private static final int WHAT_GET_VIEW              = 4;
    private static final int WHAT_PROGRESS              = 5;

    private static final String KEY_MSG_CODE            = "MsgCode";
    private static final String KEY_MSG_STRING          = "MsgString";
    private static final String KEY_MSG_IS_PROGRESS     = "MsgIsProgress";

    /**
     * Codes the external side sends to the handler registered in prepareAuthenticate.
     */
    static final int WHAT_START_AUTHENTICATE    = 101;
    static final int WHAT_STOP_AUTHENTICATE     = 102;

    // Send Authenticator Message ===========================================================
    private Handler handler = new Handler(
            Looper.getMainLooper()
    ) {

        // Runs on the main thread. Each case returns early when no external interface is set, and
        // any Exception or Error is logged instead of being thrown out of the looper.
        @Override
        public void handleMessage(@NonNull Message msg) {

            if (msg == null) {
                return;
            }

            try {
                switch (msg.what) {
                    case WHAT_SHOW: {
                        if (mExternInterface == null) {
                            return;
                        }
                        mExternInterface.show(getAuthenticatorType());
                        break;
                    }

                    case WHAT_DISMISS: {
                        if (mExternInterface == null) {
                            return;
                        }
                        mExternInterface.dismiss(getAuthenticatorType());
                        break;
                    }

                    case WHAT_MESSAGE: {
                        if (mExternInterface == null) {
                            return;
                        }

                        Bundle bundle = msg.getData();
                        // code is null if onMessage was given a null code. The string falls back
                        // to empty when it is missing or null.
                        MessageCode code = (MessageCode) bundle.getSerializable(KEY_MSG_CODE);
                        String string = bundle.getString(KEY_MSG_STRING, "");

                        mExternInterface.onMessage(getAuthenticatorType(), code, string);
                        break;
                    }

                    case WHAT_GET_PIN: {
                        if (mExternInterface == null) {
                            return;
                        }
                        PinData result = null;
                        // A failure in getPin is logged, and the caller still gets a reply with a
                        // null PinData, so it does not wait forever.
                        try {
                            result = mExternInterface.getPin(getAuthenticatorType());
                        } catch (Exception | Error e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        }

                        // msg.obj carries the caller's handler and arg1 the code it wants back;
                        // getPin(Handler, int) sets both.
                        Handler caller = (Handler) msg.obj;
                        if (caller == null) {
                            return;
                        }

                        Looper looper = caller.getLooper();
                        if (looper == null) {
                            return;
                        }

                        Thread callerThread = looper.getThread();

                        // Skips the reply when the caller's looper thread has ended, because no
                        // one would process the message.
                        if (callerThread.isAlive()) {
                            Message callbackMsg = Message.obtain();
                            callbackMsg.what = msg.arg1;
                            callbackMsg.obj = result;
                            caller.sendMessage(callbackMsg);
                        }
                        break;
                    }

                    // Same request and reply path as WHAT_GET_PIN, but for a View.
                    case WHAT_GET_VIEW: {
                        if (mExternInterface == null) {
                            return;
                        }

                        View result = null;
                        try {
                            result = mExternInterface.getView(getAuthenticatorType());
                        } catch (Exception | Error e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        }

                        Handler caller = (Handler) msg.obj;
                        if (caller == null) {
                            return;
                        }

                        Looper looper = caller.getLooper();
                        if (looper == null) {
                            return;
                        }

                        Thread callerThread = looper.getThread();

                        if (callerThread.isAlive()) {
                            Message callbackMsg = Message.obtain();
                            callbackMsg.what = msg.arg1;
                            callbackMsg.obj = result;
                            caller.sendMessage(callbackMsg);
                        }
                        break;
                    }

                    case WHAT_PROGRESS: {
                        if (mExternInterface == null) {
                            return;
                        }

                        // false when the bundle lacks the flag.
                        boolean isProgress = msg.getData().getBoolean(KEY_MSG_IS_PROGRESS, false);

                        mExternInterface.onProgress(getAuthenticatorType(), isProgress);
                        break;
                    }
                }
            } catch (Exception | Error e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    };

    /**
     * 상태값
     */
    public enum State {
        DONE,
        PREPARE,
        START,
        PROCESSING,
        STOP,
    }

    /**
     * 현재 인증 상태값
     */
    protected State mState;

    /**
     * 각 Authenticator 정의/등록될 Context
     */
    protected AuthenticatorContext mContext;
    /**
     * Authenticator 등록될 Listener
     */
    protected AuthenticatorListener mAuthenticatorListener;
    /**
     * 외부와 연결할 Interface
     */
    protected ExternAuthenticatorInterface mExternInterface;
    /**
     * 결과를 두 번 전달하지 않도록 하기 위한 중복 체크용
     */
    private AtomicBoolean responseSent = new AtomicBoolean(false);
    /**
     * Authenticator Process Type
     */
    protected ProcessType mProcessType;
    /**
     * STOP Flag
     */
    protected boolean mSelfCancelled;
    static {
        TAG = "AbsAuthenticator";
    }

    public AbsAuthenticator(AuthenticatorContext context) {
        // Only the context is set here. The external interface must be set before
        // prepareAuthenticate, which otherwise returns false.
        this.mContext = context;
    }

    protected void clear () {
        // After this, getAuthenticatorVersion and setAuthenticatorVersion throw on the null
        // context, and queued UI messages are dropped because mExternInterface is null.
        mContext = null;
        mAuthenticatorListener = null;
        mExternInterface = null;
        mState = null;
    }

    protected final void dismiss() {
        // The subclass hook runs at once on the calling thread; the external dismiss runs later on
        // the main thread.
        onDismiss();
        Message msg = Message.obtain();
        msg.what = WHAT_DISMISS;
        handler.sendMessage(msg);
    }

    protected void doneAuthenticate() {
        mState = State.DONE;
    }

    public final AuthenticatorListener getAuthenticatorListener() {
        return mAuthenticatorListener;
    }

    protected abstract AuthenticatorType getAuthenticatorType();

    protected final int getAuthenticatorVersion() {
        // Returns the stored version for this type, or 1 if none was stored; returns 0 when the
        // subclass reports no type.
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        AuthenticatorType authenticatorType = getAuthenticatorType();

        if (authenticatorType == null) {
            return 0;
        }

        String key = String.format(VERSION_KEY_FORMAT, authenticatorType.getAuthenticatorIndex());
        int version = prefs.getInt(key,1);

        return version;
    }

    public abstract boolean hasEnrolled();

    public abstract boolean isHardwareDetected();

    protected final void getPin(Handler caller, int what) {
        // Asynchronous: the PinData arrives later on caller as a message whose what is the given
        // code, and its obj may be null.
        Message message = Message.obtain();
        message.what = WHAT_GET_PIN;
        message.arg1 = what;
        message.obj = caller;
        handler.sendMessage(message);
    }

    protected final void getView(Handler caller, int what) {
        Message message = Message.obtain();
        message.what = WHAT_GET_VIEW;
        message.arg1 = what;
        message.obj = caller;
        handler.sendMessage(message);
    }

    protected void onDismiss() {}

    protected void onError(ErrorCode errorCode, CharSequence errorMessage) {
        if (mAuthenticatorListener == null) {
            return;
        }

        // Only the first onError or onSuccess after prepareAuthenticate gets through, and
        // compareAndSet keeps this true across threads. The listener check comes first, so a call
        // made with no listener does not use up the flag.
        if (!responseSent.compareAndSet(false, true)) {
            return;
        }

        mAuthenticatorListener.onError(getAuthenticatorType(), errorCode, errorMessage);
    }

    protected final void onMessage(MessageCode code, CharSequence message) {
        Message msg = Message.obtain();
        msg.what = WHAT_MESSAGE;
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MSG_CODE, code);
        // The cast requires message to be a String or null; any other CharSequence throws
        // ClassCastException on the caller's thread.
        bundle.putString(KEY_MSG_STRING, (String) message);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    protected final void onProgress(boolean isProgress) {
        Message msg = Message.obtain();
        msg.what = WHAT_PROGRESS;
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_MSG_IS_PROGRESS, isProgress);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    protected void onShow() {}

    protected void onSuccess(Bundle bundle) {
        if (mAuthenticatorListener == null) {
            return;
        }

        // Shares responseSent with onError, so a success after an error, or a second success, is
        // dropped.
        if (!responseSent.compareAndSet(false, true)) {
            return;
        }

        mAuthenticatorListener.onSuccess(getAuthenticatorType(), bundle);
    }

    /**
     * 외부 인터페이스에 인증 시작/중지용 Handler를 등록한다.
     * @return 외부 인터페이스가 없으면 false
     */
    @Override
    public boolean prepareAuthenticate() {
        // Resetting the flag starts a new session in which one result may again be delivered.
        mState = State.PREPARE;
        responseSent.set(false);

        if (mExternInterface == null) {
            return false;
        }

        // Looper.myLooper() ties this handler to the thread that calls prepareAuthenticate, so
        // start and stop run on that thread, which must have a looper.
        mExternInterface.setAuthenticatorHandler(new Handler(
                Looper.myLooper()
        ) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg == null) {
                    return;
                }
                try {
                    switch (msg.what) {
                        case WHAT_START_AUTHENTICATE: {
                            startAuthenticate();
                            break;
                        }
                        case WHAT_STOP_AUTHENTICATE: {
                            // msg.obj is unboxed as the self-cancel flag, so a null obj throws and
                            // ends in onError below. dismiss follows so the UI closes after the
                            // subclass stops.
                            stopAuthenticate((Boolean) msg.obj);
                            dismiss();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                } catch (Exception | Error e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                    // A start or stop that throws still ends the session with an error.
                    onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, e.getMessage());
                }
            }
        });
        return true;
    }

    protected void processingAuthenticate() {
        mState = State.PROCESSING;
    }

    public boolean reset() {
        // Clears only the state; the response flag, listener and external interface stay as they
        // are.
        mState = null;
        return true;
    }

    public final void setAuthenticatorListener(AuthenticatorListener authenticatorListener) {
        mAuthenticatorListener = authenticatorListener;
    }

    protected final boolean setAuthenticatorVersion(int version) {
        // The value stored here is what getAuthenticatorVersion reads next for the same type. true
        // is returned whenever a type exists.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        AuthenticatorType authenticatorType = getAuthenticatorType();

        if (authenticatorType == null) {
            return false;
        }

        String key = String.format(VERSION_KEY_FORMAT, authenticatorType.getAuthenticatorIndex());

        editor.putInt(key, version);
        editor.commit();
        return true;
    }

    public final void setExternAuthenticatorInterface(ExternAuthenticatorInterface iface) {
        this.mExternInterface = iface;
    }

    public void setProcessType(ProcessType processType) {
        this.mProcessType = processType;
    }

    protected final void show() {
        // As in dismiss, the subclass hook runs first and the external show runs later on the main
        // thread.
        onShow();

        Message msg = Message.obtain();
        msg.what = WHAT_SHOW;
        handler.sendMessage(msg);
    }

    @Override
    public void startAuthenticate() {
        // Clears any self-cancel flag from an earlier stop, so a new attempt starts uncancelled.
        mSelfCancelled = false;
        mState = State.START;
    }

    @Override
    public void stopAuthenticate(boolean isSelfCancel) {
        // Records whether the stop came from the authenticator itself; subclasses can read it
        // through mSelfCancelled.
        mSelfCancelled = isSelfCancel;
        mState = State.STOP;
    }
}
