package com.evmevik.bank1s.data;

import android.content.Context;

import com.google.gson.Gson;
import com.evmevik.b1s.Bank1SSDK;
import com.evmevik.b1s.network.BankAccountManager;
import com.evmevik.b1s.network.BankApiFactory;
import com.evmevik.b1s.network.model.GetResponse;
import com.evmevik.b1s.utils.CryptoUtil;
import com.evmevik.b1s.utils.DeviceUtil;
import com.evmevik.b1s.utils.JsonUtils;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.PrefsManager;
import com.evmevik.b1s.utils.WiseB1SSecureUtil;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers for the per-user store of ID/password and certificate entries, encrypted with a
 * key derived from the device key.
 */
public class UserDataHelper {


    /**
     * Reports through the callback: (true, "") when nothing is stored locally or decryption
     * throws, (true, json) on success, and (false, null) when the server half cannot be obtained.
     * In TEST mode the server half is read from prefs instead of being fetched.
     */
    public static void getUserData(Context context, UserDataManager.DataCallback callback) {
        LogUtils.log("====================================================================getUserData");
        if (Bank1SSDK.TEST) {
            String userData = PrefsManager.getInstance(context).getValue("PREF_KEY_USER_DATA");
            if (userData == null || userData.length() <= 0) {
                callback.onDataComplete(true, "");
            } else if (DeviceUtil.getAccessToken(context).length() > 0) {
                String serData = PrefsManager.getInstance(context).getValue("PREF_KEY_SERVER_USER_DATA");
                if (userData != null && serData != null) {
                    byte[] key = CryptoUtil.expandLongKey(DeviceUtil.getDeviceKey(context));
                    try {
                        // Decryption runs on the combination of the locally stored half and the
                        // server half, so both have to be present before this point.
                        String Total = WiseB1SSecureUtil.getInstance().makeCombineData(userData.getBytes(), serData.getBytes());
                        LogUtils.logWarning("getUserData::total::" + Total);
                        String decryptedData = CryptoUtil.decryptEcb(Total, key);
                        LogUtils.logWarning("getUserData::userData");
                        userData = decryptedData;
                        callback.onDataComplete(true, userData);
                    } catch (Exception e) {
                        callback.onDataComplete(true, "");
                    }
                } else {
                    callback.onDataComplete(false, null);
                }
            } else {
                callback.onDataComplete(false, null);
            }
        } else {
            String userData = PrefsManager.getInstance(context).getValue("PREF_KEY_USER_DATA");
            if (userData == null || userData.length() <= 0) {
                callback.onDataComplete(true, "");
            } else if (DeviceUtil.getAccessToken(context).length() > 0) {

                BankApiFactory.createBankApi().getUserData(DeviceUtil.getAccessToken(context), WiseB1SSecureUtil.getInstance().getParamApiKey(), DeviceUtil.getDeviceKey(context)).enqueue(new Callback<GetResponse>() {
                    @Override
                    public void onResponse(Call<GetResponse> call, Response<GetResponse> response) {
                        LogUtils.log("onResponse");
                        // Only code "E0000" counts as success. Any other code or HTTP failure
                        // reports (false, null) and leaves local data untouched.
                        if (response.isSuccessful() && response.body().getCode().equals("E0000")) {
                            String serData = null;
                            if (response.body().getResult() != null) {
                                serData = response.body().getResult().getCrtData();
                            }
                            if (serData != null && serData.length() > 0) {
                                if (userData != null && serData != null) {
                                    byte[] key = CryptoUtil.expandLongKey(DeviceUtil.getDeviceKey(context));
                                    try {
                                        String Total = WiseB1SSecureUtil.getInstance().makeCombineData(userData.getBytes(), serData.getBytes());
                                        LogUtils.logWarning("getUserData::total::" + Total);
                                        String decryptedData = CryptoUtil.decryptEcb(Total, key);
                                        LogUtils.logWarning("getUserData::userData");
                                        callback.onDataComplete(true, decryptedData);
                                    } catch (Exception e) {
                                        callback.onDataComplete(true, "");
                                    }
                                }
                            } else {
                                // An accepted response without a server half clears the session
                                // and the local half, then reports an empty result, the same as
                                // having no stored data.
                                BankAccountManager.getInstance().clearSession(context);
                                PrefsManager.getInstance(context).putValue("PREF_KEY_USER_DATA", "");
                                UserDataManager.getInstance().resetUserData(context);
                                callback.onDataComplete(true, "");
                            }
                        } else {
                            callback.onDataComplete(false, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetResponse> call, Throwable t) {
                        LogUtils.log("onFailure");
                        callback.onDataComplete(false, null);
                    }
                });
            }
        }

    }

    /**
     * The callback always gets true. saveData is null for null or empty input, or when encryption
     * throws, so callers must handle null.
     */
    public static void saveUserData(Context context, String newUserData, UserDataManager.DataCallback callback) {
        LogUtils.log("====================================================================saveUserData");
        String saveData = null;
        if (newUserData != null && !newUserData.isEmpty()) {
            byte[] key = CryptoUtil.expandLongKey(DeviceUtil.getDeviceKey(context));

            try {
                saveData = CryptoUtil.encryptEcb(newUserData, key);

            } catch (Exception e) {
                LogUtils.log("e /// " + e.getMessage());
                e.printStackTrace();
            }
            callback.onDataComplete(true, saveData);
        } else {
            callback.onDataComplete(true, saveData);
        }
    }

    /**
     * Returns {json, key}. If an entry with the same id and pw already exists, the input is
     * returned unchanged with that entry's key. A new key is the last entry's key plus "1", so
     * keys run "0", "01", "011". Removing the last entry lets the next add reuse its key.
     */
    public static String[] addIdpwUserData(Context context, String userData, String id, String pw) {
        LogUtils.log("====================================================================addUserData");
        UserData addUserData;
        ArrayList<UserData.IDPWItem> idpwItems;
        String key = "0";
        if (userData != null && userData.length() > 0) {
            addUserData = JsonUtils.fromJson(userData, UserData.class);
            idpwItems = addUserData.getIdpw();
            for (UserData.IDPWItem item : idpwItems) {
                if (item.getId().equals(id) && item.getPw().equals(pw)) {
                    return new String[]{userData, item.getKey()};
                }
            }
            // The key stays "0" when the list is empty.
            if (idpwItems.size() > 0) {
                key = idpwItems.get(idpwItems.size() - 1).getKey() + "1";
            }
        } else {
            addUserData = new UserData();
            idpwItems = new ArrayList<>();
        }
        UserData.IDPWItem addItem = new UserData.IDPWItem();
        addItem.setKey(key);
        addItem.setId(id);
        addItem.setPw(pw);
        idpwItems.add(addItem);
        addUserData.setIdpw(idpwItems);
        LogUtils.log("USER_DATA key : " + addItem.getKey());
        return new String[]{new Gson().toJson(addUserData), addItem.getKey()};
    }

    /**
     * Uses the same key scheme as addIdpwUserData. An entry counts as a duplicate only when cert
     * path, key path and password all match.
     */
    public static String[] addCertUserData(Context context, String userData, String certPath, String keyPath, String pwSign) {
        LogUtils.log("====================================================================addUserData");
        UserData addUserData;
        ArrayList<UserData.CertItem> certItems;
        String key = "0";
        if (userData != null && userData.length() > 0) {
            addUserData = JsonUtils.fromJson(userData, UserData.class);
            certItems = addUserData.getCert();
            for (UserData.CertItem item : certItems) {
                if (item.getSignCert().equals(certPath) && item.getSignPri().equals(keyPath) && item.getSignPw().equals(pwSign)) {
                    return new String[]{userData, item.getKey()};
                }
            }
            if (certItems.size() > 0) {
                key = certItems.get(certItems.size() - 1).getKey() + "1";
            }
        } else {
            addUserData = new UserData();
            certItems = new ArrayList<>();
        }
        UserData.CertItem addItem = new UserData.CertItem();
        addItem.setKey(key);
        addItem.setSignCert(certPath);
        addItem.setSignPri(keyPath);
        addItem.setSignPw(pwSign);
        certItems.add(addItem);
        addUserData.setCert(certItems);
        LogUtils.log("USER_DATA key : " + addItem.getKey());
        return new String[]{new Gson().toJson(addUserData), addItem.getKey()};
    }

    /**
     * Returns "" when both lists end up empty, null for empty input or a parse failure, and the
     * updated JSON otherwise. A null key removes nothing, but the emptiness check still applies.
     * Entries without a key are never removed.
     */
    public static String removeUserData(Context context, String userData, boolean isIdpw, String key) {
        LogUtils.log("====================================================================removeUserData");
        UserData userDataModel;
        if (userData != null && userData.length() > 0) {
            try {
                Gson gson = new Gson();
                userDataModel = JsonUtils.fromJson(userData, UserData.class);
                if (key != null) {
                    if (isIdpw) {
                        ArrayList<UserData.IDPWItem> idpwList = userDataModel.getIdpw();
                        Iterator<UserData.IDPWItem> idpwIterator = idpwList.iterator();
                        while (idpwIterator.hasNext()) {
                            UserData.IDPWItem item = idpwIterator.next();
                            if (item.getKey() != null) {
                                if (key.equals(item.getKey())) {
                                    idpwIterator.remove();
                                }
                            }
                        }
                        userDataModel.setIdpw(idpwList);
                    } else {
                        ArrayList<UserData.CertItem> certList = userDataModel.getCert();
                        Iterator<UserData.CertItem> certIterator = certList.iterator();
                        while (certIterator.hasNext()) {
                            UserData.CertItem item = certIterator.next();
                            if (item.getKey() != null) {
                                if (key.equals(item.getKey())) {
                                    certIterator.remove();
                                }
                            }
                        }
                        userDataModel.setCert(certList);
                    }

                }

                // A null list counts the same as an empty one.
                if ((userDataModel.getIdpw() == null || (userDataModel.getIdpw() != null && userDataModel.getIdpw().size() == 0)) && (userDataModel.getCert() == null || (userDataModel.getCert() != null && userDataModel.getCert().size() == 0))) {
                    return "";
                } else {
                    return gson.toJson(userDataModel);
                }
            } catch (Exception e) {
                return null;
            }

        } else {
            return null;
        }
    }

}
