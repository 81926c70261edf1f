/*
 * Keeps an AES key in the Android KeyStore under an alias from AliasStore, hands out AES/CBC
 * ciphers built on it, and holds a PIN string. All state is static, and the constructor stores the
 * Context that every key and file method needs, so an instance must be created before those static
 * calls. An encrypt cipher writes a fresh random IV to a file under the app data directory, and a
 * decrypt cipher reads that file back. Decryption therefore only matches the IV of the latest
 * encrypt call. regenerateKey replaces the key with one that requires user authentication.
 */
package com.lorvadex.mobilesign.keystore;

import android.annotation.TargetApi;
import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.lorvadex.mobilesign.carddata.AliasStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

@TargetApi(23)
public class PinCipherManager {
    private static final String TAG = "a";

    static final String IV_FILE_NAME = "FILE_NAME_IV";
    static final String CIPHER_FILE_NAME = "FILE_NAME_CIPHER";

    /**
     * Shared by all instances; the Context of the most recently constructed instance is the one
     * used.
     */
    private static Context context;
    private static Cipher cipher;
    /**
     * Only stored and returned by setPin and getPin; the cipher code never reads it.
     */
    private static String pin;

    public PinCipherManager(Context context) {
        PinCipherManager.context = context;
    }

    /**
     * Returns null when creation fails, for example when no IV file has been saved yet.
     */
    public static Cipher getDecryptCipher() {
        return createCipher(false);
    }

    public static void setPin(String pinStr) {
        pin = pinStr;
    }

    /**
     * Only acts when isBio is true; with false the existing key is left untouched.
     */
    public static void resetKey(boolean isBio){
        regenerateKey(isBio);
    }

    public static Cipher getEncryptCipher() {
        return createCipher(true);
    }

    /**
     * Writes the IV to encryptedPin/FILE_NAME_IV under the app data directory, replacing any
     * earlier IV.
     */
    private static void saveIv(byte[] iv) {
        // mkdir creates only this last directory level, and a write failure is thrown unchecked.
        String dir = context.getApplicationInfo().dataDir + "/encryptedPin/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }

        String path = dir + IV_FILE_NAME;
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(iv);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @TargetApi(23)
    private static Cipher createCipher(boolean encrypt) {
        try {
            // Android KeyStore 에서 AES 키를 가져옵니다.
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            AliasStore aliasStore = new AliasStore(context);

            // If no entry exists for the alias, getKey gives null, init then throws and the method
            // returns null.
            SecretKey secret = (SecretKey) keyStore.getKey(aliasStore.getAliasName(""), null);
            // Assigned to the shared static field, which each call overwrites.
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            if (encrypt) {
                byte[] ivBytes = new byte[16];
                // A new random IV is used for every encryption; it has to be saved because the
                // decrypt path cannot derive it.
                new SecureRandom().nextBytes(ivBytes);
                IvParameterSpec iv = new IvParameterSpec(ivBytes);
                // iv 는 반드시 16 바이트입니다.

                // Android KeyStore 에서 가져온 키를 사용하여 암호화를 위해 cipher 를 초기화 합니다.
                cipher.init(Cipher.ENCRYPT_MODE, secret, iv);
                // Saved only after init succeeds, so a failed init leaves the previous IV file in
                // place.
                saveIv(ivBytes);
            } else {
                // A missing IV file yields null here, the IvParameterSpec constructor then fails,
                // and the catch below returns null.
                byte[] ivBytes = loadIv();
                IvParameterSpec iv = new IvParameterSpec(ivBytes);

                // Android KeyStore 에서 가져온 키를 사용하여 복호화를 위해 cipher 를 초기화 합니다.
                cipher.init(Cipher.DECRYPT_MODE, secret, iv);
            }
            return cipher;

        } catch (Exception e) {
            // Every exception collapses to null, so callers cannot tell which step failed.
            return null;
        }
    }

    public static String getPin() {
        return pin;
    }

    /**
     * With initial true it reports ready without checking the KeyStore; otherwise it checks that
     * the alias exists.
     */
    public static boolean isKeyReady(boolean initial)  {
        if (initial){
            return true;
        }else {
            return hasKey();
        }

    }

    private static void regenerateKey(boolean initial){


        if (!initial){
            return;
        }
        AliasStore aliasStore = new AliasStore(context);
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // The old key is removed before a new one is generated under the same alias.
            keyStore.deleteEntry(aliasStore.getAliasName(""));

            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // The key is usable only after user authentication, and
            // setRandomizedEncryptionRequired(false) lets createCipher supply its own IV when
            // encrypting.
            KeyGenParameterSpec parambuilder = new KeyGenParameterSpec.Builder(
                    aliasStore.getAliasName(""),
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setRandomizedEncryptionRequired(false)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build();

            keyGenerator.init(parambuilder);
            // Only the side effect of storing the key matters; the returned value is dropped.
            keyGenerator.generateKey().getEncoded();

        } catch (KeyStoreException e) {
            // After a keystore error, a new alias name is taken from AliasStore and a key is
            // generated under it.
            aliasStore.renewAliasName("");
            // Failures in this second attempt are swallowed, so the method can return with no key
            // stored.
            try {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                KeyGenParameterSpec parambuilder = new KeyGenParameterSpec.Builder(
                        aliasStore.getAliasName(""),
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true) // default false
                        .setRandomizedEncryptionRequired(false)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build();

                keyGenerator.init(parambuilder);
                keyGenerator.generateKey();

            } catch (Exception ee) {
            }
        } catch (Exception e) {
        }

    }

    /**
     * Reports the outcome as a status string instead of throwing: SUCCESS, FAIL_KEYSTORE_EXCEPTION
     * or FAIL_EXCEPTION.
     */
    public static String deleteKey() {
        try{
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            AliasStore aliasStore = new AliasStore(context);
            keyStore.deleteEntry(aliasStore.getAliasName(""));
        } catch (KeyStoreException e){
            return "FAIL_KEYSTORE_EXCEPTION";
        } catch (Exception e) {
            return "FAIL_EXCEPTION";
        }
        return "SUCCESS";
    }

    /**
     * Any exception from the KeyStore or AliasStore counts as no key.
     */
    private static boolean hasKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            AliasStore aliasStore = new AliasStore(context);
            if (keyStore.containsAlias(aliasStore.getAliasName(""))){
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 기존에 저장해둔 IV 값을 가져온다.
     *
     * @return IV 파일이 없을 경우 null 을 반환한다.
     */
    private static byte[] loadIv() {
        // The same path that saveIv writes to.
        String path = context.getApplicationInfo().dataDir + "/encryptedPin/" + IV_FILE_NAME;
        File ivFile = new File(path);
        if (!ivFile.exists()) {
            return null;
        }

        byte[] iv = null;
        try {
            // The IV length is taken from the file size, and a read error yields null.
            iv = new byte[(int) ivFile.length()];
            try (FileInputStream fis = new FileInputStream(path)) {
                fis.read(iv);
            }
        } catch (Exception e) {
            iv = null;
        }

        return iv;
    }
}
