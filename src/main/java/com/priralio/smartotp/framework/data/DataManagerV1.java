/*
 * Keeps app settings and counters in one SharedPreferences store under the API_SHARED_PREF alias,
 * reached through SharedPrefManager with the application context. Most values are encrypted with
 * CipherUtils before writing and decrypted after reading; the user-check permission flag is the
 * exception and is stored as plain "Y"/"N". prepare must run before any encrypted read or write,
 * because encrypt and decrypt use the CipherUtils it creates, and clear drops that object again.
 * Until then, reads fall back to defaults and writes store an empty string. VOC log entries are
 * appended one per line and drained by getVocLog.
 */
package com.priralio.smartotp.framework.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.smartotp.Application;
import com.priralio.smartotp.framework.vo.VocLog;
import com.priralio.smartotp.util.AppUtils;
import com.priralio.smartotp.util.CipherUtils;

import java.util.function.Consumer;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 데이터 매니저.
 */
public final class DataManagerV1 {
    private static final String TAG = "DataManagerV1";

    // Shared Preference ALIAS
    private static final String ALIAS_NAME = "API_SHARED_PREF";

    private static final int VERSION = 1;

    private static final String KEY_SHARED_PREF_VERSION = "SHARED_PREF_VERSION";

    /**
     * 사용자 ID.
     */
    private static final String KEY_APP_USER_ID = "APP_USER_ID";

    /*
     * 사용자 ID 구성요소.
     */
    private static final String KEY_APP_USER_PART_IDX = "APP_USER_PART_IDX";

    /**
     * 광고 동의 여부.
     * <ul>
     *     <li>값: "Y" or "N"</li>
     * </ul>
     */
    private static final String KEY_ADVERTISING_AGREE = "ADVERTISING_AGREE";

    // APP PIN 인증 실패 카운트
    private static final String KEY_FAIL_CNT_PIN = "FAIL_CNT_PIN";

    // FINGERPRINT 인증 실패 카운트
    private static final String KEY_FAIL_CNT_FINGERPRINT = "FAIL_CNT_FINGERPRINT";

    /*
     * 프리퍼런스 타입 VOC(Voice Of Customer) 로그
     * 암호화된 (VOC 아이디___split___VOC 로그) + \n
     */
    private static final String KEY_VOC = "VOC";

    /**
     * 서비스 약관 동의한 App Version Code.
     */
    private static final String KEY_SERVICE_TERMS_AGREE_APP_VERSION_CODE = "KEY_SERVICE_TERMS_AGREE_APP_VERSION_CODE";

    /**
     * 사용자 확인 권한 동의 여부.
     * <ul>
     *     <li>값: "Y" or "N"</li>
     * </ul>
     */
    private static final String KEY_USER_CHECK_PERMISSION = "KEY_USER_CHECK_PERMISSION";

    /**
     * Badge Check 완료한 마지막 시간(milliseconds)
     * key 뒤에 인증서 종류를 붙인다.
     */
    private static final String KEY_BADGE_CHECK_LATEST_MILLIS = "KEY_BADGE_LATEST_MILLIS_";

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static DataManagerV1 instance = null;

    /**
     * Set by prepare and nulled by clear. encrypt and decrypt dereference it, so their catch
     * blocks turn a missing cipher into an empty result.
     */
    private CipherUtils cipherUtils;

    private DataManagerV1() {
    }

    /**
     * Never returns null. Empty input short-circuits to "", and a cipher exception or a null
     * plaintext both become "", so callers treat absent, unreadable and undecryptable values
     * alike.
     */
    @Deprecated
    private String decrypt(String dataNoDecrypt) {
        if (TextUtils.isEmpty(dataNoDecrypt)) {
            return "";
        }
        String decryptMsg = "";
        try {
            decryptMsg = cipherUtils.Decrypt(dataNoDecrypt);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            decryptMsg = "";
        }
        if (decryptMsg == null) {
            decryptMsg = "";
        }
        return decryptMsg;
    }

    /**
     * Lazily creates the singleton. The returned object cannot encrypt or decrypt until prepare
     * has been called on it.
     */
    public static DataManagerV1 getInstance() throws NullPointerException {
        if (instance == null) {
            instance = new DataManagerV1();
        }
        return instance;
    }

    /**
     * Empty or null input is stored as "" rather than ciphertext, and an exception also leaves "",
     * so a failed write reads back as an absent value.
     */
    @Deprecated
    private String encrypt(String dataNoEncrypt) {
        if (TextUtils.isEmpty(dataNoEncrypt)) {
            return "";
        }
        String encryptMsg = "";
        try {
            encryptMsg = cipherUtils.Encrypt(dataNoEncrypt);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return encryptMsg;
    }

    /**
     * Drops the cipher but leaves stored preferences untouched. Afterwards reads return their
     * defaults and writes store "" until prepare runs again.
     */
    public void clear() {
        cipherUtils = null;
    }

    public String getAppUserId() {
        String encUserKey = SharedPrefManager.readStringData(getContext(), ALIAS_NAME, KEY_APP_USER_ID);
        return decrypt(encUserKey);
    }

    public String getAppUserPartIdx() {
        String encPartIdx = SharedPrefManager.readStringData(getContext(), ALIAS_NAME, KEY_APP_USER_PART_IDX);
        return decrypt(encPartIdx);
    }

    /**
     * PIN and FINGERPRINT each have their own counter. A null type gives 0, and any other
     * authenticator type gives Integer.MIN_VALUE so callers can tell an unsupported type from a
     * zero count.
     */
    public int getAuthFailedCount(@NonNull AuthenticatorType type) {
        if (type == null) {
            return 0;
        }

        String key = "";
        switch (type) {
            case PIN:
                key = KEY_FAIL_CNT_PIN;
                break;
            case FINGERPRINT:
                key = KEY_FAIL_CNT_FINGERPRINT;
                break;
            default:
                return Integer.MIN_VALUE; // Void 결과값
        }

        int result = 0;
        String count = decrypt(SharedPrefManager.readStringData(getContext(), ALIAS_NAME, key));

        // Nothing stored, or decryption failed: the count is 0.
        if (TextUtils.isEmpty(count)) {
            return result;
        }

        // A non-numeric value is logged and treated as 0.
        try {
            result = Integer.valueOf(count);
        } catch (NumberFormatException e) {
            Log.getStackTraceString(e);
        }

        return result;
    }

    /**
     * Badge Check 완료한 마지막 시간(milliseconds) 반환.
     *
     * @return Badge Check 완료한 마지막 시간(milliseconds)
     */
    public long getBadgeCheckLatestMillis(@NonNull String certCardType) {
        // The key is the prefix followed by the card type, so type "A" reads
        // KEY_BADGE_LATEST_MILLIS_A. An empty type has no key and reports 0, as does a missing or
        // unparseable value.
        if (TextUtils.isEmpty(certCardType)) {
            return 0;
        }

        String strMillis = decrypt(
                SharedPrefManager.readStringData(
                        getContext(), ALIAS_NAME, KEY_BADGE_CHECK_LATEST_MILLIS + certCardType));
        try {
            return !TextUtils.isEmpty(strMillis) ? Long.parseLong(strMillis) : 0;
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * context 가져오기.
     */
    Context getContext() {
        return Application.getContext();
    }

    /**
     * 서비스약관 동의한 App Version Code 가져오기.
     */
    public int getServiceTermsAgreeAppVersionCode() {
        // Until setServiceTermsAgreeAppVersionCode has run, the decrypted value is "",
        // Integer.valueOf throws, and the result stays 0.
        String strVersion = decrypt(
                SharedPrefManager.readStringData(getContext(), ALIAS_NAME, KEY_SERVICE_TERMS_AGREE_APP_VERSION_CODE));
        int versionCode = 0;
        try {
            versionCode = Integer.valueOf(strVersion);
        } catch (Exception | Error e) {
            Log.getStackTraceString(e);
        }
        return versionCode;
    }

    public int getVersion() {
        String strVersion = decrypt(
                SharedPrefManager.readStringData(getContext(), ALIAS_NAME, KEY_SHARED_PREF_VERSION));
        // Defaults to 1 when nothing is stored or the value does not parse, unlike the terms
        // version code, which defaults to 0.
        int version = 1;
        try {
            version = Integer.valueOf(strVersion);
        } catch (Exception | Error e) {
            Log.getStackTraceString(e);
        }
        return version;
    }

    /**
     * Reads and consumes the stored VOC log. Each newline-separated line is decrypted on its own
     * and split at ___split___ into ID and message. Returns null when nothing is stored.
     */
    public LinkedBlockingQueue<VocLog> getVocLog() {
        String savedVocLog = SharedPrefManager.readStringData(getContext(), ALIAS_NAME, KEY_VOC);
        if (TextUtils.isEmpty(savedVocLog)) {
            return null;
        }
        LinkedBlockingQueue<VocLog> resultVocLogList = null;
        String[] vocLogList = savedVocLog.split("\n");
        if (vocLogList != null && vocLogList.length != 0) {
            resultVocLogList = new LinkedBlockingQueue<>();
            for (String vocLog : vocLogList) {
                String decryptMsg = decrypt(vocLog);
                if (!TextUtils.isEmpty(savedVocLog)) {
                    try {
                        // Index 0 is the VOC ID and index 1 the message. A line without the
                        // separator throws on index 1 and is caught and skipped, so one bad entry
                        // does not lose the rest.
                        String[] splitTagMsg = decryptMsg.split("___split___");

                        // ID, Msg.
                        resultVocLogList.offer(new VocLog(splitTagMsg[0], splitTagMsg[1]));
                    } catch (Exception | Error e) {
                        Log.getStackTraceString(e);
                    }
                }
            }

            // The key is removed after parsing, so a second call returns null until setVocLog adds
            // new entries. Entries that failed to parse are discarded as well.
            SharedPrefManager.removeData(getContext(), ALIAS_NAME, KEY_VOC);
        }
        return resultVocLogList;
    }

    /**
     * Only a decrypted "Y" counts as agreement. "N", no value or a decryption failure give false.
     */
    public boolean isAdvertisingAgree() {
        String decryptMsg = decrypt(
                SharedPrefManager.readStringData(getContext(), ALIAS_NAME, KEY_ADVERTISING_AGREE));
        return !TextUtils.isEmpty(decryptMsg) && "Y".equals(decryptMsg);
    }

    public boolean isUserCheckPermission() {
        // Read without decrypt because setUserCheckPermission writes the flag in plain text, so
        // the two must change together.
        String decryptMsg = SharedPrefManager.readStringData(getContext(), ALIAS_NAME, KEY_USER_CHECK_PERMISSION);
        return !TextUtils.isEmpty(decryptMsg) && "Y".equals(decryptMsg);
    }

    /**
     * Creates the CipherUtils once and reuses it on later calls, then passes its ready result on
     * to the consumer. A synchronous exception from CipherUtils.prepare is reported as false.
     */
    public void prepare(@NonNull Consumer<Boolean> consumer) {
        if (cipherUtils == null) {
            cipherUtils = new CipherUtils(getContext());
        }
        try {
            cipherUtils.prepare(result -> {
                if (consumer != null) {
                    consumer.accept(result);
                }
            });
        } catch (Exception e) {
            Log.getStackTraceString(e);
            if (consumer != null) {
                consumer.accept(Boolean.FALSE);
            }
        }
    }

    public void setAdvertisingAgree(boolean isAgree) {
        SharedPrefManager.writeStringData(
                getContext(), ALIAS_NAME, KEY_ADVERTISING_AGREE,
                encrypt(isAgree ? "Y" : "N"));
    }

    public void setAppUserId(String userKey) {
        SharedPrefManager.writeStringData(getContext(), ALIAS_NAME, KEY_APP_USER_ID, encrypt(userKey));
    }

    public void setAppUserPartIdx(String partIdx) {
        SharedPrefManager.writeStringData(getContext(), ALIAS_NAME, KEY_APP_USER_PART_IDX, encrypt(partIdx));
    }

    /**
     * Mirrors getAuthFailedCount. Only PIN and FINGERPRINT are written, as encrypted decimal
     * strings; null and other types are ignored.
     */
    public void setAuthFailedCount(@NonNull AuthenticatorType type, int authFailedCount) {
        if (type == null) {
            return;
        }

        String key = "";
        switch (type) {
            case PIN:
                key = KEY_FAIL_CNT_PIN;
                break;
            case FINGERPRINT:
                key = KEY_FAIL_CNT_FINGERPRINT;
                break;
            default:
                return; // Void 결과값
        }
        SharedPrefManager.writeStringData(getContext(), ALIAS_NAME, key, encrypt(String.valueOf(authFailedCount)));
    }

    /**
     * Badge Check 완료한 마지막 시간 설정.
     *
     * @param millis Badge Check 완료한 마지막 시간(milliseconds)
     */
    public void setBadgeCheckLatestMillis(@NonNull String certCardType, long millis) {
        // Uses the same key scheme as getBadgeCheckLatestMillis. A millis of 12345 is stored as
        // the encrypted string "12345", and an empty card type writes nothing.
        if (TextUtils.isEmpty(certCardType)) {
            return;
        }
        SharedPrefManager.writeStringData(getContext(),
                ALIAS_NAME, KEY_BADGE_CHECK_LATEST_MILLIS + certCardType, encrypt(millis + ""));
    }

    public void setServiceTermsAgreeAppVersionCode() {
        // Records the running app's version code from AppUtils, which
        // getServiceTermsAgreeAppVersionCode later returns.
        int versionCode = AppUtils.getVersionCode(getContext());
        SharedPrefManager.writeStringData(
                getContext(),
                ALIAS_NAME,
                KEY_SERVICE_TERMS_AGREE_APP_VERSION_CODE,
                encrypt(versionCode + ""));
    }

    public void setUserCheckPermission(boolean permission) {
        // Stored as plain "Y"/"N" to match the unencrypted read in isUserCheckPermission.
        SharedPrefManager.writeStringData(getContext(),
                ALIAS_NAME, KEY_USER_CHECK_PERMISSION, permission ? "Y" : "N");
    }

    public void setVersion(int version) {
        SharedPrefManager.writeStringData(getContext(), ALIAS_NAME, KEY_SHARED_PREF_VERSION, encrypt(String.valueOf(version)));
    }

    /**
     * Appends rather than overwrites. Each new entry is encrypted separately and followed by a
     * newline, the format getVocLog splits back into lines.
     */
    public void setVocLog(VocLog vocLog) {
        if (vocLog == null) {
            return;
        }
        String vocId = vocLog.getVocId();
        String msg = vocLog.getVocMsg();

        // 이전 로그 호출
        String savedVocLog = SharedPrefManager.readStringData(getContext(), ALIAS_NAME, KEY_VOC);
        // For the first entry, start from an empty string so the stored value is just the new
        // line.
        if (TextUtils.isEmpty(savedVocLog)) {
            savedVocLog = "";
        }

        // 로그 저장
        SharedPrefManager.writeStringData(
                getContext(),
                ALIAS_NAME,
                KEY_VOC,
                savedVocLog + encrypt(vocId + "___split___" + msg) + "\n"
        );
    }

    /** The body of prepare's callback, as BooleanConsumerAdapter (that callback as a class) calls it. */
    static void deliverPrepareResult(Consumer<Boolean> consumer, Boolean result) {
        // Same null guard as prepare's inline callback, so a null consumer discards the result.
        if (consumer != null) {
            consumer.accept(result);
        }
    }
}
