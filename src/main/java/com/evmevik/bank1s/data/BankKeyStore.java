/*
 * Keeps each bank's keys and account list in one JSON KeyData document under the preference
 * "PREF_KEY_BANK_KEY", read and written with Gson. Each method that changes data reads the whole
 * document, edits the item whose bank code matches, and writes the whole document back. Objects
 * returned to callers are freshly decoded copies, so changing them does not change storage.
 * Callers can add or update an item, drop it whole, clear only its keys, or swap its account list.
 * The read methods give null when nothing has been stored yet.
 */
package com.evmevik.bank1s.data;

import android.content.Context;

import com.google.gson.Gson;
import com.evmevik.bank1s.data.KeyData.KeyItem;
import com.evmevik.b1s.infotech.model.BankAccountResponse;
import com.evmevik.b1s.infotech.model.BankAccountResponse.BankAccountItem.BankAccountListItem;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.PrefsManager;

import java.util.ArrayList;

public class BankKeyStore {

    /**
     * Adds or updates the item for bankCode. A null CKey or ipKey leaves any stored key untouched.
     * The account list is always replaced, even with null, and the item is marked automatic.
     * Example: stored {bank A, CKey k1} called with CKey null and ipKey p1 keeps k1 and sets p1.
     */
    public static void addBankKey(Context context, String bankCode, String CKey, String ipKey, ArrayList<BankAccountListItem> bankAccList){
        LogUtils.log("====================================================================addBankKey");

        String value = PrefsManager.getInstance(context).getValue("PREF_KEY_BANK_KEY");
        KeyData keyData = new KeyData();
        ArrayList<KeyItem> array;
        boolean oldData = false;
        // With no stored document, the default KeyData is kept and a fresh list is started. A
        // stored document is decoded so that the other banks' items survive the rewrite.
        if (value != null) {
            keyData = new Gson().fromJson(value, KeyData.class);
            array = keyData.getKey();
            // The loop does not stop at a match, so every entry carrying this bank code gets the
            // same update.
            for (KeyItem kItem : array) {
                if (kItem.getBankCode().equals(bankCode)) {
                    if (CKey != null) {
                        kItem.setCKey(CKey);
                    }
                    if (ipKey != null) {
                        kItem.setIpKey(ipKey);
                    }
                    kItem.setIsAuto(true);

                    kItem.setBList(bankAccList);

                    oldData = true;
                }
            }
        } else {
            array = new ArrayList<KeyItem>();
        }

        // A new item is appended only when nothing matched, so this method keeps one entry per
        // bank code.
        if (!oldData) {
            KeyItem kItem = new KeyItem();
            kItem.setBankCode(bankCode);
            if (CKey != null) {
                kItem.setCKey(CKey);
            }
            if (ipKey != null) {
                kItem.setIpKey(ipKey);
            }
            kItem.setIsAuto(true);
            kItem.setBList(bankAccList);
            array.add(kItem);
        }

        // The list must be set back, because on the empty path it is a new list not yet attached
        // to keyData.
        keyData.setKey(array);

        LogUtils.log("add BANK_KEY : " + bankCode);
        PrefsManager.getInstance(context).putValue("PREF_KEY_BANK_KEY", new Gson().toJson(keyData));
    }
    /**
     * Returns the account list of the first item for bankCode. Returns null if nothing is stored
     * or no item matches.
     */
    public static ArrayList<BankAccountResponse.BankAccountItem.BankAccountListItem> getBankAccounts(Context context, String bankCode) {
        ArrayList<KeyItem> keys = getBankKeys(context);
        if (keys == null) {
            return null;
        }
        for (KeyData.KeyItem kItem : keys) {
            if (kItem.getBankCode().equals(bankCode)) {
                return kItem.getBList();
            }
        }
        return null;
    }

    /**
     * Read-only lookup. A missing or empty document, a document without a key list, or no matching
     * code all give null. Calling bankCode.equals tolerates items with a null stored code, but
     * bankCode itself must not be null.
     */
    public static KeyItem findBankKey(Context _context, String bankCode) {

        String value = PrefsManager.getInstance(_context).getValue("PREF_KEY_BANK_KEY");

        LogUtils.log("getBankKeyItem : " + bankCode);

        if (value != null && value.length() > 0) {
            KeyData keyData = new Gson().fromJson(value, KeyData.class);

            if (keyData != null && keyData.getKey() != null) {
                for (KeyItem kItem : keyData.getKey()) {
                    if (bankCode.equals(kItem.getBankCode())) {
                        return kItem;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Deletes the first item for bankCode and returns it, so the caller can see which keys it
     * held. Returns null if nothing matched, and the document is rewritten either way.
     */
    public static KeyItem removeBankKey(Context context, String bankCode){
        LogUtils.log("====================================================================removeBankKey");
        String value = PrefsManager.getInstance(context).getValue("PREF_KEY_BANK_KEY");
        KeyData keyData = new KeyData();
        ArrayList<KeyItem> array = new ArrayList<>();
        KeyItem keyItem = null;
        if (value != null) {
            keyData = new Gson().fromJson(value, KeyData.class);
            array = keyData.getKey();
            for (KeyItem kItem : array) {
                if (kItem.getBankCode().equals(bankCode)) {
                    keyItem = kItem;
                    // Removing inside the for-each loop works only because the break follows at
                    // once; iterating further after a remove would throw
                    // ConcurrentModificationException.
                    array.remove(kItem);
                    break;
                }
            }
        }

        keyData.setKey(array);

        LogUtils.log("remove BANK_KEY : " + bankCode);
        PrefsManager.getInstance(context).putValue("PREF_KEY_BANK_KEY", new Gson().toJson(keyData));

        return keyItem;
    }

    /**
     * Replaces the item's account list and reports whether the number of accounts changed.
     * Example: 3 stored accounts replaced by a list of 3 gives false, and by a list of 2 gives
     * true. Gives false when nothing is stored or no item matches. bankList.size() is read first,
     * so bankList must not be null.
     */
    public static boolean updateBankAccounts(Context context, String bankCode, ArrayList<BankAccountResponse.BankAccountItem.BankAccountListItem> bankList) {
        LogUtils.log("====================================================================updateBankKey" + bankList.size());

        String value = PrefsManager.getInstance(context).getValue("PREF_KEY_BANK_KEY");

        if (value != null) {
            KeyData keyData = new Gson().fromJson(value, KeyData.class);

            for (KeyItem kItem : keyData.getKey()) {
                if (bankCode.equals(kItem.getBankCode())) {
                    int oldCnt = 0, newCnt = 0;
                    if (kItem.getBList() != null)
                        oldCnt = kItem.getBList().size();

                    ArrayList<BankAccountResponse.BankAccountItem.BankAccountListItem> array = (ArrayList<BankAccountResponse.BankAccountItem.BankAccountListItem>) bankList.clone();
                    ArrayList<BankAccountResponse.BankAccountItem.BankAccountListItem> avails = new ArrayList<>();
                    // Each account is rebuilt with only its account name, so no other field of the
                    // incoming items is stored.
                    for (BankAccountResponse.BankAccountItem.BankAccountListItem item : array) {
                        BankAccountResponse.BankAccountItem.BankAccountListItem temp = new BankAccountResponse.BankAccountItem.BankAccountListItem();
                        temp.setAcctNm(item.getAcctNm());
                        avails.add(temp);
                    }
                    kItem.setBList(avails);


                    // The document is written before newCnt is read, so the count measured is that
                    // of the list just stored.
                    PrefsManager.getInstance(context).putValue("PREF_KEY_BANK_KEY", new Gson().toJson(keyData));
                    if (kItem.getBList() != null)
                        newCnt = kItem.getBList().size();
                    return oldCnt != newCnt;
                }
            }
        }

        return false;
    }

    /**
     * Clears both keys from the stored item but keeps its account list. With isRemove true, the
     * item is marked not automatic and a new KeyItem carrying the old CKey and ipKey is returned.
     * With isRemove false, the item stays automatic and the returned KeyItem has no keys. Returns
     * null when nothing is stored or the code is absent.
     */
    public static KeyItem detachBankKey(Context context, String bankCode, boolean isRemove){
        LogUtils.log("====================================================================updateBankKey" + isRemove);
        KeyItem keyItem = new KeyItem();

        String value = PrefsManager.getInstance(context).getValue("PREF_KEY_BANK_KEY");

        if (value != null) {
            KeyData keyData = new Gson().fromJson(value, KeyData.class);

            for (KeyItem kItem : keyData.getKey()) {
                if (bankCode.equals(kItem.getBankCode())) {
                    if (isRemove) {
                        // The old keys are copied out before the stored fields are nulled below;
                        // otherwise they would be gone.
                        keyItem.setCKey(kItem.getCKey());
                        keyItem.setIpKey(kItem.getIpKey());
                    }

                    kItem.setIsAuto(!isRemove);
                    kItem.setIpKey(null);
                    kItem.setCKey(null);

                    PrefsManager.getInstance(context).putValue("PREF_KEY_BANK_KEY", new Gson().toJson(keyData));

                    return keyItem;
                }
            }
        }

        return null;
    }

    /**
     * Returns the decoded key list, or null when the preference is absent. Each call decodes a new
     * copy.
     */
    public static ArrayList<KeyItem> getBankKeys(Context context) {

        String value = PrefsManager.getInstance(context).getValue("PREF_KEY_BANK_KEY");

        LogUtils.log("getBankKey");

        if (value != null) {
            KeyData keyData = new Gson().fromJson(value, KeyData.class);
            return keyData.getKey();
        } else {
            return null;
        }

    }
}
