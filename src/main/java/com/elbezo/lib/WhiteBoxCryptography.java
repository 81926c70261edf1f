/*
 * Wraps a white-box signing and local-encryption engine in one process-wide object, with pairs of
 * asynchronous (callback) and synchronous (Bundle-returning) calls for setup, identity issue and
 * disposal, signing, local encrypt and decrypt, and key reinit. Callers should run initialize
 * first; each later operation passes its own Bundle through, adding to it only in initialize, and
 * reads resultCode, resultMsg and fields such as publicKey, signature, encData and decData from
 * it. Fetching a public key stores its modulus both in this instance and in the Shared store.
 * verify chains getPublicKey, signature and the static RSA helpers to check a signature on the
 * device.
 */
package com.elbezo.lib;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvadex.mobilesign.callbacks.MobileSignCallback;
import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.mobilesign.mobilesign.MobileSign;
import com.elbezo.lib.wbc.ByteUtils;
import com.elbezo.lib.wbc.PrefUtil;
import com.elbezo.lib.wbc.Shared;
import com.orhanobut.logger.Logger;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * One shared instance, built by getInstance or getInstanceNonSync, owns the engine handle, the
 * Shared store and the Context that the instance methods use.
 */
public class WhiteBoxCryptography {

    // Bundle key for the initialization state passed to the callback
     private final String initStateKey = "MDLS_WBC_INIT_STATE";

    // Singleton
    private static WhiteBoxCryptography instance = null;

    // WBC Shared Class
    private Shared shared = null;

    // WBC Handler
    private MobileSign mobileSign;

    // WBC License Key
    public static final String WBC_LICENSE_KEY = "YOUR_WBC_LICENSE_KEY";

    /**
     * Hex modulus from the latest successful public-key fetch in issue or getPublicKey; it is kept
     * in step with shared.setModulus.
     */
    private String publicKeyModulus;

    private String defaultSerialNumber = "612110000000001";
    private String serialPrefix = "612110";
    
    /**
     * Comes from whichever getInstance call built the instance, and is used later to reach
     * PrefUtil when an identity is disposed.
     */
    private Context context = null;

    /**
     * Receives the engine's result Bundle; localEncrypt, localDecrypt and localKeyReinit pass null
     * instead when they fail before any engine result exists, so implementations must check for
     * null.
     */
    public interface MobileSignCallBack {

        void onResult(Bundle result);

    }

    /**
     * Private, so the only way in is the two factory methods; both dependencies are fetched once
     * and reused by every call.
     */
    private WhiteBoxCryptography(Context context) {
        this.context = context;

        // WBC Shared Initialize
        shared = Shared.getInstance(context);

        // WBC Handler Initialize
        mobileSign = MobileSign.getInstance();
    }

    /**
     * Masks each byte to 0..255 and prints it as two uppercase hex digits, so a byte of -1 becomes
     * "FF" and an empty array gives "".
     */
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            result.append(String.format("%02X", b & 0xFF));
        }
        return result.toString();
    }

    /**
     * Null gives an empty array and surrounding whitespace is trimmed; an odd length throws, and
     * each pair is parsed in base 16, so "0a" gives the byte 10.
     */
    private static byte[] parseHexString(String hex) throws IllegalArgumentException {
        if (hex == null)
            return new byte[0];

        hex = hex.trim();
        int len = hex.length();
        if (len % 2 != 0)
            throw new IllegalArgumentException("Invalid hex string length.");

        byte[] b = new byte[len / 2];
        for (int i = 0; i < len; i += 2)
            b[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
        return b;
    }

    /**
     * Double-checked locking means only the first caller's Context is kept; later calls ignore
     * their argument and return the same object.
     */
    public static WhiteBoxCryptography getInstance(Context context) {
        if (instance == null) {
            synchronized (WhiteBoxCryptography.class) {
                if (instance == null) {
                    instance = new WhiteBoxCryptography(context);
                }
            }
        }

        return instance;
    }

    /**
     * Same lazy creation with no lock, so two threads racing on the first call can each build
     * their own instance.
     */
    public static WhiteBoxCryptography getInstanceNonSync(Context context) {
        if (instance == null) {
            instance = new WhiteBoxCryptography(context);
        }
        return instance;
    }

    /**
     * Reads the modulus bytes as a positive big-endian number (signum 1) and pairs it with the
     * standard exponent F4 (65537); any failure is logged and the method returns null.
     */
    public static final PublicKey getPublicKeyFromModulus(byte[] modulus)
    {
        PublicKey result = null;
        try
        {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(new BigInteger(1, modulus), RSAKeyGenParameterSpec.F4);
            result = keyFactory.generatePublic(publicKeySpec);
        }
        catch(Exception ex)
        {
            Logger.e("getPublicKeyFromModulus failed with Exception:" + ex.getMessage());
        }

        return result;
    }

    /**
     * Each pair of characters becomes one byte, high digit shifted left four, so "A1" gives
     * 10*16+1 = 161, stored as -95; the length must be even, because with an odd length the last
     * charAt(i+1) runs past the end and throws.
     */
    public static byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i+1), 16));
        }

        return data;
    }

    /**
     * Adding 0x100 before printing forces a three-digit hex number whose leading 1 is dropped, so
     * 0x0F gives "10f" and then "0f", making a 64-character lowercase hex digest; the text is
     * encoded with the platform default charset, and null is returned if SHA-256 is unavailable.
     */
    public static String sha256(String base)
    {
        String retVal = null;

        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(base.getBytes());
            byte[] hash = digest.digest();
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < hash.length; i++)
                hexString.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
            retVal = hexString.toString();
        }
        catch (NoSuchAlgorithmException nsae)
        {
            Logger.e(nsae.getMessage());
        }

        return retVal;
    }

    /**
     * Same digest as sha256 but as the raw 32 bytes, and null if the algorithm is missing.
     */
    public static byte[] sha256_byte(String base)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(base.getBytes());

            return digest.digest();
        }
        catch (NoSuchAlgorithmException ex)
        {
            Logger.e(ex.getMessage());
        }

        return null;
    }

    /**
     * Checks an RSA PKCS#1 v1.5 signature over the SHA-256 of plainData; any exception thrown
     * during setup or checking is swallowed and the result is false.
     */
    public static boolean verifySignature(PublicKey publicKey, byte[] plainData, byte[] signature)
    {
        boolean retVal = false;
        try
        {
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initVerify(publicKey);
            sig.update(plainData);
            retVal = sig.verify(signature);
        }
        catch(Exception ex)
        {

        }

        return retVal;
    }

    public void initialize(String password, MobileSignCallBack mobileSignCallBack) {
        // WBC Initialize
        MobileSignCallback initCallback = new MobileSignCallback()
        {
            @Override
            public void onResult(Bundle resultBundle, Boolean isSuccess)
            {
                // A result code of E018 is treated as initialised even when the engine reports
                // failure, so the flag added to the Bundle can be true while isSuccess is false.
                Boolean initSuccess = isSuccess;

                // E018 결과도 초기화된 상태로 반영
                String errorCode = resultBundle.getString("resultCode");
                if( TextUtils.equals(errorCode, "E018") ){
                    initSuccess = true;
                }

                // The flag travels in the engine's own Bundle under initStateKey, so callers read
                // success from there and not from resultCode.
                resultBundle.putBoolean(initStateKey, initSuccess);
                mobileSignCallBack.onResult(resultBundle);
            }
        };

        // Uses the fixed license key together with the caller's password and the stored Context.
        mobileSign.initialize(WBC_LICENSE_KEY, password, context, initCallback);
    }

    public void issue(String id, MobileSignCallBack mobileSignCallBack)
    {
        /**
         * 디바이스의 공개키를 가져온다. 디바이스 번호로 empty string`""`을 넘긴다.
         */
        mobileSign.getPublicKey("", new MobileSignCallback() {
            @Override
            public void onResult(Bundle resultBundle, Boolean isSuccess) {
                /**
                 * 전자신원 발급 (issue)
                 *
                 * 공개키를 성공적으로 가져온 경우에만 진행한다.
                 */
                String resultCode = resultBundle.getString("resultCode");
                String resultMsg = resultBundle.getString("resultMsg");

                // The engine's issue call is made only after the device key arrives, and it runs
                // synchronously inside this callback.
                if( isSuccess ){
                    // Saved before issuing so the modulus stays stored even if the issue step then
                    // fails.
                    publicKeyModulus = resultBundle.getString("publicKey");
                    shared.setModulus(publicKeyModulus);

                    Logger.json(resultBundle.toString());
                    Date now = new Date();
                    // The auth code is the current date as eight digits (year, month, day) in the
                    // device's default time zone.
                    String authCode = new SimpleDateFormat("yyyyMMdd").format(now);
                    // Replaces resultBundle, so on success the caller gets the issue result, and
                    // on a key failure the getPublicKey result.
                    resultBundle = mobileSign.issue(id, authCode);
                    String issueResultCode = resultBundle.getString("resultCode");
                    String issueResultMsg = resultBundle.getString("resultMsg");

                    if (TextUtils.equals(issueResultCode, MobileSignError.COMMON_SUCCESS.getCode())) {
                        Logger.d("issue success");
                    } else {
                        Logger.d("issue fail" + "\n(" + issueResultCode + " : " + issueResultMsg + ")");
                    }
                }else{
                    Logger.d("getPublicKey fail" +  "\n(" + resultCode + " : " + resultMsg + " )");
                }

                mobileSignCallBack.onResult(resultBundle);
            }
        });
    }

    public void getAllInfo(String serialNumber, MobileSignCallBack mobileSignCallBack)
    {
        // Passes the engine Bundle through unchanged; resultCode and resultMsg are read but not
        // used for any branch.
        mobileSign.getAllInfo(serialNumber, new MobileSignCallback() {
            @Override
            public void onResult(Bundle resultBundle, Boolean isSuccess) {
                String resultCode = resultBundle.getString("resultCode");
                String resultMsg = resultBundle.getString("resultMsg");

                mobileSignCallBack.onResult(resultBundle);
            }
        });
    }

    public void localEncrypt(byte[] data, MobileSignCallBack mobileSignCallBack) {
        try {
            // Only an exception thrown while starting the call reaches the catch below; results
            // that arrive later always come through this callback.
            mobileSign.localEncrypt(data, new MobileSignCallback() {
                @Override
                public void onResult(Bundle resultBundle, Boolean isSuccess) {
                    String resultCode = resultBundle.getString("resultCode");
                    String resultMsg = resultBundle.getString("resultMsg");

                    // encData holds the ciphertext as a hex string and appears only in the log.
                    String encryptedDataHexString = resultBundle.getString("encData");

                    if (isSuccess) {
                        Logger.d("testEncrytAsync success" + "\n(" + resultCode + ")" + "\nencryptedDataHexString : " + "\n" + encryptedDataHexString);
                    } else {
                        Logger.d("testEncrytAsync fail" + "\n(resultCode:" + resultCode + " : " + resultMsg + ")");
                    }
                    mobileSignCallBack.onResult(resultBundle);
                }
            });
        } catch (Exception e) {
            mobileSignCallBack.onResult(null);
            Logger.e("testEncrytAsync failed with Exception:" + e.getMessage());
        }
    }

    public void localDecrypt(String data, MobileSignCallBack mobileSignCallBack) {
        try {
            String result = "";
            // A null input never reaches the engine; the callback gets null right away and a
            // no-data message is logged.
            if (data != null) {
                // The input must be a hex string such as the encData from localEncrypt; it is
                // turned into bytes before decrypting, and an exception from that conversion lands
                // in the catch and gives null.
                mobileSign.localDecrypt(ByteUtils.HexStringToBytes(data), new MobileSignCallback() {
                    @Override
                    public void onResult(Bundle resultBundle, Boolean isSuccess) {
                        String resultCode = resultBundle.getString("resultCode");
                        String resultMsg = resultBundle.getString("resultMsg");

                        String decryptedDataHexString = resultBundle.getString("decData");

                        if (isSuccess) {

                            Logger.d("testDecrytAsync success" + "\n(" + resultCode + ")");
                        } else {
                            Logger.d("testDecrytAsync fail" + "\n(resultCode:" + resultCode + " : " + resultMsg + ")");
                        }

                        mobileSignCallBack.onResult(resultBundle);
                    }
                });
            } else {
                result = "복호화할 데이터가 없습니다.";
                mobileSignCallBack.onResult(null);
            }

            Logger.d(result);
        } catch (Exception e) {
            Logger.e("testDecrytAsync failed with Exception:" + e.getMessage());
            mobileSignCallBack.onResult(null);
        }
    }

    public void localKeyReinit(MobileSignCallBack mobileSignCallBack)
    {
        try
        {
            // Results are reported only through the callback, which forwards the Bundle whether or
            // not it succeeds.
            mobileSign.localKeyReinit(new MobileSignCallback() {
                @Override
                public void onResult(Bundle resultBundle, Boolean isSuccess) {
                    String resultCode = resultBundle.getString("resultCode");
                    String resultMsg = resultBundle.getString("resultMsg");

                    if (isSuccess) {
                        Logger.d("testReinitEncKeyAsync success" + "\n(" + resultCode + ")");
                    } else {
                        Logger.d("testReinitEncKeyAsync fail" + "\n(resultCode:" + resultCode + " : " + resultMsg + ")");
                    }

                    mobileSignCallBack.onResult(resultBundle);
                }
            });
        }
        catch(Exception e) {
            Logger.d("testReinitEncKeySync failed with Exception:" + e.getMessage());
            mobileSignCallBack.onResult(null);
        }
    }

    public void dissue(String serialNumber, MobileSignCallBack mobileSignCallBack)
    {
        /**
         * 전자신원 폐기(dissue)
         *
         * 폐기에 성공하면 저장된 인증 방식과 패턴 설정을 지운다.
         */
        mobileSign.dissue(serialNumber, new MobileSignCallback() {
            @Override
            public void onResult(Bundle resultBundle, Boolean isSuccess) {
                String resultCode = resultBundle.getString("resultCode");
                String resultMsg = resultBundle.getString("resultMsg");

                // The three stored settings are removed only after a successful disposal, so a
                // failed one leaves the saved auth type and pattern state in place.
                if (isSuccess) {
                    PrefUtil.getInstance(context).removePreference("auth_type");
                    PrefUtil.getInstance(context).removePreference("strPattern");
                    PrefUtil.getInstance(context).removePreference("pattern_error_count");

                    Logger.d("dissue success");
                } else {
                    Logger.d("dissue fail");
                }
                mobileSignCallBack.onResult(resultBundle);
            }
        });
    }

    /**
     * Returns true only if the identity's public key is found, the engine signs the fixed text
     * "com.aton" and that signature checks out against the key under SHA256withRSA; each missing
     * piece gives false.
     */
    public boolean verify(String serialNumber)
    {
        // Also refreshes publicKeyModulus and the Shared copy on success.
        Bundle bundle = getPublicKey(serialNumber);

        if( bundle == null ) return false;

        String moduleData = bundle.getString("publicKey");

        // 서명
        Bundle signatureBundle = signature(serialNumber, "com.aton");
        String sign = signatureBundle == null ? null : signatureBundle.getString("signature");

        byte[] moduleDataByteArray;
        PublicKey publicKey;
        boolean verifySuccess = false;

        if( TextUtils.isEmpty(moduleData))
        {
            Logger.d("Publikey 없음");
            Logger.d("Publikey 없음");
            return false;
        }

        if( TextUtils.isEmpty(sign))
        {
            Logger.d("Sign 없음");
            return false;
        }

        // Both the modulus and the signature come back as hex and are turned into bytes here; a
        // bad modulus makes getPublicKeyFromModulus return null, and verifySignature then gives
        // false.
        moduleDataByteArray = hexStringToByteArray(moduleData);
        publicKey = getPublicKeyFromModulus(moduleDataByteArray);

        // Must be the same text that was passed to signature above, or the check cannot succeed.
        byte[] plainDataByteArray = "com.aton".getBytes();
        byte[] signDataByteArray = hexStringToByteArray(sign);
        verifySuccess = verifySignature(publicKey, plainDataByteArray, signDataByteArray);

        Logger.d("Verify [" + verifySuccess + "]\nmoduleData : " + moduleData + "\nsign       : " + sign + "\npublicKey  : " + publicKey + "\nmoduleDataByteArray: " + byteArrayToHexString(moduleDataByteArray) + "\n[서명원문]plainDataByteArray : " + new String(plainDataByteArray) + "\n[서   명]signDataByteArray  : " + new String(signDataByteArray));

        return verifySuccess;
    }

    /**
     * Returns the Bundle only when resultCode matches the common success code, storing the modulus
     * on the way, and null otherwise, so callers must check for null.
     */
    public Bundle getPublicKey(String serialNumber)
    {
        /**
         * 지정한 일련번호의 공개키를 가져와 모듈러스를 저장한다. 실패하면 null을 반환한다.
         */
        Bundle bundle = mobileSign.getPublicKey(serialNumber);

        String resultCode = bundle.getString("resultCode");
        String resultMsg = bundle.getString("resultMsg");

        if( TextUtils.equals(resultCode, MobileSignError.COMMON_SUCCESS.getCode())){
            publicKeyModulus = bundle.getString("publicKey");
            shared.setModulus(publicKeyModulus);
        }else{
            return null;
        }

        return bundle;
    }

    /**
     * The engine signs the raw bytes of data in the platform default charset; the Bundle is
     * returned whatever its resultCode, so callers must check it, and null comes back only when an
     * exception is thrown.
     */
    public Bundle signature(String serialNumber, String data)
    {
        try
        {
            byte[] rawData = null;

            rawData = data.getBytes();

            byte[] digestBytes = hexStringToByteArray(sha256(data));
            byte[] digestBytes2 = sha256_byte(data);

            Bundle result = mobileSign.signature(serialNumber, rawData);
            String resultCode = result.getString("resultCode");
            String resultMsg = result.getString("resultMsg");
            String signResult = result.getString("signature");

            String logMessage = "";
            if( TextUtils.equals(resultCode, MobileSignError.COMMON_SUCCESS.getCode())){
                logMessage = "testSignatureSync success" + "\n(" + resultCode + ")" + "\nsignature : " + "\n" + signResult;
            }else{
                logMessage = "testEncrytSync fail" + "\n(resultCode:" + resultCode + " : " + resultMsg + ")";
                Logger.d("testSignatureSync fail");
            }
            Logger.d(logMessage);

            return result;
        }
        catch(Exception e)
        {
            Logger.d("testSignatureSync failed with Exception:" + e.getMessage());
        }

        return null;
    }


    /**
     * 원문 데이터를 로컬 키로 암호화한다.
     *
     * @param data : 암호화하고자 하는 원문 데이터
     */
    public Bundle localEncrypt(byte[] data)
    {
        // Stays null if the engine throws, so null means an exception and not a failure code.
        Bundle result = null;
        try
        {
            result = mobileSign.localEncrypt(data);
            String resultCode = result.getString("resultCode");
            String resultMsg = result.getString("resultMsg");
            String encryptedDataHexString = result.getString("encData");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return result;
    }

    /**
     * 암호화된 데이터를 로컬 키로 복호화한다.
     *
     * @param data : 복호화하고자 하는 HEX 문자열 (localEncrypt 로 암호화된 데이터)
     */
    public Bundle localDecrypt(String data) {
        // Stays null for null input, because the engine is never called in that case.
        Bundle result = null;
        try {
            String msg = "";
            if (data != null) {
                result = mobileSign.localDecrypt(ByteUtils.HexStringToBytes(data));
                String resultCode = result.getString("resultCode");
                String resultMsg = result.getString("resultMsg");

                String decryptedDataHexString = result.getString("decData");
                // decData is turned from hex back into text here only to build the log message; if
                // this throws, the catch returns null and the engine's Bundle is lost.
                String decryptedData = new String(ByteUtils.HexStringToBytes(decryptedDataHexString));
                if (TextUtils.equals(resultCode, MobileSignError.COMMON_SUCCESS.getCode())) {
                    msg = "(성공) 면허증 정보 조회" + "\n(" + resultCode + ")" + "\nDecryptedData(HEX) To String" + "\n" + decryptedDataHexString + "\n원문 데이터" + "\n" + decryptedData;
                } else {
                    msg = "(실패) 면허증 정보 조회" + "\n(" + resultCode + " : " + resultMsg + ")";
                }
            }
        } catch (Exception e) {
            Logger.e("testDecrytSync failed with Exception:" + e.getMessage());
            return null;
        }

        return result;
    }

    public Bundle getInfo()
    {
        // Null asks the engine for information without naming a serial number.
        Bundle bundle = mobileSign.getInfo(null);

        String resultCode = bundle.getString("resultCode");
        String resultMsg = bundle.getString("resultMsg");
        Logger.d(bundle.toString());

        // Only a success code returns the Bundle; any other code returns null.
        if (TextUtils.equals(resultCode, MobileSignError.COMMON_SUCCESS.getCode())) {
            ArrayList<String> serialNumbers = bundle.getStringArrayList("pkiSerialNumbers");
            String result = "";

            for(int i = 0; i < serialNumbers.size(); i++ )
            {
                result = result + serialNumbers.get(i) + "\n";
            }

            return bundle;
        }
        else
        {
            return null;
        }
    }

    /**
     * Null means the lookup failed or the Bundle had no pkiSerialNumbers list; otherwise the list
     * taken from the Bundle is returned as is.
     */
    public ArrayList<String> getSerialNumbers()
    {
        Bundle bundle = getInfo();

        if( bundle == null )
        {
            return null;
        }

        ArrayList<String> serialNumbers = bundle.getStringArrayList("pkiSerialNumbers");

        if( serialNumbers == null ) return null;

        Iterator<String> it = serialNumbers.iterator();
        String result = "";

        while(it.hasNext())
        {
            result = result + it.next() + "\n";
        }

        return serialNumbers;
    }

    /**
     * Unlike getInfo, the Bundle is returned for every result code.
     */
    public Bundle getAllInfo() {

        Bundle bundle = mobileSign.getAllInfo(null);

        String resultCode = bundle.getString("resultCode");
        String resultMsg = bundle.getString("resultMsg");

        if (TextUtils.equals(resultCode, MobileSignError.COMMON_SUCCESS.getCode())) {
        } else {
        }

        return bundle;
    }

    /**
     * Synchronous form of issue: the device key is fetched with an empty number, its modulus
     * stored, and the engine's issue then run with the current date as the auth code; if the key
     * fetch fails, that Bundle is returned and issue never runs.
     */
    public Bundle issue(String serialNumber)
    {
        Bundle bundle = mobileSign.getPublicKey("");

        String resultCode = bundle.getString("resultCode");
        String resultMsg = bundle.getString("resultMsg");

        if( TextUtils.equals(resultCode, MobileSignError.COMMON_SUCCESS.getCode())){
            publicKeyModulus = bundle.getString("publicKey");
            shared.setModulus(publicKeyModulus);
        }else{
            return bundle;
        }

        Logger.d("mResultCallback :: mModulus = " + publicKeyModulus);

        Date now = new Date();
        String authCode = new SimpleDateFormat("yyyyMMdd").format(now);

        bundle = mobileSign.issue(serialNumber, authCode);

        return bundle;
    }

    /**
     * Clears the same three stored settings as the async dissue, but only on the success code; the
     * engine Bundle is returned either way.
     */
    public Bundle dissue(String serialNumber)
    {
        Bundle bundle = mobileSign.dissue(serialNumber);

        String resultCode = bundle.getString("resultCode");
        String resultMsg = bundle.getString("resultMsg");

        if (TextUtils.equals(resultCode, MobileSignError.COMMON_SUCCESS.getCode())) {
            PrefUtil.getInstance(context).removePreference("auth_type");
            PrefUtil.getInstance(context).removePreference("strPattern");
            PrefUtil.getInstance(context).removePreference("pattern_error_count");
            return bundle;
        } else {
            return bundle;
        }
    }

    /**
     * Direct pass-through with no logging or null handling.
     */
    public Bundle localKeyReinit()
    {
        return mobileSign.localKeyReinit();
    }

    /**
     * Direct pass-through of the engine's version Bundle.
     */
    public Bundle getVersion()
    {
        return mobileSign.getVersion();
    }

}
