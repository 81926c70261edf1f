/*
 * Supplies a Cipher for a requested mode, stores and loads PIN bytes, and releases held state.
 */
package com.priralio.fido.authenticator.fingerprint;

import javax.crypto.Cipher;

public interface IFingerprintAuthKeyStore {
    Cipher getCipher(int mode) throws Exception;
    byte[] readPin();
    void writePin(byte[] data);
    void clear();
}
