package com.obvatra.IFTCrypto;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Engine core for local certificate files: decrypts a password-protected file.
 */
public class InfoTecCore {
    private final Context mContext;

    public InfoTecCore(Context context) {
        this.mContext = context;
    }

    /** The decrypted content of fileName (a PKCS#8 encrypted file) as text, or "" when the password does not open it. */
    public String decryptEx(String fileName, String password) {
        byte[] plain = decryptKey(new File(fileName), password);
        return plain == null ? "" : new String(plain, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** PKCS#8 EncryptedPrivateKeyInfo decryption with a password-based cipher; null on failure. */
    static byte[] decryptKey(File file, String password) {
        try {
            EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(Files.readAllBytes(file.toPath()));
            Cipher cipher = Cipher.getInstance(info.getAlgName());
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(info.getAlgName()).generateSecret(new PBEKeySpec(password.toCharArray())), info.getAlgParameters());
            return cipher.doFinal(info.getEncryptedData());
        } catch (Exception e) {
            return null;
        }
    }
}
