/*
 * Holds one encrypted keypad result, its plaintext length and its key, and decrypts it on request
 * with a SEED TransKeyCipher. clear resets all three fields for reuse. getPlainData returns the
 * text, a failure message if decryption reports false, or null if the cipher throws.
 */
package com.priralio.smartotp.ui.AuthFragment.PinObject;

import com.quarira.transkey.TransKeyCipher;

import java.util.Arrays;

public class TransKeyCtrlData {
    public String encryptedData = "";
    public int dataLength;
    public byte[] secureKey;

    public TransKeyCtrlData() {
    }

    public void clear() {
        encryptedData = "";
        secureKey = null;
        dataLength = 0;
    }
    public StringBuffer getPlainData() {
        StringBuffer plainData = null;
        try {
            TransKeyCipher tkApi = new TransKeyCipher("SEED");
            tkApi.setSecureKey(secureKey);
            byte[] plainBytes = new byte[dataLength];
            boolean bResult = tkApi.getDecryptCipherDataEx(encryptedData, plainBytes);
            if (bResult == true) {
                plainData = new StringBuffer(new String(plainBytes));
                // The String constructor has already copied the bytes, so this overwrite leaves
                // plainData intact.
                Arrays.fill(plainBytes, (byte) 0x01); // Arrays 를 (byte) 0x01 로 초기화
            } else {
                plainData = new StringBuffer("plainData decode fail...");
            }
        }catch (Exception e) {

        }

        return plainData;
    }
}
