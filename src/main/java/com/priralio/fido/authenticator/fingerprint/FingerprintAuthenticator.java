/*
 * Runs a fingerprint-gated PIN authenticator on Android. prepareAuthenticate checks the SDK range,
 * the permission, the sensor and enrollment, moves PINs out of older key stores, and gets a Cipher
 * from FingerprintAuthKeyStore: decrypt mode for authentication, encrypt mode for registration.
 * startAuthenticate hands that cipher to FingerprintManagerCompat.authenticate. Each callback only
 * packs its arguments into a Message for a Handler made in prepareAuthenticate, so results are
 * handled on that looper. On success, registration stores an encrypted random PIN and
 * authentication decrypts the stored PIN and checks it with the element; either way the listener
 * gets an encoded PIN under "encPin".
 */
package com.priralio.fido.authenticator.fingerprint;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.priralio.fido.authenticator.AbsAuthenticator;
import com.priralio.fido.authenticator.AuthenticatorContext;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.authenticator.ErrorCode;
import com.priralio.fido.authenticator.MessageCode;
import com.priralio.fido.authenticator.fingerprint.old.OldFingerprintAuthKeyStoreM;
import com.priralio.fido.authenticator.fingerprint.old.OldFingerprintAuthKeyStoreO;
import com.priralio.fido.element.ElementManager;
import com.priralio.fido.element.IElement;
import com.priralio.fido.util.Logs;

import java.security.SecureRandom;

import javax.crypto.Cipher;

public final class FingerprintAuthenticator extends AbsAuthenticator {
    private static final String TAG = FingerprintAuthenticator.class.getSimpleName();
    /**
     * The value written by setAuthenticatorVersion after a registration completes.
     * prepareAuthenticate compares the stored version against it before authenticating: a stored 0
     * gives ERROR_UNABLE_TO_PROCESS, and a stored 1 (below 2) gives
     * ERROR_VERSION_UPDATE_RE_REGISTRATION.
     */
    private static final int AUTHENTICATOR_VERSION = 2;

    /**
     * Lowest platform SDK version on which this authenticator is supported.
     */
    private static final int MIN_SDK_VERSION = Build.VERSION_CODES.M;
    /**
     * Highest platform SDK version on which this authenticator is supported.
     */
    private static final int MAX_SDK_VERSION = Build.VERSION_CODES.P;

    /**
     * Message.what codes: each callback method posts exactly one of these, and the handler from
     * createHandler switches on them.
     */
    private static final int MSG_AUTH_SUCCEEDED = 0;
    private static final int MSG_AUTH_ERROR = 1;
    private static final int MSG_AUTH_HELP = 2;
    private static final int MSG_AUTH_FAILED = 3;

    /**
     * Set in the constructor and nulled by clear. The capability checks and startAuthenticate test
     * it for null, so after clear they return false or report an error rather than calling into
     * it.
     */
    private FingerprintManagerCompat fingerprintManager;
    /**
     * A new signal is made for each startAuthenticate. stopAuthenticate and handleAuthError cancel
     * it, and stopAuthenticate also sets it back to null.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Built at the end of a successful prepareAuthenticate and passed to authenticate by
     * startAuthenticate; the system returns its cipher through the AuthenticationResult.
     */
    private FingerprintManagerCompat.CryptoObject cryptoObject;
    /**
     * The callbacks post to this handler, so it must exist before authenticate runs.
     * prepareAuthenticate creates it before returning true, and startAuthenticate only runs from
     * the PREPARE state.
     */
    private Handler authHandler;
    private IElement element;
    /**
     * Reset in prepareAuthenticate and set from the result in handleAuthSucceeded. While it is
     * true, handleAuthError ignores errors, such as a cancel error that arrives after a success.
     */
    private boolean succeeded;
    private FingerprintAuthKeyStore keyStore;
    private OldFingerprintAuthKeyStoreM oldKeyStoreM;
    private OldFingerprintAuthKeyStoreO oldKeyStoreO;
    /**
     * ElementManager's codec output for the plain PIN, set only on a successful registration or
     * verification and returned to the listener under "encPin".
     */
    private byte[] encryptedPin;
    /**
     * Every method here only copies its arguments into a pooled Message and posts it. All state
     * changes and listener calls happen later in the handler's handleMessage.
     */
    private FingerprintManagerCompat.AuthenticationCallback authCallback = new FingerprintManagerCompat.AuthenticationCallback() {
        private final String callbackName = FingerprintManagerCompat.AuthenticationCallback.class.getSimpleName();

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            Logs.i(callbackName, "onAuthenticationError errMsgId :" + errMsgId);
            Message msg = Message.obtain();
            msg.what = MSG_AUTH_ERROR;
            msg.arg1 = errMsgId;
            msg.obj = errString;
            authHandler.sendMessage(msg);
        }

        @Override
        public void onAuthenticationFailed() {
            Message msg = Message.obtain();
            msg.what = MSG_AUTH_FAILED;
            authHandler.sendMessage(msg);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            Logs.i(callbackName, "onAuthenticationHelp helpMsgId :" + helpMsgId);
            Message msg = Message.obtain();
            msg.what = MSG_AUTH_HELP;
            msg.arg1 = helpMsgId;
            msg.obj = helpString;
            authHandler.sendMessage(msg);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            Logs.i(callbackName, "onAuthenticationSucceeded ProcessType : " + mProcessType);
            Message msg = Message.obtain();
            msg.what = MSG_AUTH_SUCCEEDED;
            // The result travels in obj, and handleMessage casts it back to AuthenticationResult
            // for MSG_AUTH_SUCCEEDED.
            msg.obj = result;
            authHandler.sendMessage(msg);
        }
    };

    public FingerprintAuthenticator(AuthenticatorContext context) {
        super(context);

        // The manager is bound to the context here and kept until clear.
        this.fingerprintManager = FingerprintManagerCompat.from(context);
    }

    /**
     * Drops references and clears each key store in its own try block, so a failure in one store
     * is logged and the others are still cleared; each field is nulled whatever happens.
     */
    @Override
    public void clear() {
        super.clear();

        this.fingerprintManager = null;
        this.cancellationSignal = null;
        this.cryptoObject = null;

        this.element = null;

        try {
            if (keyStore != null) {
                keyStore.clear();
            }
        } catch (Exception e) {
            Logs.w(TAG, Log.getStackTraceString(e));
            Logs.vocLog("AUTHENTICATOR_FINGER_EXCEPTION", Log.getStackTraceString(e));
        }
        this.keyStore = null;

        try {
            if (oldKeyStoreM != null) {
                oldKeyStoreM.clear();
            }
        } catch (Exception e) {
            Logs.w(TAG, Log.getStackTraceString(e));
            Logs.vocLog("AUTHENTICATOR_FINGER_EXCEPTION", Log.getStackTraceString(e));
        }
        this.oldKeyStoreM = null;

        try {
            if (oldKeyStoreO != null) {
                oldKeyStoreO.clear();
            }
        } catch (Exception e) {
            Logs.w(TAG, Log.getStackTraceString(e));
            Logs.vocLog("AUTHENTICATOR_FINGER_EXCEPTION", Log.getStackTraceString(e));
        }
        this.oldKeyStoreO = null;
    }

    @Override
    protected AuthenticatorType getAuthenticatorType() {
        return AuthenticatorType.FINGERPRINT;
    }

    /**
     * Returns true only when the SDK is from M to P inclusive, USE_FINGERPRINT is granted, the
     * manager exists, hardware is detected and at least one fingerprint is enrolled. For example,
     * on SDK 29 it returns false at the version check before asking the manager anything.
     */
    @Override
    public boolean hasEnrolled() {

        // add SDK level check.
        int sdkVer = Build.VERSION.SDK_INT;
        if (sdkVer < MIN_SDK_VERSION || sdkVer > MAX_SDK_VERSION) {
            Logs.w(TAG, "hasEnrolled not support : " + sdkVer);
            return false;
        }

        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (fingerprintManager == null) {
            return false;
        }

        if (!fingerprintManager.isHardwareDetected()) {
            return false;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same SDK, permission and null gates as hasEnrolled, but then returns only the
     * manager's hardware check, without looking at enrollment.
     */
    @Override
    public boolean isHardwareDetected() {

        // add SDK level check.
        int sdkVer = Build.VERSION.SDK_INT;
        if (sdkVer < MIN_SDK_VERSION || sdkVer > MAX_SDK_VERSION) {
            Logs.w(TAG, "isHardwareDetected not support : " + sdkVer);
            return false;
        }

        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        if (fingerprintManager == null) {
            return false;
        }
        return fingerprintManager.isHardwareDetected();
    }

    /**
     * Validates the device and registration state, picks the cipher mode from mProcessType, and
     * arms the handler and crypto object. Each failure after the state check calls
     * doneAuthenticate before onError (the default branch and null-cipher path call only onError)
     * and returns false, so callers should start authentication only after a true result.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean prepareAuthenticate() {

        Logs.i(TAG, "prepareAuthenticate : " + mState);
        Logs.i(TAG, "ProcessType : " + mProcessType);
        // Refuses a second prepare while a run is started or processing, so the cipher, handler
        // and signal of that run stay in place.
        if (mState == State.START || mState == State.PROCESSING) {
            Logs.i(TAG, "Authenticator dose not prepare. current state is " + mState.name());
            Logs.vocLog("AUTHENTICATOR_FINGER_1", "Authenticator dose not prepare. current state is " + mState.name());
            return false;
        }

        if (!super.prepareAuthenticate()) {
            Logs.vocLog("AUTHENTICATOR_FINGER_4", "super prepareAuthenticate false");
            return false;
        }

        // The hardware check comes before the enrollment check, so a device with no sensor reports
        // ERROR_HW_UNAVAILABLE, not ERROR_NOT_ENROLLED.
        if (!isHardwareDetected()) {
            doneAuthenticate();
            onError(ErrorCode.ERROR_HW_UNAVAILABLE, "");
            return false;
        }
        if (!hasEnrolled()) {
            doneAuthenticate();
            onError(ErrorCode.ERROR_NOT_ENROLLED, "");
            return false;
        }

        // Cleared so that a true value left by an earlier run does not make handleAuthError ignore
        // this run's errors.
        succeeded = false;
        try {
            // Created lazily and reused on later runs until clear nulls it. A constructor failure
            // ends the prepare with ERROR_UNABLE_TO_PROCESS.
            if (keyStore == null) {
                keyStore = new FingerprintAuthKeyStore(mContext);
            }
        } catch (Exception e) {
            Logs.w(TAG, Log.getStackTraceString(e));
            Logs.vocLog("AUTHENTICATOR_FINGER_EXCEPTION", Log.getStackTraceString(e));
            doneAuthenticate();
            onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, e.getMessage());
            return false;
        }

        element = ElementManager.getInstance().getElement(mContext);
        byte[] pin = null;

        // OLD Fingerprint Migration Process START //
        if (OldFingerprintAuthKeyStoreM.isDataFile(mContext)) {
            oldKeyStoreM = new OldFingerprintAuthKeyStoreM(mContext);

            try {
                final Cipher cipher = oldKeyStoreM.getCipher(Cipher.DECRYPT_MODE);
                final byte[] encPin = oldKeyStoreM.readPin();
                pin = cipher.doFinal(encPin);

                final Cipher newCipher = keyStore.getCipher(Cipher.ENCRYPT_MODE);
                byte[] newEncPin = newCipher.doFinal(pin);
                keyStore.writePin(newEncPin);
            } catch (Exception e) {
                Logs.w(TAG, Log.getStackTraceString(e));
                Logs.vocLog("AUTHENTICATOR_FINGER_EXCEPTION", Log.getStackTraceString(e));
            }
            OldFingerprintAuthKeyStoreM.removeDataFile(mContext);
        }

        if (OldFingerprintAuthKeyStoreO.isDataFile(mContext)) {
            oldKeyStoreO = new OldFingerprintAuthKeyStoreO(mContext);
            try {

                final Cipher cipher = oldKeyStoreO.getCipher(Cipher.DECRYPT_MODE);
                final byte[] encPin = oldKeyStoreO.readPin();
                pin = cipher.doFinal(encPin);

                final Cipher newCipher = keyStore.getCipher(Cipher.ENCRYPT_MODE);
                byte[] newEncPin = newCipher.doFinal(pin);
                keyStore.writePin(newEncPin);

            } catch (Exception e) {
                Logs.w(TAG, Log.getStackTraceString(e));
                Logs.vocLog("AUTHENTICATOR_FINGER_EXCEPTION", Log.getStackTraceString(e));
            }
            OldFingerprintAuthKeyStoreO.removeDataFile(mContext);
        }
        // OLD Fingerprint Migration Process END //

        final int authIndex = getAuthenticatorType().getAuthenticatorIndex();
        final Cipher cipher;
        switch (mProcessType) {
            // Authentication needs three things in order: a registered element slot, a stored
            // version of at least 2, and a decrypt cipher for the stored key.
            case AUTHENTICATE:
                try {
                    boolean regState = element.getRegisterState(authIndex);
                    if (!regState) {
                        Logs.vocLog("AUTHENTICATOR_FINGER_2", "fido not registered.");
                        doneAuthenticate();
                        onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, "Fingerprint not registered.");
                        return false;
                    }
                } catch (Exception e) {
                    Logs.w(TAG, Log.getStackTraceString(e));
                    Logs.vocLog("AUTHENTICATOR_FINGER_EXCEPTION", Log.getStackTraceString(e));
                    doneAuthenticate();
                    onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, e.getMessage());
                    return false;
                }

                int version = getAuthenticatorVersion();
                if (version == 0) {
                    doneAuthenticate();
                    onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, "");
                    return false;
                } else if (version < AUTHENTICATOR_VERSION) {
                    doneAuthenticate();
                    onError(ErrorCode.ERROR_VERSION_UPDATE_RE_REGISTRATION, "");
                    return false;
                }
                try {
                    cipher = keyStore.getCipher(Cipher.DECRYPT_MODE);
                } catch (Exception e) {
                    Logs.w(TAG, Log.getStackTraceString(e));
                    Logs.vocLog("AUTHENTICATOR_FINGER_EXCEPTION", Log.getStackTraceString(e));
                    doneAuthenticate();
                    // Android throws KeyPermanentlyInvalidatedException when a key tied to the
                    // user's biometrics is invalidated. This is mapped to its own error code so
                    // the caller can tell it apart from other key store failures.
                    if (e instanceof KeyPermanentlyInvalidatedException) {
                        onError(ErrorCode.ERROR_INVALIDATED_BY_BIOMETRIC_ENROLLMENT, "");
                    } else {
                        onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, e.getMessage());
                    }
                    return false;
                }
                break;
            // Registration first drops the element's auth key and the key store key, then asks for
            // an encrypt cipher, so the new PIN is encrypted under a fresh key.
            case REGISTRATION:
                try {
                    element.deleteAuthKey(authIndex);
                } catch (Exception e) {
                    Logs.w(TAG, Log.getStackTraceString(e));
                    Logs.vocLog("AUTHENTICATOR_FINGER_EXCEPTION", Log.getStackTraceString(e));
                    doneAuthenticate();
                    onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, e.getMessage());
                    return false;
                }

                try {
                    keyStore.deleteKey();
                    cipher = keyStore.getCipher(Cipher.ENCRYPT_MODE);
                } catch (Exception e) {
                    Logs.w(TAG, Log.getStackTraceString(e));
                    Logs.vocLog("AUTHENTICATOR_FINGER_EXCEPTION", Log.getStackTraceString(e));
                    doneAuthenticate();
                    if (e instanceof KeyPermanentlyInvalidatedException) {
                        onError(ErrorCode.ERROR_INVALIDATED_BY_BIOMETRIC_ENROLLMENT, "");
                    } else {
                        onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, e.getMessage());
                    }
                    return false;
                }
                break;
            default:
                onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, "undefined mode.");
                return false;
        }

        if (cipher == null) {
            Logs.vocLog("AUTHENTICATOR_FINGER_3", "cipher null");
            onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, "Cipher is null.");
            return false;
        }
        // Wraps the cipher so the fingerprint result later returns the same cipher for the decrypt
        // or encrypt in handleAuthSuccess or handleRegistrationSuccess.
        cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);

        // The handler binds to the looper of the thread calling prepareAuthenticate, so all result
        // handling runs on that thread.
        authHandler = createHandler();
        show();

        return true;
    }

    /**
     * After the base reset, deletes the key store key if a store exists. A failure is only logged,
     * and the method always returns true.
     */
    @Override
    public boolean reset() {

        super.reset();

        try {
            if (keyStore != null) {
                keyStore.deleteKey();
            }
        } catch (Exception e) {
            Logs.w(TAG, Log.getStackTraceString(e));
            Logs.vocLog("AUTHENTICATOR_FINGER_EXCEPTION", Log.getStackTraceString(e));
        }

        return true;
    }

    /**
     * Only runs from PREPARE. It starts listening with flags 0 and no handler; the callbacks then
     * re-post to authHandler. A null manager is reported as an error and the base stop runs with
     * isSelfCancel false.
     */
    @Override
    public void startAuthenticate() {

        Logs.i(TAG, "startAuthenticate : " + mState);
        if (mState != State.PREPARE) {
            Logs.vocLog("AUTHENTICATOR_FINGER_5", "Authenticator dose not start. it state not prepared.");
            return;
        }

        super.startAuthenticate();

        if (fingerprintManager != null) {
            cancellationSignal = new CancellationSignal();
            fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal, authCallback, null);
            processingAuthenticate();
        } else {
            Logs.vocLog("AUTHENTICATOR_FINGER_6", "FingerprintMgr is null");
            onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, "FingerprintMgr is null.");
            super.stopAuthenticate(false);
        }
    }

    /**
     * An already stopped authenticator returns at once, and a null or DONE state only runs the
     * base stop. Otherwise it cancels a live signal and reports ERROR_CANCELED after dismissing,
     * or ERROR_USER_CANCELED without dismissing when the stop is a self-cancel.
     */
    @Override
    public void stopAuthenticate(boolean isSelfCancel) {

        Logs.i(TAG, "stopAuthenticate : " + mState);
        Logs.i(TAG, "isSelfCancel : " + isSelfCancel);

        if (mState == State.STOP) {
            Logs.vocLog("AUTHENTICATOR_FINGER_7", "Authenticator state is already stop.");
            return;
        } else if (mState == null || mState == State.DONE) {
            ; // doing nothing
        } else {
            boolean reqCancelled = false;
            if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
                cancellationSignal.cancel();
                reqCancelled = true;
            }

            Logs.i(TAG, "reqCancelled : " + reqCancelled);
            if (!isSelfCancel) {
                dismiss();
                onError(ErrorCode.ERROR_CANCELED, "");
            } else {
                onError(ErrorCode.ERROR_USER_CANCELED, "");
            }
            cancellationSignal = null;
        }
        super.stopAuthenticate(isSelfCancel);
    }

    /**
     * Catches Exception and Error around every branch, so a failure while handling a result
     * becomes ERROR_UNABLE_TO_PROCESS instead of escaping to the looper.
     */
    private Handler createHandler() {

        return new Handler(Looper.myLooper()) {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg == null) {
                    Logs.w(TAG, "msg null");
                    return;
                }

                Logs.i(TAG, FingerprintAuthenticator.class.getSimpleName() + " handler : " + msg.what);
                try {
                    switch (msg.what) {
                        case MSG_AUTH_SUCCEEDED:
                            FingerprintManagerCompat.AuthenticationResult result = (FingerprintManagerCompat.AuthenticationResult) msg.obj;
                            handleAuthSucceeded(result);
                            break;
                        case MSG_AUTH_FAILED:
                            handleAcquiredMismatch();
                            break;
                        case MSG_AUTH_HELP:
                            int helpMsgId = msg.arg1;
                            CharSequence helpString = (CharSequence) msg.obj;
                            handleAuthHelp(helpMsgId, helpString);
                            break;
                        case MSG_AUTH_ERROR:
                            int errMsgId = msg.arg1;
                            CharSequence errString = (CharSequence) msg.obj;
                            handleAuthError(errMsgId, errString);
                            break;

                        default:
                            break;
                    }
                } catch (Exception | Error e) {
                    Logs.w(TAG, Log.getStackTraceString(e));
                    Logs.vocLog("AUTHENTICATOR_FINGER_EXCEPTION", Log.getStackTraceString(e));
                    onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, "");
                }
            }
        };
    }

    /**
     * A non-matching finger is only passed on as ACQUIRED_MISMATCH; the run is not ended here, and
     * the state and signal are left as they are.
     */
    private void handleAcquiredMismatch() {
        onMessage(MessageCode.ACQUIRED_MISMATCH, "");
    }

    /**
     * MessageCode maps the platform help id for this authenticator type, and the platform text is
     * passed through unchanged.
     */
    private void handleAuthHelp(int helpMsgId, CharSequence helpString) {

        Logs.i(TAG, "onAuthenticationHelp helpMsgId :" + helpMsgId);
        Logs.i(TAG, "onAuthenticationHelp helpString :" + helpString);
        final MessageCode msgCode = MessageCode.getMessageCode(getAuthenticatorType(), helpMsgId);
        Logs.d(TAG, "statusCode : " + msgCode);
        onMessage(msgCode, helpString);
    }

    /**
     * Ignored once succeeded is true. A linear search maps errMsgId to a FingerprintErrorCode and
     * falls back to UNDEFINED when no entry matches. Errors other than cancel ones end the run
     * with the mapped code. Cancel errors end it quietly if stopAuthenticate already moved the
     * state to STOP; otherwise a self-cancel becomes ERROR_USER_CANCELED.
     */
    private void handleAuthError(int errMsgId, CharSequence errString) {

        Logs.i(TAG, "onAuthenticationError errMsgId :" + errMsgId);
        Logs.i(TAG, "onAuthenticationError errString :" + errString);
        Logs.i(TAG, "onAuthenticationError isSucceeded :" + succeeded);
        Logs.i(TAG, "onAuthenticationError State :" + mState);
        if (!succeeded) {
            FingerprintErrorCode statusCode = FingerprintErrorCode.UNDEFINED;
            for (FingerprintErrorCode code : FingerprintErrorCode.values()) {
                if (errMsgId == code.getErrCode()) {
                    statusCode = code;
                    break;
                }
            }

            Logs.d(TAG, "statusCode : " + statusCode);
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }

            if (statusCode != FingerprintErrorCode.ERROR_CANCELED && statusCode != FingerprintErrorCode.ERROR_USER_CANCELED) {
                dismiss();
                doneAuthenticate();
                onError(statusCode.getErrorCode(), errString);
            } else {
                Logs.i(TAG, "mSelfCancelled : " + mSelfCancelled);
                // stopAuthenticate has already reported the cancel and moved to STOP, so reporting
                // again here would give the listener a second error.
                if (mState == State.STOP) {
                    return;
                }

                if (!mSelfCancelled) {
                    dismiss();
                }
                doneAuthenticate();

                if (!mSelfCancelled) {
                    onError(statusCode.getErrorCode(), errString);
                } else {
                    onError(ErrorCode.ERROR_USER_CANCELED, errString);
                }
            }
        }
    }

    /**
     * Runs the step for mProcessType between onProgress(true) and onProgress(false), then always
     * calls doneAuthenticate and dismiss before reporting. A failure without its own code is
     * reported as ERROR_UNABLE_TO_PROCESS, and nothing is reported when there is no listener.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void handleAuthSucceeded(FingerprintManagerCompat.AuthenticationResult result) {

        Logs.i(TAG, "onAuthenticationSucceeded ProcessType : " + mProcessType);
        ErrorCode errCode = null;
        switch (mProcessType) {
            case AUTHENTICATE:
                onProgress(true);
                Pair<Boolean, ErrorCode> retRegi = handleAuthSuccess(result.getCryptoObject());
                succeeded = retRegi.first;
                errCode = retRegi.second;
                onProgress(false);
                break;
            case REGISTRATION:
                onProgress(true);
                Pair<Boolean, ErrorCode> retAuth = handleRegistrationSuccess(result.getCryptoObject());
                succeeded = retAuth.first;
                errCode = retAuth.second;
                onProgress(false);
                break;
            default:
                succeeded = false;
                break;
        }

        Logs.i(TAG, "mIsSucceeded : " + succeeded);
        doneAuthenticate();
        dismiss();
        if (mAuthenticatorListener != null) {
            if (succeeded) {
                Bundle out = new Bundle();
                out.putByteArray("encPin", encryptedPin);
                onSuccess(out);
            } else {
                if (errCode == null) {
                    errCode = ErrorCode.ERROR_UNABLE_TO_PROCESS;
                }
                onError(errCode, "");
            }
        } else {
            Logs.vocLog("AUTHENTICATOR_FINGER_8","mAuthenticatorListener null");
        }
    }

    /**
     * Reads the stored ciphertext and decrypts it with the cipher returned by the fingerprint
     * result. The plain PIN must then pass the element's verifyPin before encryptedPin is set and
     * the result is true.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private Pair<Boolean, ErrorCode> handleAuthSuccess(final FingerprintManagerCompat.CryptoObject cryptoObject) {
        // Success Authentication
        boolean resultSucc = false;
        ErrorCode errCode = null;
        final byte[] encPin = keyStore.readPin();
        byte[] pin = null;

        try {
            if (cryptoObject != null) {
                Cipher cipher = cryptoObject.getCipher();

                if (cipher != null) {
                    pin = cipher.doFinal(encPin);
                    if (pin == null) {
                        Logs.vocLog("AUTHENTICATOR_FINGER_10","authSuccessFlow pin null");
                        errCode = ErrorCode.ERROR_UNABLE_TO_PROCESS;
                    }
                } else {
                    errCode = ErrorCode.ERROR_UNABLE_TO_PROCESS;
                }
            } else {
                errCode = ErrorCode.ERROR_UNABLE_TO_PROCESS;
            }
        } catch (Exception e) {
            Logs.w(TAG, "authSuccessFlow Exception1 : " + Log.getStackTraceString(e));
            Logs.vocLog("AUTHENTICATOR_FINGER_EXCEPTION","authSuccessFlow Exception1 : " + Log.getStackTraceString(e));
            // Any exception from the decrypt, including a bad cipher state, is reported as
            // biometric invalidation, and the verification step is skipped.
            errCode = ErrorCode.ERROR_INVALIDATED_BY_BIOMETRIC_ENROLLMENT;
            return new Pair<>(resultSucc, errCode);
        }

        // A null pin means errCode is already set above, so the element is not asked.
        if (pin != null) {
            try {
                if (element.verifyPin(getAuthenticatorType().getAuthenticatorIndex(), pin)) {
                    encryptedPin = ElementManager.getInstance().codec(pin);
                    resultSucc = true;
                } else {
                    errCode = ErrorCode.ERROR_UNABLE_TO_PROCESS;
                }
            } catch (Exception e) {
                Logs.w(TAG, "authSuccessFlow Exception2 : " + Log.getStackTraceString(e));
                Logs.vocLog("AUTHENTICATOR_FINGER_EXCEPTION","authSuccessFlow Exception2 : " + Log.getStackTraceString(e));
                errCode = ErrorCode.ERROR_UNABLE_TO_PROCESS;
                resultSucc = false;
            }
        }

        return new Pair<>(resultSucc, errCode);
    }

    /**
     * Generates an 8-byte random PIN, encrypts it with the cipher returned by the fingerprint
     * result, and has the element change its PIN from the fixed default to it. The ciphertext is
     * written only after the change succeeds. Then it generates the auth key pair, encodes the PIN
     * and records version 2.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private Pair<Boolean, ErrorCode> handleRegistrationSuccess(final FingerprintManagerCompat.CryptoObject cryptoObject) {
        // The fixed default PIN bytes, passed to changePin as the current PIN of the slot.
        final byte[] defPin = ("00000000").getBytes();
        final byte[] newPin = new byte[8];
        boolean resultSucc = false;
        ErrorCode errCode = null;

        try {
            final SecureRandom rng = SecureRandom.getInstance("SHA1PRNG");
            rng.nextBytes(newPin);

            if (cryptoObject != null) {
                Cipher cipher = cryptoObject.getCipher();
                if (cipher != null) {
                    byte[] encNewPin = cipher.doFinal(newPin);
                    if (encNewPin != null) {

                        if (element.changePin(getAuthenticatorType().getAuthenticatorIndex(), defPin, newPin)) {
                            // Writing only after changePin accepted the new PIN keeps the stored
                            // ciphertext matching the element's PIN.
                            keyStore.writePin(encNewPin);
                            resultSucc = true;
                        } else { //실패처리
                            errCode = ErrorCode.ERROR_UNABLE_TO_PROCESS;
                        }
                    } else {
                        Logs.vocLog("AUTHENTICATOR_FINGER_9","regSuccessFlow NewPin null");
                        errCode = ErrorCode.ERROR_UNABLE_TO_PROCESS;
                    }
                } else {
                    errCode = ErrorCode.ERROR_UNABLE_TO_PROCESS;
                }
            } else {
                errCode = ErrorCode.ERROR_UNABLE_TO_PROCESS;
            }
        } catch (Exception e) {
            Logs.w(TAG, "regSuccessFlow Exception : " + Log.getStackTraceString(e));
            Logs.vocLog("AUTHENTICATOR_FINGER_EXCEPTION","regSuccessFlow Exception : " + Log.getStackTraceString(e));
            errCode = ErrorCode.ERROR_UNABLE_TO_PROCESS;
            return new Pair<>(resultSucc, errCode);
        }

        if (resultSucc) {
            try {
                element.genAuthKeyPair(getAuthenticatorType().getAuthenticatorIndex(), newPin);
                encryptedPin = ElementManager.getInstance().codec(newPin);
                // Stores version 2, so later prepareAuthenticate calls pass the version check for
                // authentication.
                setAuthenticatorVersion(AUTHENTICATOR_VERSION);
            } catch (Exception e) {
                Logs.w(TAG, Log.getStackTraceString(e));
                Logs.vocLog("AUTHENTICATOR_FINGER_EXCEPTION",Log.getStackTraceString(e));
                errCode = ErrorCode.ERROR_UNABLE_TO_PROCESS;
                resultSucc = false;
            }
        }
        return new Pair<>(resultSucc, errCode);
    }
}
