// Stand-in for the government PKI (GPKI) API library: opens password-encrypted (PKCS#5/PKCS#8) private keys, through the toolkit's own PKCS#8 decoder.
package com.gpki.gpkiapi.pkcs;

import com.gpki.gpkiapi.crypto.PrivateKey;
import com.gpki.gpkiapi.exception.GpkiApiException;

import zenvetia.core.crypto.pkcs.PKCS8EncryptedPrivateKey;

public class Pkcs5 {

    public PrivateKey decrypt(byte[] encrypted, String password) throws GpkiApiException {
        try {
            PKCS8EncryptedPrivateKey key = new PKCS8EncryptedPrivateKey(encrypted);
            key.decrypt(password);
            return new PrivateKey(key.getPrivateKey());
        } catch (Exception e) {
            throw new GpkiApiException("private key decryption failed", e);
        }
    }
}
