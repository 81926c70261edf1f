package com.priralio.fido.authenticator;

import android.content.Context;
import android.os.Build;

import com.priralio.fido.authenticator.biometric.BiometricAuthenticator;
import com.priralio.fido.authenticator.fingerprint.FingerprintAuthenticator;
import com.priralio.fido.authenticator.fingerprint.UnsupportedAuthenticator;
import com.priralio.fido.authenticator.pin.PinAuthenticator;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * Creates one authenticator per type on first use and keeps it, so its session state lasts from
 * prepare to result. clear() drops them all.
 */
public final class AuthenticatorManager {

    private static AuthenticatorManager instance;

    private final EnumMap<AuthenticatorType, AbsAuthenticator> authenticators = new EnumMap<>(AuthenticatorType.class);

    private AuthenticatorManager() {
    }

    public static synchronized AuthenticatorManager getInstance() {
        if (instance == null) {
            instance = new AuthenticatorManager();
        }
        return instance;
    }

    /**
     * Returns null for a null context or type. Fingerprint below Android M has no sensor API and
     * gets the authenticator that always reports ERROR_HW_UNAVAILABLE.
     */
    public synchronized AbsAuthenticator getAuthenticator(Context context, AuthenticatorType type) {
        if (context == null || type == null) {
            return null;
        }

        AbsAuthenticator authenticator = authenticators.get(type);
        if (authenticator != null) {
            return authenticator;
        }

        AuthenticatorContext authenticatorContext = new AuthenticatorContext(context.getApplicationContext());
        switch (type) {
            case PIN:
                authenticator = new PinAuthenticator(authenticatorContext);
                break;
            case FINGERPRINT:
                authenticator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? new FingerprintAuthenticator(authenticatorContext)
                        : new UnsupportedAuthenticator(authenticatorContext);
                break;
            case BIOMETRIC:
                authenticator = new BiometricAuthenticator(authenticatorContext);
                break;
        }
        authenticators.put(type, authenticator);
        return authenticator;
    }

    /**
     * Types whose hardware this device has.
     */
    public ArrayList<AuthenticatorType> getSupportAuthenticatorTypes(Context context) {
        ArrayList<AuthenticatorType> types = new ArrayList<>();
        for (AuthenticatorType type : AuthenticatorType.values()) {
            AbsAuthenticator authenticator = getAuthenticator(context, type);
            if (authenticator != null && authenticator.isHardwareDetected()) {
                types.add(type);
            }
        }
        return types;
    }

    /**
     * Types that the user has enrolled on the device (fingerprints or biometrics set up).
     */
    public ArrayList<AuthenticatorType> getEnrolledAuthenticatorTypes(Context context) {
        ArrayList<AuthenticatorType> types = new ArrayList<>();
        for (AuthenticatorType type : AuthenticatorType.values()) {
            AbsAuthenticator authenticator = getAuthenticator(context, type);
            if (authenticator != null && authenticator.hasEnrolled()) {
                types.add(type);
            }
        }
        return types;
    }

    public static synchronized void clear() {
        if (instance == null) {
            return;
        }
        for (AbsAuthenticator authenticator : instance.authenticators.values()) {
            authenticator.clear();
        }
        instance.authenticators.clear();
    }
}
