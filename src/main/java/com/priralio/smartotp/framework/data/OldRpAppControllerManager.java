/*
 * Keeps three boolean flags, for faceprint, fingerprint and iris registration, in one private
 * SharedPreferences file, with a getter and a setter for each. getInstance creates a single shared
 * instance on its first call and returns it afterwards. Getters default to false, so a flag that
 * was never written reads false. Setters put one key through the shared editor and commit it at
 * once.
 */
package com.priralio.smartotp.framework.data;

import android.content.Context;
import android.content.SharedPreferences;

public class OldRpAppControllerManager {
    private static final String TAG = "OldRpAppControllerManager";

    /**
     * Created lazily by getInstance and kept in a static field for as long as the class is loaded.
     */
    private static OldRpAppControllerManager instance = null;
    private Context context = null;
    private SharedPreferences preferences = null;
    /**
     * Created once in the constructor and reused by all three setters; each setter commits right
     * after its put, so no change stays pending between calls.
     */
    private SharedPreferences.Editor editor = null;

    private static final String SHARD_PREF = "com.lg.fido.auth.memoryauthenticator.rpappconrtollermanager";
    private static final String AUTHENTICATION_REGISTER_FACEPRINT = "authentication_register_faceprint";
    private static final String AUTHENTICATION_REGISTER_FINGERPRINT = "authentication_register_fingerprint";
    private static final String AUTHENTICATION_REGISTER_IRIS = "authentication_register_iris";

    private OldRpAppControllerManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(SHARD_PREF, Context.MODE_PRIVATE);
        if (this.preferences != null) {
            editor = preferences.edit();
        }
    }

    /**
     * Only the Context from the first call is used; a different Context passed later is ignored
     * because the existing instance is returned.
     */
    public static OldRpAppControllerManager getInstance(Context context) {
        if (instance == null) {
            instance = new OldRpAppControllerManager(context);
        }
        return instance;
    }

    public boolean isAuthenticationRegisterFaceprint() {
        return preferences.getBoolean(AUTHENTICATION_REGISTER_FACEPRINT, false);
    }

    public boolean isAuthenticationRegisterFingerprint() {
        return preferences.getBoolean(AUTHENTICATION_REGISTER_FINGERPRINT, false);
    }

    public boolean isAuthenticationRegisterIris() {
        return preferences.getBoolean(AUTHENTICATION_REGISTER_IRIS, false);
    }

    public void setAuthenticationRegisterFaceprint(boolean value) {
        editor.putBoolean(AUTHENTICATION_REGISTER_FACEPRINT, value);
        // commit writes synchronously before returning, unlike apply.
        editor.commit();
    }

    public void setAuthenticationRegisterFingerprint(boolean value) {
        editor.putBoolean(AUTHENTICATION_REGISTER_FINGERPRINT, value);
        editor.commit();
    }

    public void setAuthenticationRegisterIris(boolean value) {
        editor.putBoolean(AUTHENTICATION_REGISTER_IRIS, value);
        editor.commit();
    }
}
