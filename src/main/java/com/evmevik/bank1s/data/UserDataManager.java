/*
 * Keeps the user's secret data in memory, encrypted under a random key that is renewed on each
 * change, and keeps it in step with local preferences, the server and the per-bank key store.
 * Account changes go through BankKeyStore, mark the manager dirty, clear the bank's error code and
 * may upload a per-bank account count list. Removing a bank's keys then strips those keys from the
 * user data, except keys another bank still holds. Each change to the user data is encrypted into
 * memory; saveUserData then passes the plaintext to UserDataHelper and uploads the two parts
 * produced from the helper's result. One shared instance carries the ready and dirty flags.
 */
package com.evmevik.bank1s.data;

import android.content.Context;

import com.google.gson.Gson;
import com.evmevik.b1s.Bank1SSDK;
import com.evmevik.bank1s.data.KeyData.KeyItem;
import com.evmevik.b1s.infotech.model.BankAccountResponse;
import com.evmevik.b1s.infotech.model.BankAccountResponse.BankAccountItem.BankAccountListItem;
import com.evmevik.b1s.network.BankAccountManager;
import com.evmevik.b1s.network.BankApiFactory;
import com.evmevik.b1s.network.model.BankListData;
import com.evmevik.b1s.network.model.BaseResponse;
import com.evmevik.b1s.network.model.RegBankInfoData;
import com.evmevik.b1s.network.model.RegBankInfoData.Bank;
import com.evmevik.b1s.utils.CryptoUtil;
import com.evmevik.b1s.utils.DeviceUtil;
import com.evmevik.b1s.utils.JsonUtils;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.PrefsManager;
import com.evmevik.b1s.utils.WiseB1SSecureUtil;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserDataManager
{
    /**
     * Callback for results: isSuccess gives the outcome, and value carries a result string that
     * several callers pass as null.
     */
    public interface DataCallback
    {
        void onDataComplete(boolean isSuccess, String value);
    }

    /**
     * Ciphertext produced by setEncryptedUserData. It is null before loading and an empty string
     * once data is known to be absent.
     */
    private String userData = null;
    /**
     * The key and IV of the latest successful encryption; both are needed to decrypt userData.
     */
    private byte[] userDataKey = null;
    private byte[] userDataIv = null;
    private boolean ready = false;

    private boolean dirty = false;  // 계좌 데이타 변경 체크

    private static UserDataManager instance = null;

    /**
     * Lazily created single instance, so every caller shares the same flags and data.
     */
    public static UserDataManager getInstance()
    {
        if (instance == null)
            instance = new UserDataManager();
        return instance;
    }

    /**
     * Returns to the not-loaded state: with userData null, getUserData returns null until data is
     * loaded again.
     */
    public void reset()
    {
        dirty = false;
        ready = false;
        userData = null;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void markDirty() {
        dirty = true;
    }

    public void clearDirty() {
        dirty = false;
    }

    /**
     * Builds JSON listing each stored bank with its accounts, in BankInfo.getAll() order. Only the
     * first stored item per code is used, and stored codes that BankInfo does not list are
     * skipped. With nothing stored, the bank list is empty.
     */
    public String getBanksJson(Context context) {

        String value = PrefsManager.getInstance(context).getValue("PREF_KEY_BANK_KEY");
        RegBankInfoData bankInfoData = new RegBankInfoData();

        if (value != null && value.length() > 0) {
            KeyData keyData = JsonUtils.fromJson(value, KeyData.class);
            ArrayList<Bank> banks = bankInfoData.getBanks();
            if (banks == null)
                banks = new ArrayList<>();
            for (BankInfo bankInfo : BankInfo.getAll()) {
                for (KeyData.KeyItem kItem : keyData.getKey()) {
                    if (bankInfo.getBankCode().equals(kItem.getBankCode())) {
                        Bank bank = new Bank();
                        bank.setBankCd(kItem.getBankCode());
                        bank.setList(kItem.getBList());
                        banks.add(bank);
                        break;
                    }
                }
            }
            bankInfoData.setBanks(banks);
        } else {
            bankInfoData.setBanks(new ArrayList<Bank>());
        }

        return new Gson().toJson(bankInfoData);
    }

    public KeyItem getBankKeyItem(Context _context, String bankCode){
        return BankKeyStore.findBankKey(_context, bankCode);
    }

    /**
     * Encrypts and saves non-empty data; null or empty input leaves the data and the ready flag as
     * they are. Ready is set only when an access token exists.
     */
    public void updateData(Context context, String userData)
    {
        LogUtils.log("updateData");

        if (userData != null && userData.length() > 0) {
            setEncryptedUserData(context, userData);
            saveUserData(context);

            if (DeviceUtil.getAccessToken(context).length() > 0) {
                setReady(true);
            }
        }
    }

    public static ArrayList<KeyItem> getBankKeys(Context context)
    {
        return BankKeyStore.getBankKeys(context);
    }
    public ArrayList<BankAccountListItem> getBankAccountList(Context _context, String bankCode){
        return BankKeyStore.getBankAccounts(_context, bankCode);
    }

    /**
     * Uploads the account counts without a callback, then marks the manager ready with empty data,
     * so getUserData returns "" rather than null.
     */
    public void resetUserData(Context context) {
        uploadBankData(context, null);

        setReady(true);
        userData = "";
    }

    /**
     * Keeps error codes as one caret-separated string. With flag true, errCode is appended even if
     * already present, e.g. "A" plus "B" gives "A^B". With flag false, every copy is dropped, e.g.
     * removing "A" from "A^B^A" gives "B". Removing the last code passes null to putValue.
     */
    public void updateErrorCode(Context context, boolean flag, String errCode) {
        String errCodes = PrefsManager.getInstance(context).getValue("PREF_KEY_ERROR_CD");
        if (flag) {
            if (errCodes != null && errCodes.length() > 0)
                errCodes = errCodes + "^" + errCode;
            else
                errCodes = errCode;

            PrefsManager.getInstance(context).putValue("PREF_KEY_ERROR_CD", errCodes);
        } else {
            if (errCodes != null && errCodes.length() > 0) {
                // split takes a regular expression, so the caret has to be escaped.
                String[] codes = errCodes.split("\\^");
                String newCodes = null;
                for (String code : codes) {
                    if (!errCode.equals(code)) {
                        if (newCodes == null || newCodes.isEmpty())
                            newCodes = code;
                        else
                            newCodes += ( "^" + code);
                    }
                }

                PrefsManager.getInstance(context).putValue("PREF_KEY_ERROR_CD", newCodes);
            }
        }
    }

    /**
     * Returns the plaintext, null if nothing was loaded or decryption fails, or "" when data is
     * known to be absent.
     */
    public String getUserData(Context context)
    {
        String decrypted = getDecryptedUserData(context);
        LogUtils.log("getUserData");
        return decrypted;
    }

    /**
     * Each value is encrypted under a fresh random key and IV kept beside it in memory. If
     * encryption fails, the data reads as absent.
     */
    private void setEncryptedUserData(final Context context, String userdata) {
        if (userdata != null && userdata.length() > 0) {
            byte[] key = CryptoUtil.generateKey();
            byte[] iv = CryptoUtil.randomIv();

            LogUtils.log("setEncryptUserData : " + key.length);
            if (userdata != null && userdata.length() > 0) {
                try {
                    this.userData = CryptoUtil.encryptCbc(userdata, key, iv);
                    // The key and IV are stored only after encryption succeeds, so they stay
                    // paired with the ciphertext in userData.
                    userDataKey = key;
                    userDataIv = iv;
                    LogUtils.log("setEncryptUserData userData : " + this.userData.length());

                } catch (Exception e) {
                    LogUtils.log("e setEncryptUserData : " +  e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            this.userData = "";
        }
    }

    /**
     * Decrypts with the key and IV of the last successful encryption. A failure is logged and
     * gives null; null or empty ciphertext is returned as it is.
     */
    private String getDecryptedUserData(final Context context) {
        if (this.userData != null && this.userData.length() > 0) {
            String jsonString = null;
            try {
                jsonString = CryptoUtil.decryptCbc(this.userData, userDataKey, userDataIv);
                jsonString.startsWith("\"");

            } catch (Exception e) {
                LogUtils.log("e getDecryptUserData : " + e.getMessage());
                e.printStackTrace();
                return null;
            }

            return jsonString;
        } else {
            return this.userData;
        }
    }

    /**
     * Uploads data[1] to the server and, on success, stores data[0] locally under
     * PREF_KEY_USER_DATA. Without an access token nothing happens and the callback is never
     * called. When Bank1SSDK.TEST is set, both parts are stored locally and no request is sent.
     */
    private void sendUserData(final Context context, final String[] data, final DataCallback callback) {
        LogUtils.logWarning("sendUserData");

        if(Bank1SSDK.TEST){
            if (DeviceUtil.getAccessToken(context).length() > 0) {
                PrefsManager.getInstance(context).putValue("PREF_KEY_SERVER_USER_DATA", data[1]);
                PrefsManager.getInstance(context).putValue("PREF_KEY_USER_DATA", data[0]);

                if (callback != null)
                    callback.onDataComplete(true, null);
            }
        } else if (DeviceUtil.getAccessToken(context).length() > 0) {

            BankApiFactory.createBankApi().addCertData(
                    DeviceUtil.getAccessToken(context),
                    WiseB1SSecureUtil.getInstance().getParamApiKey()
                    ,
                    DeviceUtil.getPhoneNumber(context),
                    data[1]).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Success needs both an HTTP success and the body code "E0000". Only then is
                    // the local part written, so a failed upload keeps the previous local copy.
                    if (response.isSuccessful() && response.body().getCode().equals("E0000")) {
                        PrefsManager.getInstance(context).putValue("PREF_KEY_USER_DATA", data[0]);

                        if (callback != null)
                            callback.onDataComplete(true, null);
                    } else {
                        if (callback != null)
                            callback.onDataComplete(false, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    LogUtils.log("onFailure");

                    if (callback != null)
                        callback.onDataComplete(false, null);
                }
            });
        }
    }

    /**
     * Saves the decrypted data through UserDataHelper and uploads the two parts it yields. An
     * empty result sends "" for both, which clears the stored copies.
     */
    public void saveUserData(final Context context) {
        LogUtils.logWarning("saveUserData");
        // The upload runs inside the helper's callback; when isSuccess is false, nothing is sent.
        UserDataHelper.saveUserData(context, this.getDecryptedUserData(context), new DataCallback() {
            @Override
            public void onDataComplete(boolean isSuccess, String value) {
                LogUtils.logWarning("saveUserData onDataComplete " + isSuccess);

                if (isSuccess) {
                    if (value != null && value.length() > 0) {

                        // The returned value is split into two parts; a null result skips the
                        // upload.
                        String[] data = WiseB1SSecureUtil.getInstance().makePartialData(value.getBytes());
                        if (data != null) {
                            sendUserData(context, data, null);
                        }
                    } else {
                        LogUtils.logWarning("saveUserData clear");

                        String[] data = {"", ""};
                        sendUserData(context, data, null);
                    }
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Matches each caret-separated code exactly, so "A" does not match "AB". A null errCode or no
     * stored codes gives false.
     */
    public boolean hasErrorCode(Context context,String errCode) {
        String errCodes = PrefsManager.getInstance(context).getValue("PREF_KEY_ERROR_CD");

        if(errCode != null && errCodes != null && errCodes.length() > 0) {
            String[] codes = errCodes.split("\\^");
            for (String code : codes) {
                if (errCode.equals(code)) {
                    return true;
                }
            }
        }

        return false;
    }

    /*
     * 계좌 목록 업로드
     */
    private void uploadBankData(final Context context, final DataCallback callback) {
        // When Bank1SSDK.TEST is set, the callback reports success and no request is made.
        if(Bank1SSDK.TEST){
            if (callback != null)
                callback.onDataComplete(true, null);
        } else {
            // Builds one entry per stored bank that BankInfo knows, in BankInfo.getAll() order,
            // each holding the bank code and its account count as a string. Parse errors are
            // caught and ignored, and whatever array exists at that point is sent.
            BankListData[] array = new BankListData[0];

            String value = PrefsManager.getInstance(context).getValue("PREF_KEY_BANK_KEY");
            if (value != null && !value.isEmpty()) {
                try {
                    KeyData keyData = JsonUtils.fromJson(value, KeyData.class);
                    array = new BankListData[keyData.getKey().size()];
                    int i = 0, count;
                    for (BankInfo bankInfo : BankInfo.getAll()) {
                        for (KeyItem kItem : keyData.getKey()) {
                            if (bankInfo.getBankCode().equals(kItem.getBankCode())) {
                                BankListData data = new BankListData();
                                data.setBankCd(kItem.getBankCode());
                                count = kItem.getBList() == null ? 0 : kItem.getBList().size();
                                data.setCount(String.valueOf(count));
                                array[i++] = data;
                                break;
                            }
                        }
                    }
                    // Trims the unfilled slots. Example: three stored items, two of them with
                    // known codes, give a two-entry array.
                    array = Arrays.copyOf(array, i);
                } catch (Exception e) {
                }
            }

            // Without an access token, no request is made and the callback is never invoked.
            if (DeviceUtil.getAccessToken(context).length() > 0) {
                BankApiFactory.createBankApi().addAccountList(
                        DeviceUtil.getAccessToken(context),
                        WiseB1SSecureUtil.getInstance().getParamApiKey()
                        ,
                        DeviceUtil.getPhoneNumber(context),
                        new Gson().toJson(array)).enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                        LogUtils.log("saveBankData onResponse : " + response.toString());
                        if (response.isSuccessful() && response.body().getCode().equals("E0000")) {
                            if (callback != null)
                                callback.onDataComplete(true, response.body().getCode());
                        } else {
                            if (callback != null)
                                callback.onDataComplete(false, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        LogUtils.log("onFailure");

                        if (callback != null)
                            callback.onDataComplete(false, null);
                    }
                });
            }
        }
    }
    /*
     * 계좌 추가
     */
    public void saveBankAccounts(final Context context, final String bankCode, String CKey, String ipKey, ArrayList<BankAccountListItem> bankAccList, DataCallback callback) {
        // Stores keys and accounts, clears any error code recorded for this bank, and always
        // uploads the count list. The callback reports only the upload.
        dirty = true;
        BankKeyStore.addBankKey(context, bankCode, CKey, ipKey, bankAccList);
        getInstance().updateErrorCode(context, false, bankCode);
        uploadBankData(context, callback);
    }

    /**
     * Same as saveBankAccounts, but with uploadBankData false nothing is uploaded and the callback
     * is never called.
     */
    public void saveBankAccountsOptional(final Context context, final String bankCode, String CKey, String ipKey, ArrayList<BankAccountListItem> bankAccList, boolean uploadBankData, DataCallback callback) {
        dirty = true;
        BankKeyStore.addBankKey(context, bankCode, CKey, ipKey, bankAccList);
        getInstance().updateErrorCode(context, false, bankCode);
        if(uploadBankData){
            uploadBankData(context, callback);
        }
    }
    /*
     * 계좌 삭제
     */
    public void removeBankKey(final Context context, final String bankCode, boolean isAuto, DataCallback callback) {
        dirty = true;
        KeyItem keyItem = BankKeyStore.removeBankKey(context, bankCode);
        getInstance().updateErrorCode(context, false, bankCode);
        BankAccountManager.getInstance().removeBankAccount(context, bankCode);

        if (isAuto)
            uploadBankData(context, callback);
        // Runs after the item is gone from the store, so the duplicate check sees only the other
        // banks.
        keyItem = clearDuplicateKeys(context, keyItem);

        if (keyItem != null) {
            // CKey entries are removed with isCheck false and ipKey entries with isCheck true.
            // Each call re-encrypts and saves the user data.
            if (keyItem.getCKey() != null)
                refreshUserData(context, false, keyItem.getCKey(), null);
            if (keyItem.getIpKey() != null)
                refreshUserData(context, true, keyItem.getIpKey(), null);
        }
    }

    /**
     * Uploads only when the number of accounts changed; otherwise the callback is never called.
     */
    public void updateBankAccounts(Context context, String bankCode, ArrayList<BankAccountResponse.BankAccountItem.BankAccountListItem> bankList, UserDataManager.DataCallback callback) {
        if(BankKeyStore.updateBankAccounts(context, bankCode, bankList)){
            uploadBankData(context, callback);
        }
    }
    /*
     * 계좌 키만 제거 하기
     */
    public void removeBankKeyData(final Context context, final String bankCode, boolean isAuto) {
        dirty = true;
        KeyItem keyItem = BankKeyStore.detachBankKey(context, bankCode, isAuto);
        if(isAuto)
            BankAccountManager.getInstance().removeBankAccount(context, bankCode);
        if(isAuto && keyItem != null){
            // detachBankKey has already nulled the stored keys, so only other banks can count as
            // sharing them.
            keyItem = clearDuplicateKeys(context, keyItem);

            if (keyItem != null) {
                if (keyItem.getCKey() != null)
                    refreshUserData(context, false, keyItem.getCKey(), null);
                if (keyItem.getIpKey() != null)
                    refreshUserData(context, true, keyItem.getIpKey(), null);
            }
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * With a local copy under PREF_KEY_USER_DATA, the data is fetched through UserDataHelper and
     * encrypted into memory; an empty value keeps the current data. Without a local copy, counts
     * are uploaded, the data is set empty and ready, and the callback succeeds at once.
     */
    public void getServerUserData(final Context context, final DataCallback callback) {
        LogUtils.log("getServerUserData");

        String value = PrefsManager.getInstance(context).getValue("PREF_KEY_USER_DATA");
        if (value != null && value.length() > 0) {
            UserDataHelper.getUserData(context, new DataCallback() {
                @Override
                public void onDataComplete(boolean isSuccess, String value) {
                    if (isSuccess) {
                        if (value != null && value.length() > 0) {
                            setEncryptedUserData(context, value);
                        }

                        // Ready follows a successful fetch only when an access token exists, but
                        // the callback still reports success.
                        if (DeviceUtil.getAccessToken(context).length() > 0) {
                            setReady(true);
                        }

                        if (callback != null)
                            callback.onDataComplete(true, null);
                    } else {
                        if (callback != null)
                            callback.onDataComplete(false, null);
                    }
                }
            });
        } else {
            uploadBankData(context, null);

            setReady(true);
            userData = "";

            if (callback != null)
                callback.onDataComplete(true, null);
        }
    }

    /**
     * Adds the passwords to the current plaintext through UserDataHelper. data[0] becomes the new
     * user data and data[1] goes to the callback. Success is reported before the server upload
     * completes.
     */
    public void registerUserData(final Context context, final String certPassword, final String ipPassword, final DataCallback callback) {
        String[] data = UserDataHelper.addIdpwUserData(context, getDecryptedUserData(context), certPassword, ipPassword);

        setEncryptedUserData(context, data[0]);

        saveUserData(context);

        if (callback != null)
            callback.onDataComplete(true, data[1]);
    }

    public void registerUserDataFull(final Context context, final String certPath, final String certPassword, final String derBase64, final DataCallback callback) {
        // All three inputs must be non-null; otherwise nothing changes and the callback gets
        // false.
        if (certPath != null && certPassword != null && derBase64 != null) {
            String[] data = UserDataHelper.addCertUserData(context, getDecryptedUserData(context), certPath,
                    certPassword, derBase64);

            setEncryptedUserData(context, data[0]);

            saveUserData(context);

            if (callback != null)
                callback.onDataComplete(true, data[1]);
        } else {
            if (callback != null)
                callback.onDataComplete(false, null);
        }
    }

    /**
     * Removes value from the plaintext through UserDataHelper, passing isCheck through, then
     * re-encrypts and saves.
     */
    public void refreshUserData(final Context context, final boolean isCheck, final String value, final DataCallback callback) {
        String data = UserDataHelper.removeUserData(context, getDecryptedUserData(context), isCheck, value);

        setEncryptedUserData(context, data);

        saveUserData(context);
    }

    /**
     * Nulls each key of keyItem that any stored item still holds, changing keyItem in place.
     * Returns null when neither key remains, so callers purge only keys no bank uses. Example: a
     * removed item {CKey k1, ipKey p1}, while another bank holds k1, becomes {ipKey p1}.
     */
    public KeyItem clearDuplicateKeys(Context context, KeyItem keyItem) {
        LogUtils.log("====================================================================getCheckRemoveUserData");
        if (keyItem != null && (keyItem.getCKey() != null || keyItem.getIpKey() != null)) {
            ArrayList<KeyItem> array = getBankKeys(context);

            for (KeyItem kItem : array) {
                if (keyItem.getCKey() != null && keyItem.getCKey().equals(kItem.getCKey())) {
                    keyItem.setCKey(null);
                }
                if (keyItem.getIpKey() != null && keyItem.getIpKey().equals(kItem.getIpKey())) {
                    keyItem.setIpKey(null);
                }
            }
            if (keyItem.getCKey() == null && keyItem.getIpKey() == null)
                return null;
            else
                return keyItem;
        } else {
            return null;
        }
    }


}
