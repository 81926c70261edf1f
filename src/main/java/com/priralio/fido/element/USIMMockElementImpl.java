/*
 * Implements IElement for the USIM type, but only the usable-state flag is real. That flag is read
 * and written through an OldMemorySharedPreference created in the constructor. Every app-ID,
 * registration, counter, key, signing and PIN method only logs its index and returns a fixed empty
 * or negative value (empty string, zero, false, zero-length array), or does nothing. prepare
 * reports SUCCESS at once. clear wipes the preference store and drops both references, so
 * isUsableState and setUsableState must not be called after it.
 */
package com.priralio.fido.element;

import android.content.Context;

import com.priralio.fido.api.ResultCode;
import com.priralio.fido.element.old.memory.OldMemorySharedPreference;
import com.priralio.fido.util.Logs;

/**
 *  USIM element stub: only the usable state is stored, key operations do nothing
 */
final class USIMMockElementImpl implements IElement {
    private static final String TAG = "USIMMockElementImpl";

    private Context context;
    private IMemorySharedPref sharedPreference;

    /**
     * Builds the preference store at construction, so the usable-state methods work without
     * prepare being called first.
     */
    USIMMockElementImpl(Context context) {
        this.context = context;
        this.sharedPreference = new OldMemorySharedPreference(context);
    }

    @Override
    public void prepare(IElementCallback iElementCallback) {
        // The result is delivered synchronously on the caller's thread, and a null callback simply
        // skips the report.
        if (iElementCallback != null) {
            iElementCallback.onResult(ResultCode.SUCCESS);
        }
    }

    @Override
    public ElementType getType() {
        return ElementType.USIM;
    }

    @Override
    public boolean isUsableState() {
        // The flag lives in the shared preference store, not in this object, so it survives across
        // instances.
        return sharedPreference.getUSIMState();
    }

    @Override
    public void setUsableState(boolean usableState) {
        Logs.d(TAG, "setUsableState : " + usableState);
        sharedPreference.setUSIMState(usableState);
    }

    @Override
    public String getAppID(int AuthenticatorIndex) throws Exception {
        Logs.d(TAG,"getAppID AuthenticatorIndex : " + AuthenticatorIndex);
        // Returns an empty string rather than null, so callers can use the result without a null
        // check.
        return "";
    }

    @Override
    public void setAppID(int AuthenticatorIndex, String appID, byte[] selectCRED) throws Exception {
        Logs.d(TAG, "setAppID AuthenticatorIndex : " + AuthenticatorIndex);
        Logs.d(TAG, "setAppID appId : " + appID);
    }

    @Override
    public void setRegisterState(int AuthenticatorIndex, boolean isRegisterState) {
        Logs.d(TAG, "setRegisterState index : " + AuthenticatorIndex);
    }

    @Override
    public boolean getRegisterState(int AuthenticatorIndex) throws Exception {
        Logs.d(TAG, "getRegisterState index : " + AuthenticatorIndex);
        // Always reports not registered, whatever is passed to setRegisterState.
        return false;
    }

    @Override
    public int getRegCount(int AuthenticatorIndex) throws Exception {
        Logs.d(TAG, "getRegCount AuthenticatorIndex : " + AuthenticatorIndex);
        return 0;
    }

    @Override
    public int getSignCount(int AuthenticatorIndex) throws Exception {
        Logs.d(TAG, "getSignCount AuthenticatorIndex : " + AuthenticatorIndex);
        return 0;
    }

    @Override
    public int getPinTryRemain(int AuthenticatorIndex) throws Exception {
        Logs.d(TAG, "getPinTryRemain : " + AuthenticatorIndex);
        return 0;
    }

    @Override
    public byte[] getPublicKey(int AuthenticatorIndex) throws Exception {
        Logs.d(TAG, "getPublicKey index : " + AuthenticatorIndex);
        // A zero-length array rather than null, so length checks work but there is no key
        // material.
        return new byte[0];
    }

    @Override
    public byte[] getKeyId(int AuthenticatorIndex) throws Exception {
        Logs.d(TAG, "getKeyId index : " + AuthenticatorIndex);
        return new byte[0];
    }

    @Override
    public byte[] authSign(int AuthenticatorIndex, byte[] signedData, byte[] pinNumber) throws Exception {
        Logs.d(TAG, "authSign index : " + AuthenticatorIndex);
        // Ignores the data and PIN and returns an empty signature; attesSign below behaves the
        // same way.
        return new byte[0];
    }

    @Override
    public byte[] attesSign(int AuthenticatorIndex, byte[] signedData, byte[] pinNumber) throws Exception {
        Logs.d(TAG, "attesSign index : " + AuthenticatorIndex);
        return new byte[0];
    }

    @Override
    public byte getAlgMode() {
        return 0;
    }

    @Override
    public void genAuthKeyPair(int AuthenticatorIndex, byte[] pinNumber) throws Exception {
        Logs.d(TAG, "genAuthKeyPair index : " + AuthenticatorIndex);
    }

    @Override
    public boolean isExistAuthKey(int AuthenticatorIndex) {
        return false;
    }

    @Override
    public boolean deleteAuthKey(int AuthenticatorIndex) throws Exception {
        Logs.d(TAG, "deleteAuthKey index : " + AuthenticatorIndex);
        // False for every index means no key was deleted; the PIN overload below answers the same.
        return false;
    }

    @Override
    public boolean deleteAuthKey(int AuthenticatorIndex, byte[] pinNumber) {
        Logs.d(TAG, "deleteAuthKey index : " + AuthenticatorIndex);
        return false;
    }

    @Override
    public boolean deleteAuthKeyAll() {
        return false;
    }

    @Override
    public void deleteAuthKeyPair(int AuthenticatorIndex) {
        Logs.d(TAG, "deleteAuthKeyPair index : " + AuthenticatorIndex);
    }

    @Override
    public void deleteAuthKeyPairAll() {
    }

    @Override
    public boolean changePin(int AuthenticatorIndex, byte[] oldPin, byte[] newPin) throws Exception {
        Logs.d(TAG, "changePin index : " + AuthenticatorIndex);
        return false;
    }

    @Override
    public boolean internalChangePin(int AuthenticatorIndex, byte[] oldPin, byte[] newPin) throws Exception {
        Logs.d(TAG, "internalChangePin index : " + AuthenticatorIndex);
        return false;
    }

    @Override
    public int getVersion(int AuthenticatorIndex) throws Exception {
        return 0;
    }

    @Override
    public void setVersion(int AuthenticatorIndex, int version) throws Exception {
    }

    @Override
    public boolean verifyPin(int AuthenticatorIndex, byte[] pin) throws Exception {
        Logs.d(TAG, "verifyPin index : " + AuthenticatorIndex);
        // Never accepts a PIN: every call returns false.
        return false;
    }

    @Override
    public void clear() {
        // The null check lets clear run twice, because the first call nulls the field below.
        if (sharedPreference != null) {
            sharedPreference.clear();
        }

        sharedPreference = null;
        context = null;
    }
}
