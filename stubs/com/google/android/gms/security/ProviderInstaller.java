// Stand-in for Play services' security provider installer (ProviderInstaller), which loads its provider from the Google Play services app: the provider installed here is the platform's own TLS provider, checked for TLS 1.2.
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.security.Security;

public class ProviderInstaller {

    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }

    /** Returns once a JCA provider for TLS 1.2 is installed; throws when none is. */
    public static void installIfNeeded(Context context) throws GooglePlayServicesNotAvailableException {
        if (Security.getProviders("SSLContext.TLSv1.2") == null) {
            throw new GooglePlayServicesNotAvailableException(ConnectionResult.INTERNAL_ERROR);
        }
    }

    /** installIfNeeded, answered on the main thread. */
    public static void installIfNeededAsync(Context context, ProviderInstallListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            installIfNeeded(context);
            main.post(listener::onProviderInstalled);
        } catch (GooglePlayServicesNotAvailableException e) {
            main.post(() -> listener.onProviderInstallFailed(e.errorCode, null));
        }
    }
}
