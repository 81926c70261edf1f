/*
 * Uses the Android system biometric prompt to protect a PIN that a secure element holds, for both
 * registration and authentication. prepareAuthenticate checks hardware and enrollment and gets a
 * Cipher from BiometricAuthKeyStore: encrypt mode for registration, decrypt mode for
 * authentication. It wraps that Cipher in a CryptoObject, creates the result Handler and calls
 * show(). startAuthenticate then runs BiometricPrompt with that CryptoObject, and every prompt
 * callback is posted as a Message that the Handler dispatches. A success runs the registration or
 * authentication flow with the unlocked Cipher, and errors are mapped to ErrorCode values. On
 * success the listener gets a Bundle holding the encoded PIN under "encPin"; cryptoObject,
 * cancellationSignal and isSucceeded are state shared across these steps.
 */
package com.priralio.fido.authenticator.biometric;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.priralio.fido.authenticator.AbsAuthenticator;
import com.priralio.fido.authenticator.AuthenticatorContext;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.authenticator.ErrorCode;
import com.priralio.fido.authenticator.MessageCode;
import com.priralio.fido.authenticator.ProcessType;
import com.priralio.fido.element.ElementManager;
import com.priralio.fido.element.IElement;
import com.priralio.fido.util.Logs;

import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * Needs API 29 (SDK_Q) or higher: below it the constructor builds nothing and both capability
 * checks return false, so prepareAuthenticate fails with ERROR_HW_UNAVAILABLE.
 */
public class BiometricAuthenticator extends AbsAuthenticator {
    private static final String TAG = "BiometricAuthenticator";

    /**
     * Literal API level compared with SDK_INT throughout, used in place of the Build.VERSION_CODES
     * constant.
     */
    private static final int SDK_Q = 29;
    /**
     * Values of Message.what posted from the prompt callback to authHandler; handleMessage
     * switches on them.
     */
    private static final int MSG_SUCCEEDED = 0;
    private static final int MSG_ERROR = 1;
    private static final int MSG_HELP = 2;
    private static final int MSG_FAILED = 3;
    /**
     * Allows only strong-class biometrics; it is passed to setAllowedAuthenticators and
     * canAuthenticate on API 30 and above, while API 29 uses the no-argument canAuthenticate.
     */
    private static final int ALLOWED_AUTHENTICATORS = BiometricManager.Authenticators.BIOMETRIC_STRONG;

    private FingerprintManagerCompat fingerprintManager;

    private BiometricPrompt biometricPrompt;
    private BiometricManager biometricManager;
    private CancellationSignal cancellationSignal;
    private BiometricPrompt.AuthenticationCallback authCallback;
    /**
     * Wraps the Cipher made in prepareAuthenticate; startAuthenticate will not run the prompt
     * while this is null.
     */
    private BiometricPrompt.CryptoObject cryptoObject;
    /**
     * Created in prepareAuthenticate on the calling thread's looper; the callbacks post all prompt
     * results here.
     */
    private Handler authHandler;

    private BiometricAuthKeyStore keyStore;
    private IElement element;
    /**
     * Output of ElementManager codec on the new seed (registration) or on the verified PIN
     * (authentication), returned to the listener as "encPin".
     */
    private byte[] encodedPin;

    /**
     * Stays -1 until prepareAuthenticate picks Cipher.ENCRYPT_MODE for registration or
     * Cipher.DECRYPT_MODE for authentication.
     */
    private int cipherOpMode = -1;
    /**
     * Set by handleAuthSucceeded. While it is true handleAuthError ignores errors, and
     * prepareAuthenticate resets it to false at the start of each run.
     */
    private boolean isSucceeded;

    @TargetApi(Build.VERSION_CODES.P)  // API 28 : BiometricPrompt
    public BiometricAuthenticator(AuthenticatorContext context) {
        super(context);

        // Below API 29 no prompt or manager is built, so biometricPrompt and biometricManager stay
        // null.
        if (Build.VERSION.SDK_INT >= SDK_Q) {
            // BiometricPrompt is used on API 29 and above
            try {
                String biometricTitle = "Biometric Authenticate";
                String biometricSubTitle = "Authentication is required to continue";
                String biometricDescription = "This app uses biometric authentication to protect your data.";
                String biometricNegativeButton = "Cancel";

                new StringBuilder().append("call pkg : ").append(context.getPackageName());

                // Each label is looked up by resource name in the calling package. When the name
                // is absent getIdentifier returns 0, getString then throws, and the English
                // default above is kept.
                try {
                    biometricTitle = context.getString(context.getResources().getIdentifier("biometric_title", "string", context.getPackageName()));
                } catch (Exception t) {
                    Log.getStackTraceString(t);
                }
                try {
                    biometricSubTitle = context.getString(context.getResources().getIdentifier("biometric_subtitle", "string", context.getPackageName()));
                } catch (Exception t) {
                    Log.getStackTraceString(t);
                }
                try {
                    biometricDescription = context.getString(context.getResources().getIdentifier("biometric_description", "string", context.getPackageName()));
                } catch (Exception t) {
                    Log.getStackTraceString(t);
                }

                try {
                    biometricNegativeButton = context.getString(context.getResources().getIdentifier("biometric_negative_button", "string", context.getPackageName()));
                } catch (Exception t) {
                    Log.getStackTraceString(t);
                }

                // A resource that exists but is empty also falls back to the default text.
                if (TextUtils.isEmpty(biometricTitle)) {
                    biometricTitle = "Biometric Authenticate";
                }
                if (TextUtils.isEmpty(biometricSubTitle)) {
                    biometricSubTitle = "Authentication is required to continue";
                }
                if (TextUtils.isEmpty(biometricDescription)) {
                    biometricDescription = "This app uses biometric authentication to protect your data.";
                }
                if (TextUtils.isEmpty(biometricNegativeButton)) {
                    biometricNegativeButton = "Cancel";
                }

                BiometricPrompt.Builder builder = new BiometricPrompt.Builder(context)
                        .setTitle(biometricTitle)
                        .setSubtitle(biometricSubTitle)
                        .setDescription(biometricDescription)
                        .setNegativeButton(biometricNegativeButton, context.getMainExecutor(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new StringBuilder().append("negativeButton OnClickListener : ").append(which);
                                // Passing true marks a self-cancel, so stopAuthenticate reports
                                // ERROR_USER_CANCELED and does not dismiss.
                                stopAuthenticate(true);
                            }
                        });

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // setAllowedAuthenticators is available from API 30 (Android 11)
                    builder.setAllowedAuthenticators(ALLOWED_AUTHENTICATORS);
                }

                biometricPrompt = builder.build();

                // Built once here and reused for every call to authenticate.
                authCallback = getAuthenticationCallback();
            } catch (Exception e) {
                Log.getStackTraceString(e);
                Logs.vocLog("AUTHENTICATOR_BIOMETRIC_EXCEPTION", Log.getStackTraceString(e));
            }

            try {
                // When this stays null, hasEnrolled and isHardwareDetected return false.
                if (Build.VERSION.SDK_INT >= SDK_Q) {
                    biometricManager = (BiometricManager) context.getSystemService(Context.BIOMETRIC_SERVICE);
                } else {
                    fingerprintManager = FingerprintManagerCompat.from(context);
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
                Logs.vocLog("AUTHENTICATOR_BIOMETRIC_EXCEPTION", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Builds the callback passed to BiometricPrompt.authenticate; below API 29 it returns null.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    @Nullable
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        if (Build.VERSION.SDK_INT < SDK_Q) {
            return null;
        }

        // Every callback only posts a Message to authHandler, so the result is handled on the looper
        // that was current when prepareAuthenticate ran. authHandler is created there before show(),
        // so it is set by the time authenticate can call back.
        return new BiometricPrompt.AuthenticationCallback() {
            private final String callbackName = BiometricPrompt.AuthenticationCallback.class.getSimpleName();

            // onAuthenticationError is called when a fatal error has occurred.
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                new StringBuilder().append("onAuthenticationError errorCode :").append(errorCode);
                new StringBuilder().append("onAuthenticationError errString :").append(errString);

                // The error code goes in arg1 and the text in obj, the same layout handleMessage
                // reads back.
                Message msg = Message.obtain();
                msg.what = MSG_ERROR;
                msg.arg1 = errorCode;
                msg.obj = errString;
                authHandler.sendMessage(msg);
            }

            // onAuthenticationFailed is called when the fingerprint doesn't match with any of the
            // registered templates.
            @Override
            public void onAuthenticationFailed() {
                Message msg = Message.obtain();
                msg.what = MSG_FAILED;
                authHandler.sendMessage(msg);
            }

            // onAuthenticationHelp is called when a non-fatal error has occurred. This will provide
            // additional information to the user to assist in the capture of a fingerprint
            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                new StringBuilder().append("onAuthenticationHelp helpMsgId :").append(helpMsgId);
                new StringBuilder().append("onAuthenticationHelp helpString :").append(helpString);

                Message msg = Message.obtain();
                msg.what = MSG_HELP;
                msg.arg1 = helpMsgId;
                msg.obj = helpString;
                authHandler.sendMessage(msg);
            }

            // onAuthenticationSucceeded is called when a fingerprint has been successfully matched
            // against an existing template. The user is considered authenticated after this
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                new StringBuilder().append("onAuthenticationSucceeded cipherOpMode : ").append(cipherOpMode);

                // The whole AuthenticationResult is passed on, so handleAuthSucceeded can take the
                // CryptoObject the user unlocked.
                Message msg = Message.obtain();
                msg.what = MSG_SUCCEEDED;
                msg.obj = result;
                authHandler.sendMessage(msg);
            }
        };
    }

    /**
     * Binds to Looper.myLooper() of the thread calling prepareAuthenticate, so that thread must
     * have a Looper.
     */
    private Handler createHandler() {
        return new Handler(Looper.myLooper()) {
            @RequiresApi(api = Build.VERSION_CODES.P)
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg == null) {
                    return;
                }

                new StringBuilder().append(BiometricAuthenticator.class.getSimpleName()).append(" handler : ").append(msg.what);

                // Any Exception or Error thrown from a handler is logged and reported as
                // ERROR_UNABLE_TO_PROCESS, so the listener still hears of the failure.
                try {
                    // Message codes other than the four known ones are ignored.
                    switch (msg.what) {
                        case MSG_SUCCEEDED: {
                            BiometricPrompt.AuthenticationResult result = (BiometricPrompt.AuthenticationResult) msg.obj;
                            handleAuthSucceeded(result);
                        }
                        break;
                        case MSG_HELP: {
                            int helpMsgId = msg.arg1;
                            CharSequence helpString = (CharSequence) msg.obj;
                            handleAuthHelp(helpMsgId, helpString);
                        }
                        break;
                        case MSG_ERROR: {
                            int errMsgId = msg.arg1;
                            CharSequence errString = (CharSequence) msg.obj;
                            handleAuthError(errMsgId, errString);
                        }
                        break;
                        case MSG_FAILED: {
                            handleAcquiredMismatch();
                        }
                        break;
                    }
                } catch (Exception | Error e) {
                    Log.getStackTraceString(e);
                    Logs.vocLog("AUTHENTICATOR_BIOMETRIC_EXCEPTION", Log.getStackTraceString(e));
                    onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, "");
                }
            }
        };
    }

    /**
     * Decrypts the blob from keyStore.readPin with the Cipher the prompt unlocked, then verifies
     * the result as this authenticator's PIN on the element. It returns (true, null) on success. A
     * decryption failure gives ERROR_INVALIDATED_BY_BIOMETRIC_ENROLLMENT; a missing cipher, a null
     * result or a failed verify gives ERROR_UNABLE_TO_PROCESS.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private Pair<Boolean, ErrorCode> authSuccessFlow(BiometricPrompt.CryptoObject cryptoObject) {
        Boolean result = false;
        ErrorCode error;
        // readPin sits outside the try, so an exception from it reaches the handleMessage catch
        // and becomes ERROR_UNABLE_TO_PROCESS.
        byte[] keyEnc = keyStore.readPin();

        byte[] pin;
        try {
            if (cryptoObject == null) {
                return new Pair<>(result, ErrorCode.ERROR_UNABLE_TO_PROCESS);
            }

            Cipher cipher = cryptoObject.getCipher();
            if (cipher == null) {
                return new Pair<>(result, ErrorCode.ERROR_UNABLE_TO_PROCESS);
            }

            // The blob is the one regSuccessFlow stored with writePin, so decrypting it gives back
            // the random seed that registration set as the element PIN.
            pin = cipher.doFinal(keyEnc);
            if (pin == null) {
                return new Pair<>(result, ErrorCode.ERROR_UNABLE_TO_PROCESS);
            }
        } catch (Exception e) {
            new StringBuilder().append("authSuccessFlow Exception1 : ").append(Log.getStackTraceString(e));
            Logs.vocLog("AUTHENTICATOR_BIOMETRIC_EXCEPTION", "authSuccessFlow Exception1 : " + Log.getStackTraceString(e));
            return new Pair<>(result, ErrorCode.ERROR_INVALIDATED_BY_BIOMETRIC_ENROLLMENT);
        }
        try {
            if (element.verifyPin(getAuthenticatorType().getAuthenticatorIndex(), pin)) {
                // encodedPin is set only after the element accepts the PIN.
                encodedPin = ElementManager.getInstance().codec(pin);
            } else {
                return new Pair<>(result, ErrorCode.ERROR_UNABLE_TO_PROCESS);
            }
            result = true;
            error = null;
        } catch (Exception e) {
            new StringBuilder().append("authSuccessFlow Exception2 : ").append(Log.getStackTraceString(e));
            Logs.vocLog("AUTHENTICATOR_BIOMETRIC_EXCEPTION", "authSuccessFlow Exception2 : " + Log.getStackTraceString(e));
            return new Pair<>(result, ErrorCode.ERROR_UNABLE_TO_PROCESS);
        }

        return new Pair<>(result, error);
    }

    /**
     * Runs the flow that matches mProcessType. doneAuthenticate and dismiss run in every case
     * before the listener is told of the result.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private void handleAuthSucceeded(BiometricPrompt.AuthenticationResult result) {
        new StringBuilder().append("onAuthenticationSucceeded ProcessType : ").append(mProcessType);

        ErrorCode errorCode;
        switch (mProcessType) {
            case REGISTRATION: {
                // onProgress(true) and onProgress(false) bracket the element work of each flow.
                onProgress(true);

                Pair<Boolean, ErrorCode> regResult = regSuccessFlow(result.getCryptoObject());
                // isSucceeded is set before doneAuthenticate, so an error callback that arrives
                // later is dropped by handleAuthError.
                isSucceeded = regResult.first;
                errorCode = regResult.second;

                onProgress(false);
            }
            break;
            case AUTHENTICATE: {
                onProgress(true);

                Pair<Boolean, ErrorCode> authResult = authSuccessFlow(result.getCryptoObject());
                isSucceeded = authResult.first;
                errorCode = authResult.second;

                onProgress(false);
            }
            break;
            // Any other process type ends as a failure and falls back to ERROR_UNABLE_TO_PROCESS
            // below.
            default: {
                isSucceeded = false;
                errorCode = null;
            }
            break;
        }

        new StringBuilder().append("mIsSucceeded : ").append(isSucceeded);

        doneAuthenticate();
        dismiss();

        // When no listener is set, no result is reported.
        if (mAuthenticatorListener != null) {
            if (isSucceeded) {
                Bundle data = new Bundle();
                data.putByteArray("encPin", encodedPin);
                onSuccess(data);
            } else {
                // A null error code, which comes only from the default branch, becomes
                // ERROR_UNABLE_TO_PROCESS.
                onError(errorCode != null ? errorCode : ErrorCode.ERROR_UNABLE_TO_PROCESS, "");
            }
        }
    }

    /**
     * A biometric that does not match is not fatal: the prompt keeps running and only a message is
     * sent.
     */
    private void handleAcquiredMismatch() {
        onMessage(MessageCode.ACQUIRED_MISMATCH, "");
    }

    private void handleAuthHelp(int helpMsgId, CharSequence helpString) {
        new StringBuilder().append("onAuthenticationHelp helpMsgId :").append(helpMsgId);
        new StringBuilder().append("onAuthenticationHelp helpString :").append(helpString);

        // MessageCode maps the help id for this authenticator type; the platform's help text is
        // passed on unchanged.
        MessageCode statusCode = MessageCode.getMessageCode(getAuthenticatorType(), helpMsgId);
        new StringBuilder().append("statusCode : ").append(statusCode);

        onMessage(statusCode, helpString);
    }

    private void handleAuthError(int errMsgId, CharSequence errString) {
        new StringBuilder().append("onAuthenticationError errMsgId :").append(errMsgId);
        new StringBuilder().append("onAuthenticationError errString :").append(errString);
        new StringBuilder().append("onAuthenticationError isSucceeded :").append(isSucceeded);
        new StringBuilder().append("onAuthenticationError State :").append(mState);

        // Ignores errors that arrive after a successful authentication, so a late cancel does not
        // override the result already reported.
        if (isSucceeded) {
            // Errors reported after a successful authentication are ignored
            return;
        }

        // Linear search of BiometricErrorCode by platform code. A code that no entry matches stays
        // UNDEFINED and reports that entry's ErrorCode.
        BiometricErrorCode statusCode = BiometricErrorCode.UNDEFINED;
        for (BiometricErrorCode code : BiometricErrorCode.values()) {
            if (errMsgId == code.getErrCode()) {
                statusCode = code;
                break;
            }
        }
        new StringBuilder().append("statusCode : ").append(statusCode);

        // The signal is cancelled on every error that gets past the isSucceeded check, ending the
        // platform session.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }

        // For cancels, nothing more is reported once mState is STOP. Otherwise a self-cancel keeps
        // the UI and reports ERROR_USER_CANCELED. A cancel that did not come from this side
        // dismisses the UI and reports the mapped code.
        if (statusCode == BiometricErrorCode.ERROR_CANCELED ||
                statusCode == BiometricErrorCode.ERROR_USER_CANCELED) {
            new StringBuilder().append("mSelfCancelled : ").append(mSelfCancelled);
            if (mState == AbsAuthenticator.State.STOP) {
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
        } else {
            // Every other error dismisses the UI, ends the session and reports the mapped code.
            dismiss();

            doneAuthenticate();
            onError(statusCode.getErrorCode(), errString);
        }
    }

    /**
     * True only when USE_BIOMETRIC is granted and canAuthenticate returns BIOMETRIC_SUCCESS, which
     * means usable hardware with at least one enrolled biometric of the allowed class.
     */
    @Override
    public boolean hasEnrolled() {
        if (Build.VERSION.SDK_INT < SDK_Q) {
            return false;
        }
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= SDK_Q) {
            int perm = ContextCompat.checkSelfPermission(mContext, Manifest.permission.USE_BIOMETRIC);
            if (perm == PackageManager.PERMISSION_GRANTED) {
                if (biometricManager == null) {
                    return false;
                }
                int canAuth = 0;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // API 30
                        canAuth = biometricManager.canAuthenticate(ALLOWED_AUTHENTICATORS);
                    } else {
                        // API 29
                        canAuth = biometricManager.canAuthenticate();
                    }

                    new StringBuilder().append("canAuthenticate : ").append(canAuth);
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                    Logs.vocLog("AUTHENTICATOR_BIOMETRIC_EXCEPTION", Log.getStackTraceString(e));
                    // A failing canAuthenticate call counts as not enrolled, not as an error.
                    return false;
                }
                if ((canAuth == BiometricManager.BIOMETRIC_SUCCESS)) {
                    ret = true;
                }
            }
        } else {
            int perm = ContextCompat.checkSelfPermission(mContext, Manifest.permission.USE_FINGERPRINT);
            if (perm == PackageManager.PERMISSION_GRANTED) {
                if (fingerprintManager == null) {
                    return false;
                }

                if (!fingerprintManager.isHardwareDetected()) {
                    return false;
                }

                ret = fingerprintManager.hasEnrolledFingerprints();
            }
        }

        return ret;
    }

    /**
     * Unlike hasEnrolled, this counts every canAuthenticate result as present except
     * HW_UNAVAILABLE and NO_HARDWARE, so NONE_ENROLLED returns true. prepareAuthenticate relies on
     * this to tell ERROR_HW_UNAVAILABLE apart from ERROR_NOT_ENROLLED.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)  // API 23 : FingerPrintManager
    public boolean isHardwareDetected() {
        if (Build.VERSION.SDK_INT < SDK_Q) {
            return false;
        }
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= SDK_Q) {
            int perm = ContextCompat.checkSelfPermission(mContext, Manifest.permission.USE_BIOMETRIC);
            if (perm == PackageManager.PERMISSION_GRANTED) {
                if (biometricManager == null) {
                    return false;
                }

                int canAuth = 0;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // API 30
                        canAuth = biometricManager.canAuthenticate(ALLOWED_AUTHENTICATORS);
                    } else {
                        // API 29
                        canAuth = biometricManager.canAuthenticate();
                    }

                    new StringBuilder().append("canAuthenticate : ").append(canAuth);
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                    Logs.vocLog("AUTHENTICATOR_BIOMETRIC_EXCEPTION", Log.getStackTraceString(e));
                    return false;
                }
                if (canAuth != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE
                        && canAuth != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
                    ret = true;
                }
            }
        } else {
            int perm = ContextCompat.checkSelfPermission(mContext, Manifest.permission.USE_FINGERPRINT);
            if (perm == PackageManager.PERMISSION_GRANTED) {
                if (fingerprintManager == null) {
                    return false;
                }
                ret = fingerprintManager.isHardwareDetected();
            }
        }

        return ret;
    }

    /**
     * Must run before startAuthenticate. It rejects a session already in START or PROCESSING,
     * checks capability, prepares keys for the process type, builds the CryptoObject and Handler,
     * and calls show(). Each failure after the super call reports through onError and returns
     * false.
     */
    @TargetApi(Build.VERSION_CODES.P)  // API 28 : BiometricPrompt
    @Override
    public boolean prepareAuthenticate() {
        new StringBuilder().append("prepareAuthenticate : ").append(mState);
        new StringBuilder().append("ProcessType : ").append(mProcessType);
        if (mState == AbsAuthenticator.State.START || mState == AbsAuthenticator.State.PROCESSING) {
            new StringBuilder().append("Authenticator dose not prepare. current state is ").append(mState.name());
            return false;
        }

        boolean isSuperSuccessed = super.prepareAuthenticate();
        if (!isSuperSuccessed) {
            return false;
        }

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
        // Cleared so that a success from an earlier run does not suppress this run's errors.
        isSucceeded = false;

        try {
            // keyStore is created on first use and kept across runs until clear().
            if (keyStore == null) {
                keyStore = new BiometricAuthKeyStore(mContext);
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            Logs.vocLog("AUTHENTICATOR_BIOMETRIC_EXCEPTION", Log.getStackTraceString(e));
            doneAuthenticate();
            onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, e.getMessage());
            return false;
        }

        element = ElementManager.getInstance().getElement(mContext);
        switch (mProcessType) {
            // Registration replaces any earlier key: the element's auth key for this index is
            // deleted here, and the keystore key is reset below before an encrypt cipher is made.
            case REGISTRATION: {
                cipherOpMode = Cipher.ENCRYPT_MODE;

                try {
                    element.deleteAuthKey(getAuthenticatorType().getAuthenticatorIndex());
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                    Logs.vocLog("AUTHENTICATOR_BIOMETRIC_EXCEPTION", Log.getStackTraceString(e));
                    onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, e.getMessage());
                    return false;
                }
            }
            break;
            case AUTHENTICATE: {
                cipherOpMode = Cipher.DECRYPT_MODE;

                try {
                    // Authentication needs an earlier registration on the element, or it fails
                    // before any UI appears.
                    if (!element.getRegisterState(getAuthenticatorType().getAuthenticatorIndex())) {
                        doneAuthenticate();
                        onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, "Biometric not registered.");
                        return false;
                    }
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                    Logs.vocLog("AUTHENTICATOR_BIOMETRIC_EXCEPTION", Log.getStackTraceString(e));
                    onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, e.getMessage());
                    return false;
                }
            }
            break;
            default: {
                onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, "undefined mode.");
                return false;
            }
        }

        Cipher cipher = null;
        try {
            if (mProcessType == ProcessType.REGISTRATION) {
                // Only registration resets the key; authentication has to reuse the key that
                // encrypted the stored blob.
                keyStore.reset();
            }

            cipher = keyStore.getCipher(cipherOpMode);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            Logs.vocLog("AUTHENTICATOR_BIOMETRIC_EXCEPTION", Log.getStackTraceString(e));
            doneAuthenticate();
            // A permanently invalidated key gets its own code,
            // ERROR_INVALIDATED_BY_BIOMETRIC_ENROLLMENT; every other failure is
            // ERROR_UNABLE_TO_PROCESS.
            if (e instanceof KeyPermanentlyInvalidatedException) {
                onError(ErrorCode.ERROR_INVALIDATED_BY_BIOMETRIC_ENROLLMENT, "");
            } else {
                onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, e.getMessage());
            }
            return false;
        }

        // cryptoObject and authHandler are set before show() because startAuthenticate will not run
        // the prompt without cryptoObject, and callbacks need authHandler.
        if (cipher != null) {
            if (Build.VERSION.SDK_INT >= SDK_Q) {
                cryptoObject = new BiometricPrompt.CryptoObject(cipher);

                // The prompt callbacks run on the main executor and post to this handler, which
                // runs on the current thread's looper.
                authHandler = createHandler();

                show();
            } else {
                doneAuthenticate();
                onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, "Unsupported version.");
                return false;
            }
        } else {
            onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, "Cipher is null.");
            return false;
        }

        // True means the UI was shown and startAuthenticate may now run.
        return true;
    }

    /**
     * Creates an 8-byte random seed and encrypts it with the unlocked cipher. The element must
     * accept the seed as this index's new PIN, replacing a fixed default, before the ciphertext is
     * stored with writePin. It then creates the element's auth key pair from the seed and encodes
     * the seed into encodedPin. An encryption failure gives
     * ERROR_INVALIDATED_BY_BIOMETRIC_ENROLLMENT and an element failure gives
     * ERROR_UNABLE_TO_PROCESS.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private Pair<Boolean, ErrorCode> regSuccessFlow(BiometricPrompt.CryptoObject cryptoObject) {
        Boolean result = false;
        ErrorCode error;

        byte[] defPin = "00000000".getBytes();
        byte[] seed = new byte[8];

        byte[] keyIv;
        try {
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            secureRandom.nextBytes(seed);

            if (cryptoObject == null) {
                return new Pair<>(result, ErrorCode.ERROR_UNABLE_TO_PROCESS);
            }

            Cipher cipher = cryptoObject.getCipher();
            if (cipher == null) {
                return new Pair<>(result, ErrorCode.ERROR_UNABLE_TO_PROCESS);
            }

            // This ciphertext is what authSuccessFlow later decrypts back into the seed.
            keyIv = cipher.doFinal(seed);
            if (keyIv == null) {
                return new Pair<>(result, ErrorCode.ERROR_UNABLE_TO_PROCESS);
            }
        } catch (Exception e) {
            new StringBuilder().append("regSuccessFlow Exception1 : ").append(Log.getStackTraceString(e));
            Logs.vocLog("AUTHENTICATOR_BIOMETRIC_EXCEPTION", "regSuccessFlow Exception1 : " + Log.getStackTraceString(e));
            return new Pair<>(result, ErrorCode.ERROR_INVALIDATED_BY_BIOMETRIC_ENROLLMENT);
        }

        try {
            // writePin runs only after changePin succeeds, so a seed the element rejected is never
            // stored.
            if (element.changePin(getAuthenticatorType().getAuthenticatorIndex(), defPin, seed)) {
                keyStore.writePin(keyIv);
            } else {
                return new Pair<>(result, ErrorCode.ERROR_UNABLE_TO_PROCESS);
            }
        } catch (Exception e) {
            new StringBuilder().append("regSuccessFlow Exception2 : ").append(Log.getStackTraceString(e));
            Logs.vocLog("AUTHENTICATOR_BIOMETRIC_EXCEPTION", "regSuccessFlow Exception2 : " + Log.getStackTraceString(e));
            return new Pair<>(result, ErrorCode.ERROR_UNABLE_TO_PROCESS);
        }

        try {
            element.genAuthKeyPair(getAuthenticatorType().getAuthenticatorIndex(), seed);

            encodedPin = ElementManager.getInstance().codec(seed);

            result = true;
            error = null;
        } catch (Exception e) {
            Log.getStackTraceString(e);
            return new Pair<>(result, ErrorCode.ERROR_UNABLE_TO_PROCESS);
        }

        return new Pair<>(result, error);
    }

    /**
     * Resets the base state and the keystore key. Keystore errors are only logged, and the method
     * returns true either way.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean reset() {
        super.reset();

        try {
            if (keyStore != null) {
                keyStore.reset();
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            Logs.vocLog("AUTHENTICATOR_BIOMETRIC_EXCEPTION", Log.getStackTraceString(e));
        }

        return true;
    }

    /**
     * Drops the prompt, managers, CryptoObject and element, then clears and releases keyStore; the
     * finally nulls keyStore even if its clear throws. Afterwards biometricManager is null, so
     * isHardwareDetected returns false and prepareAuthenticate fails with ERROR_HW_UNAVAILABLE.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void clear() {
        super.clear();
        fingerprintManager = null;
        biometricPrompt = null;
        biometricManager = null;
        cancellationSignal = null;
        cryptoObject = null;
        element = null;
        try {
            if (keyStore != null) {
                keyStore.clear();
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            Logs.vocLog("AUTHENTICATOR_BIOMETRIC_EXCEPTION", Log.getStackTraceString(e));
        } finally {
            keyStore = null;
        }
    }

    @Override
    public void startAuthenticate() {
        new StringBuilder().append("startAuthenticate : ").append(mState);
        // Does nothing unless mState is PREPARE.
        if (mState != AbsAuthenticator.State.PREPARE) {
            return;
        }

        super.startAuthenticate();

        if (Build.VERSION.SDK_INT >= SDK_Q && biometricPrompt != null && cryptoObject != null) {
            // A new signal for each attempt; stopAuthenticate and handleAuthError cancel it to end
            // the platform session.
            cancellationSignal = new CancellationSignal();
            cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                }
            });

            try {
                // The state moves to processing only if authenticate did not throw.
                biometricPrompt.authenticate(cryptoObject, cancellationSignal, mContext.getMainExecutor(), authCallback);

                processingAuthenticate();
            } catch (Exception e) {
                Log.getStackTraceString(e);
                Logs.vocLog("AUTHENTICATOR_BIOMETRIC_EXCEPTION", Log.getStackTraceString(e));
                onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, e.getMessage());
                // Calls the super method directly, so this class's stopAuthenticate does not
                // report a second error.
                super.stopAuthenticate(false);
            }
        } else {
            new StringBuilder().append("mBiometricPrompt : ").append(biometricPrompt);
            new StringBuilder().append("mCryptoObject : ").append(cryptoObject);
            onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, "Unsupported version.");
            super.stopAuthenticate(false);
        }
    }

    /**
     * Cancels a running prompt and reports the cancel. A stop by the caller (false) dismisses the
     * UI and reports ERROR_CANCELED; a self-cancel (true) reports ERROR_USER_CANCELED. Nothing is
     * reported when mState is null or DONE; when it is STOP the method returns at once.
     */
    @Override
    public void stopAuthenticate(boolean isSelfCancel) {
        new StringBuilder().append("stopAuthenticate : ").append(mState);
        new StringBuilder().append("isSelfCancel : ").append(isSelfCancel);

        if (mState == AbsAuthenticator.State.STOP) {
            return;
        }
        if (mState != null && mState != AbsAuthenticator.State.DONE) {
            boolean reqCancelled = false;
            if (mState == AbsAuthenticator.State.PROCESSING) {
                // Only a PROCESSING session has a live prompt to cancel. The platform then reports
                // a cancel error, which handleAuthError ignores if mState is STOP by then.
                if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
                    cancellationSignal.cancel();
                    reqCancelled = true;
                }
            }

            new StringBuilder().append("reqCancelled : ").append(reqCancelled);

            if (!isSelfCancel) {
                dismiss();

                onError(ErrorCode.ERROR_CANCELED, "");
            } else {
                onError(ErrorCode.ERROR_USER_CANCELED, "");
            }

            // Cleared so that a later error callback does not cancel it again.
            cancellationSignal = null;
        }

        super.stopAuthenticate(isSelfCancel);
    }

    /**
     * Selects the BIOMETRIC index used for every element and MessageCode call in this class.
     */
    @Override
    protected AuthenticatorType getAuthenticatorType() {
        return AuthenticatorType.BIOMETRIC;
    }
}
