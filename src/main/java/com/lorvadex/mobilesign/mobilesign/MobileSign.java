package com.lorvadex.mobilesign.mobilesign;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorvadex.mobilesign.callbacks.MobileSignCallback;
import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.mobilesign.pki.PkiKeyManager;
import com.lorvadex.mobilesign.pki.PkiKeyPair;
import com.lorvadex.secure.util.ByteUtils;

import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The mobile signing module: per-serial RSA keys issued and used through PkiKeyManager, the
 * device key (serial "") read as its modulus, and a local AES key for data encryption. Each call
 * answers a bundle with "resultCode"/"resultMsg"; the callback forms deliver it on the main thread.
 */
public class MobileSign extends MobileSignBase {
    private static final String VERSION = "1.0.0";
    private static final String PREF_NAME = "mobilesign.pref";
    private static final String KEY_SERIALS = "pkiSerialNumbers";
    private static final String KEY_LOCAL = "localKey";
    private static final String DEVICE_SERIAL = "MOBILESIGN_DEVICE";

    private PkiKeyPair pkiKeyPair;

    private MobileSign() {}

    public static MobileSign getInstance() {
        if (mMobileSign == null) {
            mMobileSign = new MobileSign();
        }
        return mMobileSign;
    }

    public PkiKeyPair getPKIKeyPair() {
        return pkiKeyPair;
    }

    public void setPKIKeyPair(PkiKeyPair pkiKeyPair) {
        this.pkiKeyPair = pkiKeyPair;
    }

    private static Bundle result(MobileSignError error) {
        Bundle b = new Bundle();
        b.putString("resultCode", error.getCode());
        b.putString("resultMsg", error.getMsg());
        return b;
    }

    private static boolean ok(Bundle b) {
        return TextUtils.equals(SUCCESS_CODE, b.getString("resultCode"));
    }

    private interface Call {
        Bundle run();
    }

    /** Runs the call on a worker thread and hands its bundle to the callback on the main thread. */
    private void async(final Call call, final MobileSignCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bundle b = call.run();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onResult(b, ok(b));
                    }
                });
            }
        }).start();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private ArrayList<String> serials() {
        String saved = prefs().getString(KEY_SERIALS, "");
        ArrayList<String> list = new ArrayList<String>();
        if (!saved.isEmpty()) list.addAll(Arrays.asList(saved.split(",")));
        return list;
    }

    private void saveSerials(ArrayList<String> list) {
        prefs().edit().putString(KEY_SERIALS, TextUtils.join(",", list)).commit();
    }

    public void initialize(String license, String password, Context context, final MobileSignCallback callback) {
        final Bundle b;
        if (context == null || TextUtils.isEmpty(password)) {
            b = result(MobileSignError.COMMON_FAIL_INVALID_PARAMETER);
        } else if (mContext != null) {
            b = result(MobileSignError.COMMON_FAIL_ALREADY_INITIALIZE);
        } else {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            b = result(MobileSignError.COMMON_SUCCESS);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onResult(b, ok(b));
            }
        });
    }

    /** The modulus (hex) of the key of serialNumber, or of the device key for "". */
    public Bundle getPublicKey(String serialNumber) {
        if (mContext == null) return result(MobileSignError.COMMON_FAIL_NOT_INITIALIZE);
        if (serialNumber == null) return result(MobileSignError.COMMON_FAIL_INVALID_PARAMETER);
        PkiKeyManager manager = new PkiKeyManager(mContext);
        String serial = serialNumber.isEmpty() ? DEVICE_SERIAL : serialNumber;
        if (serialNumber.isEmpty() && !manager.containsKey(serial) && !"SUCCESS".equals(manager.generateKey(serial))) {
            return result(MobileSignError.COMMON_FAIL_SET_KEY_FAIL);
        }
        PublicKey key = manager.getPublicKey(serial);
        if (!(key instanceof RSAPublicKey)) return result(MobileSignError.GET_PUBLIC_KEY_FAIL_GENERAL);
        Bundle b = result(MobileSignError.COMMON_SUCCESS);
        b.putString("publicKey", ByteUtils.BytesToHexString(((RSAPublicKey) key).getModulus().toByteArray()));
        return b;
    }

    public void getPublicKey(final String serialNumber, MobileSignCallback callback) {
        async(new Call() { public Bundle run() { return getPublicKey(serialNumber); } }, callback);
    }

    /** Issues a key pair for serialNumber; authCode is the issue date (yyyyMMdd). */
    public Bundle issue(String serialNumber, String authCode) {
        if (mContext == null) return result(MobileSignError.COMMON_FAIL_NOT_INITIALIZE);
        if (TextUtils.isEmpty(serialNumber) || authCode == null || authCode.length() != 8) {
            return result(MobileSignError.COMMON_FAIL_INVALID_PARAMETER);
        }
        ArrayList<String> list = serials();
        if (list.contains(serialNumber)) return result(MobileSignError.ISSUE_PKI_FAIL_ALREADY_EXIST);
        if (!"SUCCESS".equals(new PkiKeyManager(mContext).generateKey(serialNumber))) {
            return result(MobileSignError.ISSUE_PKI_FAIL_GENERAL);
        }
        list.add(serialNumber);
        saveSerials(list);
        return result(MobileSignError.COMMON_SUCCESS);
    }

    /** SHA256withRSA signature (hex, "signature") of data under the key of serialNumber. */
    public Bundle signature(String serialNumber, byte[] data) {
        if (mContext == null) return result(MobileSignError.COMMON_FAIL_NOT_INITIALIZE);
        if (data == null || !serials().contains(serialNumber)) return result(MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA);
        return new PkiKeyManager(mContext).signSha256(serialNumber, data);
    }

    public Bundle dissue(String serialNumber) {
        if (mContext == null) return result(MobileSignError.COMMON_FAIL_NOT_INITIALIZE);
        ArrayList<String> list = serials();
        if (!list.remove(serialNumber)) return result(MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA);
        new PkiKeyManager(mContext).deleteKey(serialNumber);
        saveSerials(list);
        return result(MobileSignError.COMMON_SUCCESS);
    }

    public void dissue(final String serialNumber, MobileSignCallback callback) {
        async(new Call() { public Bundle run() { return dissue(serialNumber); } }, callback);
    }

    /** The issued serial numbers ("pkiSerialNumbers"); siteCode is not used by this module. */
    public Bundle getInfo(String siteCode) {
        if (mContext == null) return result(MobileSignError.COMMON_FAIL_NOT_INITIALIZE);
        ArrayList<String> list = serials();
        if (list.isEmpty()) return result(MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA);
        Bundle b = result(MobileSignError.COMMON_SUCCESS);
        b.putStringArrayList("pkiSerialNumbers", list);
        return b;
    }

    /** The issued serial numbers with each one's public key modulus ("publicKey_" + serial). */
    public Bundle getAllInfo(String serialNumber) {
        Bundle b = getInfo(null);
        if (!ok(b)) return b;
        for (String serial : b.getStringArrayList("pkiSerialNumbers")) {
            if (serialNumber != null && !serialNumber.equals(serial)) continue;
            b.putString("publicKey_" + serial, getPublicKey(serial).getString("publicKey"));
        }
        return b;
    }

    public void getAllInfo(final String serialNumber, MobileSignCallback callback) {
        async(new Call() { public Bundle run() { return getAllInfo(serialNumber); } }, callback);
    }

    private byte[] localKey(boolean renew) {
        String hex = prefs().getString(KEY_LOCAL, null);
        if (hex == null || renew) {
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            hex = ByteUtils.BytesToHexString(key);
            prefs().edit().putString(KEY_LOCAL, hex).commit();
        }
        return ByteUtils.HexStringToBytes(hex);
    }

    /** AES-256/CBC of data under the local key; "encData" is the hex of IV and cipher text. */
    public Bundle localEncrypt(byte[] data) {
        if (mContext == null) return result(MobileSignError.COMMON_FAIL_NOT_INITIALIZE);
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(localKey(false), "AES"), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(data);
            byte[] out = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            Bundle b = result(MobileSignError.COMMON_SUCCESS);
            b.putString("encData", ByteUtils.BytesToHexString(out));
            return b;
        } catch (Exception e) {
            return result(MobileSignError.DATA_ENCRYPTION_ENC_FAIL);
        }
    }

    public void localEncrypt(final byte[] data, MobileSignCallback callback) {
        async(new Call() { public Bundle run() { return localEncrypt(data); } }, callback);
    }

    /** Reverses localEncrypt; "decData" is the hex of the plain data. */
    public Bundle localDecrypt(byte[] data) {
        if (mContext == null) return result(MobileSignError.COMMON_FAIL_NOT_INITIALIZE);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(localKey(false), "AES"), new IvParameterSpec(data, 0, 16));
            Bundle b = result(MobileSignError.COMMON_SUCCESS);
            b.putString("decData", ByteUtils.BytesToHexString(cipher.doFinal(data, 16, data.length - 16)));
            return b;
        } catch (Exception e) {
            return result(MobileSignError.DATA_ENCRYPTION_DEC_FAIL);
        }
    }

    public void localDecrypt(final byte[] data, MobileSignCallback callback) {
        async(new Call() { public Bundle run() { return localDecrypt(data); } }, callback);
    }

    /** Replaces the local key; data encrypted before can no longer be decrypted. */
    public Bundle localKeyReinit() {
        if (mContext == null) return result(MobileSignError.COMMON_FAIL_NOT_INITIALIZE);
        localKey(true);
        return result(MobileSignError.COMMON_SUCCESS);
    }

    public void localKeyReinit(MobileSignCallback callback) {
        async(new Call() { public Bundle run() { return localKeyReinit(); } }, callback);
    }

    public Bundle getVersion() {
        Bundle b = result(MobileSignError.COMMON_SUCCESS);
        b.putString("version", VERSION);
        return b;
    }
}
