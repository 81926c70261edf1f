/*
 * Defines a per-index persistent store for the state and key material a backend keeps. This
 * includes authenticator versions, registration flags, memory and USIM state flags, PINs, app IDs,
 * key pairs and key IDs, private and public keys, signatures, and registration and sign counters.
 * Counters are keyed by a mode value rather than an authenticator index.
 */
package com.priralio.fido.element;

import java.security.PrivateKey;

public interface IMemorySharedPref {
    void setAuthenticatorVersion(int index, int mode);
    int getAuthenticatorVersion(int index);

    boolean getRegisterState(int position);
    void setRegisterState(int index, boolean registered);

    boolean getMemoryState();
    void enableMemoryState();

    boolean getUSIMState();
    void setUSIMState(boolean b);
    boolean isUsedSharedPref();

    byte[] getPIN(int index);
    void setPIN(int index, byte[] userPin);

    byte[] getSignature(int index, byte[] data);

    void setAppID(int index, String facetID);
    String getAppID(int index);

    void genAuthKeyPair(int index);
    void deleteAuthKey(int index);
    byte[] getKeyId(int index);

    void deleteAuthKeyPair(int index);

    void setKeyId(int index, byte[] keyID);
    PrivateKey getPrivateKey(int index);
    byte[] getPublicKey(int index);

    int getRegCount(int mode);
    void setRegCount(int mode, int count);

    int getSignCount(int mode);

    void clear();
    void increaseRegCount(int mode);

    void increaseSignCount(int mode);
}
