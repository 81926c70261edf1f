package com.priralio.smartotp.util;

import android.content.Context;

import com.priralio.smartotp.framework.data.DataCipherUtil;

import java.util.function.Consumer;

/**
 * 이전 저장소(DataManagerV1) 값 암복호화: DataCipherUtil 의 AEAD 키(Android Keystore 로 보호)를 쓴다.
 */
public class CipherUtils {
    private static final String PREPARE_CHECK = "prepare";

    private final DataCipherUtil cipher;

    public CipherUtils(Context context) {
        cipher = new DataCipherUtil(context);
    }

    /** Reports true when the key is usable: a value encrypts and decrypts back to itself. */
    public void prepare(Consumer<Boolean> callback) {
        callback.accept(PREPARE_CHECK.equals(Decrypt(Encrypt(PREPARE_CHECK))));
    }

    public String Encrypt(String plain) {
        return cipher.encrypt(plain, null);
    }

    public String Decrypt(String encrypted) {
        return cipher.decrypt(encrypted, null);
    }
}
