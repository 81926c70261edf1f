/*
 * Fetches bank account lists and account transaction details through InfotechManager and reports
 * each result to a ResultCallback as JSON text. A list request fans out one request per registered
 * bank key. Every bank's answer, success or failure, goes through addBankResponse, which counts
 * answers against expectedResponseCount and delivers one combined, ordered AcntListData when the
 * count is reached. Detail requests write into the shared accountDetailData, or build per-account
 * objects that requestBtAccounts gathers into a group. Scraped responses, login data, the last
 * request list and grouped details are held in memory as encrypted JSON under a key derived from
 * device identifiers. A running total of balances is also stored in preferences and uploaded.
 */
package com.evmevik.b1s.network;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.evmevik.b1s.R;
import com.evmevik.bank1s.data.AccountListData;
import com.evmevik.bank1s.data.BankAccountHolder;
import com.evmevik.bank1s.data.BankDetailData;
import com.evmevik.bank1s.data.BankInfo;
import com.evmevik.bank1s.data.KeyData;
import com.evmevik.bank1s.data.LoginData;
import com.evmevik.bank1s.data.UserData;
import com.evmevik.bank1s.data.UserDataManager;
import com.evmevik.b1s.infotech.InfotechErrorType;
import com.evmevik.b1s.infotech.InfotechManager;
import com.evmevik.b1s.infotech.model.BankAccountResponse;
import com.evmevik.b1s.infotech.model.BankAccountResponse.BankAccountItem.BankAccountListItem;
import com.evmevik.b1s.infotech.model.BankAccountResponse.BankAccountItem.BankRequestItem;
import com.evmevik.b1s.infotech.model.BankDetailAccountResponse;
import com.evmevik.b1s.infotech.model.BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem;
import com.evmevik.b1s.infotech.model.BankDetailAccountResponse.BankDetailAccountItem.BankDetailRequestItem;
import com.evmevik.b1s.infotech.model.IFTBaseResponse;
import com.evmevik.b1s.network.model.AcntDtlListData;
import com.evmevik.b1s.network.model.AcntListData;
import com.evmevik.b1s.network.model.BTAcctDtlDataResponse;
import com.evmevik.b1s.network.model.BTBankDtlListData;
import com.evmevik.b1s.network.model.BaseResponse;
import com.evmevik.b1s.network.model.DirectDebitData;
import com.evmevik.b1s.network.model.SchAcntListData;
import com.evmevik.b1s.utils.CryptoUtil;
import com.evmevik.b1s.utils.DateUtils;
import com.evmevik.b1s.utils.DeviceUtil;
import com.evmevik.b1s.utils.ErrorMessages;
import com.evmevik.b1s.utils.JsonUtils;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.PrefsManager;
import com.evmevik.b1s.utils.StringUtils;
import com.evmevik.b1s.utils.WiseB1SSecureUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance is shared by every caller through getInstance, so its fields act as session state.
 * Each public entry point resets the aggregation fields it uses before it sends requests. A
 * response from an earlier run that arrives after such a reset is counted against whatever
 * accountListData or accountDetailData holds at that moment.
 */
public class BankAccountManager {

    /**
     * getKeyStatus returns NOT_ACCT_REGIST when the code is empty or no stored key matches it. It
     * returns NOT_LOGIN for a matching key that is not automatic, and SUCCESS for an automatic
     * one.
     */
    public static String STATUS_NOT_REGISTERED = "NOT_ACCT_REGIST";
    public static String STATUS_NOT_LOGIN = "NOT_LOGIN";
    public static String STATUS_NOT_SCRAPING = "NOT_SCRAPING";
    public static String STATUS_SUCCESS = "SUCCESS";

    /**
     * Created on the first getInstance call and kept for the life of the process; clearSession
     * empties its fields but keeps the object.
     */
    private static BankAccountManager instance;

    /**
     * addBankResponse delivers the combined list only at the call where responseCount becomes
     * equal to this value. Each list entry point sets it before it dispatches any request: the
     * number of bank keys, or 1 for a single-bank query.
     */
    private int expectedResponseCount;
    /**
     * Incremented once per addBankResponse call that finds accountListData set; reset to 0 by each
     * list entry point.
     */
    private int responseCount;
    /**
     * Holds one slot per monthly chunk of a split detail query in requestDetailBankAccount. A
     * chunk's response goes into the slot whose end date matches the end date echoed back in that
     * response.
     */
    private BankDetailAccountResponse[] detailResponses;

    /**
     * Time of the last full refresh made by requestSchAcntList. While it is null,
     * requestSchAcntList always scrapes again. requestBankAccountList and requestAllBankStatus
     * copy it into their results as res_time, so the cached answers carry the time of the scrape.
     */
    private String resTime;
    /**
     * The four encrypted fields each hold Gson JSON encrypted with CryptoUtil.encryptEcb under a
     * key expanded from device key, device salt and ANDROID_ID; null means nothing is stored. They
     * live only in memory and clearSession resets them.
     */
    private String loginDataEncrypted;
    private String bankAccountDataEncrypted;
    private String btExDataEncrypted;
    private String btGroupDataEncrypted;

    /**
     * Target that addBankResponse appends to. While it is null, bank results are dropped and no
     * list callback fires.
     */
    private AcntListData accountListData = null;
    /**
     * Shared result object for detail queries. When it is null, onSuccessBankDetail,
     * onFailResponseBankDetail and the chunk callbacks return without calling back.
     */
    private AcntDtlListData accountDetailData = null;

    /**
     * Both values are passed through to the per-account detail requests made by requestBtAccounts;
     * clearSession sets them to null.
     */
    private String extraParam1;
    private String extraParam2;

    /**
     * Adds up the balances of every account in the cached scrape responses, stores the sum
     * encrypted in preferences under PREF_KEY_B_DATA, and then uploads the stored value when an
     * access token exists. It runs after every saveBankAccount and removeBankAccount. The key for
     * this value is expanded from device key plus ANDROID_ID only, without the device salt used
     * for the in-memory caches.
     */
    private void updateTotalBalance(Context context) {
        LogUtils.log("setBalanceData");
        // Without a cached scrape the stored preference is left unchanged, and the upload below
        // sends the total from an earlier run.
        if (bankAccountDataEncrypted != null) {
            BankAccountHolder holder = readBankAccountCache(context);
            if (holder != null) {
                // The total covers every bank and every account in the cache. For example,
                // balances that parse to 1235 and 99 give 1334.
                int intAmt = 0;
                if (holder.getBankAccounts() != null && holder.getBankAccounts().size() > 0) {
                    for (BankAccountResponse item : holder.getBankAccounts()) {
                        if (item.getOutB0001() != null && item.getOutB0001().getList() != null) {
                            for (BankAccountResponse.BankAccountItem.BankAccountListItem li : item.getOutB0001().getList()) {
                                // A null balance is skipped. A balance whose trimmed text is empty
                                // passes neither branch below and adds 0.
                                if (li.getBalance() != null) {
                                    int tmpAmt = 0;
                                    // Balance strings handled by this branch are parsed as double
                                    // and rounded to the nearest int. For example, "1234.5" gives
                                    // 1235 and "99.4" gives 99.
                                    if (StringUtils.isValid(StringUtils.trimString(li.getBalance())))
                                        tmpAmt = (int) Math.round(Double.valueOf(li.getBalance()));
                                    else if (!StringUtils.trimString(li.getBalance()).isEmpty())
                                        tmpAmt = Integer.valueOf(li.getBalance());
                                    // tmpAmt is 0 unless one of the two parse branches ran.
                                    intAmt = intAmt + tmpAmt;
                                }
                            }
                        }
                    }
                }
                LogUtils.log("setBalanceData : " + intAmt);
                // If any step of the key building or the encryption throws, the exception is
                // dropped and the previous preference value stays in place.
                try {
                    String deviceId = DeviceUtil.getOrCreateLocalKey(context);
                    String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    String salt = deviceId + androidID;
                    byte[] keyData = CryptoUtil.expandLongKey(salt);
                    String encryptedTotalBalance = CryptoUtil.encryptEcb(String.valueOf(intAmt), keyData);
                    PrefsManager.getInstance(context).putValue("PREF_KEY_B_DATA", encryptedTotalBalance);
                } catch (Exception e) {
                }
            }
        }
        // The upload needs a non-empty access token; without one the total is only stored locally.
        if (DeviceUtil.getAccessToken(context).length() > 0) {
            String appKey = WiseB1SSecureUtil.getInstance().getParamApiKey();
            String userKey = DeviceUtil.getAccessToken(context);
            String deviceId = DeviceUtil.getOrCreateLocalKey(context);
            // The value is read back from preferences rather than taken from intAmt. This way the
            // upload also runs when there is no account cache. A missing or empty value sends "0",
            // and so does a value that fails to decrypt.
            String pref_totalBalance = PrefsManager.getInstance(context).getValue("PREF_KEY_B_DATA");
            if (pref_totalBalance != null && !pref_totalBalance.isEmpty()) {
                try {
                    String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    String salt = deviceId + androidID;
                    byte[] keyData = CryptoUtil.expandLongKey(salt);
                    String totalAmt = pref_totalBalance;
                    pref_totalBalance = CryptoUtil.decryptEcb(totalAmt, keyData);
                } catch (Exception e) {
                    // A value that cannot be decrypted with the current device key is sent as "0"
                    // instead of failing the upload.
                    pref_totalBalance = "0";
                }
            } else {
                pref_totalBalance = "0";
            }

            // The call is asynchronous. Both callbacks only log, so a failed upload is neither
            // retried nor reported to any caller.
            BankApiFactory.createBankApi().updateTotalAmount(userKey, appKey, deviceId, pref_totalBalance)
                    .enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            LogUtils.log("sendTotalAmt onResponse");
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            LogUtils.log("sendTotalAmt onFailure");
                        }
                    });
        }
    }

    /**
     * Decrypts the last stored request list written by saveBtExData. Returns null when nothing is
     * stored, or when decryption or JSON parsing throws.
     */
    private BankDetailData readBtExData(Context context) {
        if (btExDataEncrypted == null) {
            return null;
        }
        String deviceId = DeviceUtil.getOrCreateLocalKey(context);
        String deviceSalt = DeviceUtil.getDeviceSalt(context);
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String salt = deviceId + deviceSalt + androidID;
        byte[] keyData = CryptoUtil.expandLongKey(salt);
        try {
            String decryptedSData = CryptoUtil.decryptEcb(btExDataEncrypted, keyData);
            LogUtils.log("getBTExData : " + decryptedSData);
            return JsonUtils.fromJson(decryptedSData, BankDetailData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Decrypts the grouped per-bank detail cache written by saveBtGroupItem. Returns null when
     * nothing is stored, or when decryption or parsing throws.
     */
    private AccountListData readBtGroupData(Context context) {
        if (btGroupDataEncrypted == null) {
            return null;
        }
        String deviceId = DeviceUtil.getOrCreateLocalKey(context);
        String deviceSalt = DeviceUtil.getDeviceSalt(context);
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String salt = deviceId + deviceSalt + androidID;
        byte[] keyData = CryptoUtil.expandLongKey(salt);
        try {
            String decryptedGData = CryptoUtil.decryptEcb(btGroupDataEncrypted, keyData);
            return JsonUtils.fromJson(decryptedGData, AccountListData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Receives JSON text. Per-account detail requests (isBT false) also pass null to mean that no
     * usable result came back.
     */
    public interface ResultCallback {
        void onResult(String result);
    }

    //***********************************  getInstance Bank Account Manager ************************************
    public static BankAccountManager getInstance() {
        // Every later call returns this same object, so all state fields are shared by every
        // caller in the process.
        if (instance == null)
            instance = new BankAccountManager();
        return instance;
    }

    /**
     * Turns one scrape response into a Bank entry for the aggregated list. An inner errYn of "N"
     * gives a success entry and also updates the account list stored by UserDataManager. Any other
     * inner flag gives an "R" entry with the network error title. Both carry the response's
     * account list. Cached responses replayed by requestBankAccountList and requestAllBankStatus
     * also pass through here, so a replay updates the stored list as well.
     */
    private void onSuccessBankAccount(Context context, IFTBaseResponse responseData, ResultCallback callback) {
        LogUtils.log("==================================================onSuccessResponseBankAccount");
        BankAccountResponse accountResponse = (BankAccountResponse) responseData;
        // The request block echoed back in the response supplies the bank code that labels the
        // entry and is used for the bank name lookup.
        BankRequestItem saveRequestItem = accountResponse.getOutB0001().getIn();
        // Callers check only the outer errYn before calling here; this checks the flag of the
        // account block itself.
        if ("N".equals(accountResponse.getOutB0001().getErrYn())) {
            AcntListData.Bank bank = new AcntListData.Bank();
            bank.setErrYn("N");
            bank.setErrMsg("");
            bank.setBankCd(saveRequestItem.getBankCd());
            bank.setBankName(BankInfo.getBankNameByCode(saveRequestItem.getBankCd()));
            bank.setList(accountResponse.getOutB0001().getList());
            addBankResponse(context, bank, callback);

            // This runs after addBankResponse, so the list callback may already have fired before
            // UserDataManager holds the new accounts.
            UserDataManager.getInstance().updateBankAccounts(context, saveRequestItem.getBankCd(),
                    accountResponse.getOutB0001().getList(), null);
        } else {
            AcntListData.Bank bank = new AcntListData.Bank();
            bank.setErrYn("R");
            bank.setErrMsg(context.getString(R.string.b1s_result_error_title_type_network));
            bank.setBankCd(saveRequestItem.getBankCd());
            bank.setBankName(BankInfo.getBankNameByCode(saveRequestItem.getBankCd()));
            bank.setList(accountResponse.getOutB0001().getList());
            addBankResponse(context, bank, callback);
        }
    }

    // Collects one result per bank and reports the sorted list once all expected banks have answered.
    private void addBankResponse(final Context context, final AcntListData.Bank bankResp, final ResultCallback callback) {
        LogUtils.log((accountListData == null) + "==================================================responseBankAccount" + bankResp.getBankCd() + "," + expectedResponseCount + "," + responseCount);
        // A null accountListData means no list aggregation has been started, or clearSession ran.
        // The result is dropped, the count is not advanced and no callback fires.
        if (accountListData == null)
            return;
        // getBanks may be null on a fresh AcntListData; in that case a new list is made and set
        // back on it.
        ArrayList<AcntListData.Bank> banks = accountListData.getBanks();
        if(accountListData.getBanks() == null)
            banks = new ArrayList<>();
        // Entries are not deduplicated. If the same bank answers twice, it occupies two entries
        // and counts twice toward the target.
        banks.add(bankResp);
        accountListData.setBanks(banks);
        responseCount++;
        LogUtils.log((expectedResponseCount == responseCount) + "responseBankAccount check//////////");
        // Equality is exact. If fewer answers arrive, the callback never fires. Once the count
        // passes the target, later answers are appended but never reported. Example: with 3 keys
        // the callback fires at the third call only.
        if (expectedResponseCount == responseCount) {
            // The copies are shallow. Each new Bank shares the account list reference of its
            // source entry.
            ArrayList<AcntListData.Bank> returnBanks = new ArrayList<>();
            for (int j=0;j<banks.size();j++) {
                AcntListData.Bank bankCopy = new AcntListData.Bank();
                bankCopy.setBankCd(banks.get(j).getBankCd());
                bankCopy.setBankName(banks.get(j).getBankName());
                bankCopy.setErrYn(banks.get(j).getErrYn());
                bankCopy.setErrMsg(banks.get(j).getErrMsg());
                bankCopy.setList(banks.get(j).getList());
                returnBanks.add(bankCopy);
            }
            // The result follows the order of BankInfo.getAll(), and each bank there keeps only
            // the first matching entry. Entries with a null code or a code absent from that table
            // are left out. Example: answers for codes B then A, with the table order A, B, are
            // reported as A, B.
            ArrayList<AcntListData.Bank> retBanks = new ArrayList<>();
            for (BankInfo bank : BankInfo.getAll()) {
                if(bank.getBankCode()!= null) {
                    for (int i = 0; i < returnBanks.size(); i++) {
                        if(returnBanks.get(i).getBankCd() != null && bank.getBankCode().equals(returnBanks.get(i).getBankCd())) {
                            retBanks.add(returnBanks.get(i));
                            break;
                        }
                    }
                }
            }
            // The accumulated list is replaced by the ordered one, so any further answer in the
            // same run is appended to the ordered list.
            accountListData.setBanks(retBanks);
            LogUtils.log((callback != null) + "responseBankAccount after check//////////");
            // The callback receives the whole AcntListData, including res_time, as Gson JSON.
            if (callback != null)
                callback.onResult(new Gson().toJson(accountListData));
        }
    }

	/**
	 * Adds the group for a bank to the encrypted group cache. If an entry with that bank code as
	 * its name is already present, the stored entry is kept and the new group is not added. When
	 * no cache exists, or it cannot be read, a new cache holding only this group is started.
	 */
	private void saveBtGroupItem(Context context, String bankCode, AccountListData.AccountGroup group) {
        AccountListData btData = readBtGroupData(context);
        ArrayList<AccountListData.AccountGroup> groupItems;
        if (btData != null) {
            groupItems = btData.getItems();
            boolean itemFound = false;
            // Groups are matched by name, and requestBtAccounts sets the name to the bank code.
            for (AccountListData.AccountGroup acItem : groupItems) {
                if (bankCode.equals(acItem.getName())) {
                    itemFound = true;
                    break;
                }
            }
            if (!itemFound) {
                groupItems.add(group);
            }
            btData.setItems(groupItems);
        } else {
            btData = new AccountListData();
            groupItems = new ArrayList<>();
            groupItems.add(group);
            btData.setItems(groupItems);
        }

        // The variable holds plain JSON; it is encrypted just below. If encryption throws, the
        // previous cache value stays.
        String encryptedGroupData = new Gson().toJson(btData);
        if (encryptedGroupData != null && encryptedGroupData.length() > 0) {
            String deviceId = DeviceUtil.getOrCreateLocalKey(context);
            String deviceSalt = DeviceUtil.getDeviceSalt(context);
            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String salt = deviceId + deviceSalt + androidID;
            byte[] keyData = CryptoUtil.expandLongKey(salt);
            try {
                btGroupDataEncrypted= CryptoUtil.encryptEcb(encryptedGroupData, keyData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills accountDetailData from the first result block of a detail response and calls back with
     * it. On success the balances, the transaction list and the request count are copied, and the
     * request list is stored through saveBtExData. On any failure errYn becomes "Y" and the error
     * message is kept without its bracketed prefix.
     */
    private void onSuccessBankDetail(Context context, String resultKey, IFTBaseResponse responseData, ResultCallback callback) {
        LogUtils.log("==================================================onSuccessResponseBankDetailAccount");

        if (accountDetailData == null)
            return;

        BankDetailAccountResponse detailAccountResponse = (BankDetailAccountResponse) responseData;
        // Success needs the outer flag "N" and at least one result block. Otherwise the top-level
        // message is used in the branch further down.
        if ("N".equals(detailAccountResponse.getErrYn()) && detailAccountResponse.getOutB0002() != null && detailAccountResponse.getOutB0002().size() > 0) {
            if ("N".equals(detailAccountResponse.getOutB0002().get(0).getErrYn())) {
                BankDetailRequestItem saveRequestItem = detailAccountResponse.getOutB0002().get(0).getIn();
                ArrayList<BankDetailAccountListItem> bankList = detailAccountResponse.getOutB0002().get(0).getList();
                ArrayList<BankDetailAccountListItem> reqList = detailAccountResponse.getOutB0002().get(0).getReqList();

                accountDetailData.setErrYn("N");
                accountDetailData.setErrMsg("");
                accountDetailData.setAblBal(detailAccountResponse.getOutB0002().get(0).getAblBal());
                accountDetailData.setCurBal(detailAccountResponse.getOutB0002().get(0).getCurBal());
                accountDetailData.setList(bankList);
                // The request count is stored as text: "0" for a null request list, "3" for a list
                // of three.
                accountDetailData.setReqCount(detailAccountResponse.getOutB0002().get(0).getReqList() == null ?
                        "0" : String.valueOf(detailAccountResponse.getOutB0002().get(0).getReqList().size()));

                // saveBtExData keeps a single slot, so only the request list of the most recent
                // successful detail query remains available to readDirectDebitJson.
                saveBtExData(context, saveRequestItem.getBankCd(), saveRequestItem.getAcctNo(), reqList);
            } else {
                accountDetailData.setErrYn("Y");

                String[] errTypeStr = null;
                String errMsg = detailAccountResponse.getOutB0002().get(0).getErrMsg();
                if(errMsg != null) {
                    // The message is cut to the text after the first "]". Example:
                    // "[LOGIN]msg" gives "msg", and "[A]x]y" gives "x]y". A message without "]" is
                    // kept unchanged.
                    errTypeStr = errMsg.split("]", 2);
                    if (errTypeStr.length > 1)
                        accountDetailData.setErrMsg(errTypeStr[1]);
                    else
                        accountDetailData.setErrMsg(errMsg);
                } else
                    accountDetailData.setErrMsg(errMsg);
            }
        } else {
            // Either the outer flag is not "N" or there are no result blocks. The top-level
            // message is trimmed at the first "]" in the same way as the block message above.
            accountDetailData.setErrYn("Y");

            String[] errTypeStr = null;
            String errMsg = detailAccountResponse.getErrMsg();
            if(errMsg != null) {
                errTypeStr = errMsg.split("]", 2);
                if (errTypeStr.length > 1)
                    accountDetailData.setErrMsg(errTypeStr[1]);
                else
                    accountDetailData.setErrMsg(errMsg);
            } else
                accountDetailData.setErrMsg(errMsg);
        }
        // The callback fires after either branch with the full detail object, errors included.
        if (callback != null)
            callback.onResult(new Gson().toJson(accountDetailData));
    }

    /**
     * Certificate-based counterpart of requestDetailBankAccount. It always sends one request for
     * the whole date range, without monthly chunks, and it does not create accountDetailData
     * itself. With isBT false the answer becomes a per-account BTAcctDtlDataResponse or null. With
     * isBT true the answer is written into the shared accountDetailData.
     */
    private void requestDetailBankAccountCert(final Context context, final String bankCode, final String accountNo, final String accountName, final String sdate,
                                              final String edate, String extraParam1, String extraParam2, UserData.CertItem certItem,
                                              final boolean isBT, final ResultCallback callback) {
        LogUtils.log("==================================================requestDetailBankAccount");
        // Without a signing certificate no request is sent. A per-account fetch (isBT false) still
        // gets a null result.
        if (certItem == null || certItem.getSignCert() == null) {
            if (!isBT && callback != null)
                callback.onResult(null);
            // With isBT true the method returns here without calling back, so the caller receives
            // no answer for that query.
            return;
        }
        InfotechManager.getInstance().requestDetailBankAccountByCert(context, bankCode, certItem.getSignCert(), certItem.getSignPri(), certItem.getSignPw(), accountNo,
                sdate, edate, extraParam1, extraParam2, new InfotechManager.InfotechCallback() {
                    @Override
                    public void onResponse(String key, IFTBaseResponse response) {
                        // Per-account mode reports the account number and name passed in, not
                        // values from the response. Any failure at the outer or block level yields
                        // null, which requestBtAccounts counts as an empty slot.
                        if (!isBT) {
                            BankDetailAccountResponse detailAccountResponse = (BankDetailAccountResponse) response;
                            if ("N".equals(detailAccountResponse.getErrYn()) && detailAccountResponse.getOutB0002() != null
                                    && detailAccountResponse.getOutB0002().size() > 0) {
                                if ("N".equals(detailAccountResponse.getOutB0002().get(0).getErrYn())) {
                                    BTAcctDtlDataResponse btAcctDtlResponse = new BTAcctDtlDataResponse();
                                    btAcctDtlResponse.setAcctNo(accountNo);
                                    btAcctDtlResponse.setAcctNm(accountName);
                                    btAcctDtlResponse.setList(detailAccountResponse.getOutB0002().get(0).getList());
                                    btAcctDtlResponse.setReqList(detailAccountResponse.getOutB0002().get(0).getReqList());
                                    if (callback != null)
                                        callback.onResult(new Gson().toJson(btAcctDtlResponse));
                                } else {
                                    if (callback != null)
                                        callback.onResult(null);
                                }
                            } else {
                                if (callback != null)
                                    callback.onResult(null);
                            }

                        } else {
                            // Shared-result mode depends on requestSchAcntDtlList having set
                            // accountDetailData. If it is null, onSuccessBankDetail returns
                            // without calling back.
                            onSuccessBankDetail(context, key, response, callback);
                        }
                    }

                    @Override
                    public void onError(String key, String errMsg) {
                        // Per-account mode turns any transport error into null; shared-result mode
                        // records the message in accountDetailData.
                        if (!isBT) {
                            if (callback != null)
                                callback.onResult(null);
                        } else {
                            onFailResponseBankDetail(key, errMsg, callback);
                        }
                    }
                });
    }

    /**
     * ID/PW-based detail query. Shared-result queries (isBT true) for a bank flagged by
     * isSearchThreeMonthByCode, over a range that gives more than two month steps, are split into
     * chunks and merged. Every other query sends one request for the whole range. Unlike the
     * certificate version, this creates accountDetailData when it is missing.
     */
    private void requestDetailBankAccount(final Context context, final String bankCode, final String accountNo, final String accountName, final String sdate,
                                          final String edate, String extraParam1, String extraParam2, UserData.IDPWItem idpwItem,
                                          final boolean isBT, final ResultCallback callback) {
        LogUtils.log("==================================================requestDetailBankAccount");
        // An existing accountDetailData is reused, not reset, so its fields may still hold values
        // from an earlier query.
        if (accountDetailData == null) {
            accountDetailData = new AcntDtlListData();
            accountDetailData.setRes_time(DateUtils.getNow());
        }
        // Longer periods are queried in monthly chunks and merged once every chunk has answered.
        ArrayList<String> nDates = DateUtils.getMonthSteps(sdate, edate);
        // The dates are treated as chunk boundaries. Example: five dates d0..d4 give four chunks,
        // d0–d1, next(d1)–d2, next(d2)–d3 and next(d3)–d4. With only two dates, one chunk, the
        // single-request path below is taken.
        if(BankInfo.isSearchThreeMonthByCode(bankCode) && nDates.size() > 2 && isBT) {
            // Slots are created fresh for each split query, so results of an earlier split query
            // cannot count toward this one.
            detailResponses = new BankDetailAccountResponse[nDates.size()-1];
            for (int i=0;i<(nDates.size()-1);i++) {
                String startDay = nDates.get(i);
                // Every chunk after the first starts the day after the previous chunk's end date,
                // so each boundary day is fetched once, in the earlier chunk.
                if(i !=0 ) {
                    startDay = DateUtils.getNextDay(nDates.get(i));
                }
                LogUtils.log("sdate : "+startDay+", edate : "+nDates.get(i+1));
                // Credentials are checked for every chunk. Missing credentials report the generic
                // error once per chunk, so the callback can fire once per chunk.
                if (idpwItem != null && idpwItem.getId()!= null) {
                    InfotechManager.getInstance().requestDetailBankAccountShort(context, bankCode, idpwItem.getId(), idpwItem.getPw(), accountNo,
                            startDay, nDates.get(i+1), extraParam1, extraParam2, new InfotechManager.InfotechCallback() {
                                @Override
                                public void onResponse(String key, IFTBaseResponse response) {
                                    // Guards against a chunk answering after clearSession has
                                    // emptied the shared result.
                                    if (accountDetailData == null)
                                        return;

                                    BankDetailAccountResponse detailAccountResponse = (BankDetailAccountResponse) response;
                                    if ("N".equals(detailAccountResponse.getErrYn())) {
                                        if (detailAccountResponse.getOutB0002() != null && detailAccountResponse.getOutB0002().size() > 0) {
                                            if ("N".equals(detailAccountResponse.getOutB0002().get(0).getErrYn())) {
                                                BankDetailRequestItem saveRequestItem = detailAccountResponse.getOutB0002().get(0).getIn();

                                                // Each successful chunk overwrites the balances, the
                                                // request count and the stored request list. The
                                                // final values therefore come from whichever chunk
                                                // answered last, not from the chronologically last
                                                // one.
                                                accountDetailData.setErrYn("N");
                                                accountDetailData.setErrMsg("");
                                                accountDetailData.setAblBal(detailAccountResponse.getOutB0002().get(0).getAblBal());
                                                accountDetailData.setCurBal(detailAccountResponse.getOutB0002().get(0).getCurBal());
                                                accountDetailData.setReqCount(detailAccountResponse.getOutB0002().get(0).getReqList() == null ?
                                                        "0" : String.valueOf(detailAccountResponse.getOutB0002().get(0).getReqList().size()));
                                                saveBtExData(context, saveRequestItem.getBankCd(), saveRequestItem.getAcctNo(),
                                                        detailAccountResponse.getOutB0002().get(0).getReqList());
                                                // The loop stores this response in the slot whose
                                                // boundary date equals its echoed end date, and sets
                                                // isResponsed when any slot is still empty. Example:
                                                // with three chunks, after chunks 1 and 3 have
                                                // answered slot 2 is empty, the flag is set and
                                                // nothing is reported. The arrival of chunk 2 fills
                                                // it and triggers the merge. A response whose end
                                                // date matches no boundary fills no slot.
                                                boolean isResponsed = false;
                                                for (int i = 1; i < nDates.size(); i++) {
                                                    if (nDates.get(i).equals(saveRequestItem.getEdate())) {
                                                        detailResponses[i-1] = detailAccountResponse;
                                                    }
                                                    if (detailResponses[i-1] == null) {
                                                        isResponsed = true;
                                                    }
                                                }
                                                if(!isResponsed) {
                                                    // Merging runs in slot order, which is
                                                    // chronological, not arrival order. The first slot's
                                                    // list becomes the result list, and the later slots
                                                    // are appended to it.
                                                    for(BankDetailAccountResponse detailResponse : detailResponses) {
                                                        ArrayList<BankDetailAccountListItem> bankList = detailResponse.getOutB0002().get(0).getList();
                                                        if(accountDetailData.getList() != null) {
                                                            ArrayList<BankDetailAccountListItem> mergeList = accountDetailData.getList();
                                                            for(BankDetailAccountListItem listItem : bankList) {
                                                                mergeList.add(listItem);
                                                            }
                                                            accountDetailData.setList(mergeList);
                                                        } else {
                                                            accountDetailData.setList(bankList);
                                                        }
                                                    }
                                                    // The merged result is delivered once, when every
                                                    // chunk has succeeded. A failing chunk leaves its
                                                    // slot empty, so after a failure the caller gets
                                                    // only the error report and never a merged list.
                                                    if (callback != null) {
                                                        callback.onResult(new Gson().toJson(accountDetailData));
                                                    }
                                                }
                                            } else {
                                                // A block-level failure is reported immediately,
                                                // trimmed at the first "]", while other chunks may
                                                // still be pending.
                                                onFailResponseBankDetail(key, detailAccountResponse.getOutB0002().get(0).getErrMsg(), callback);
                                            }
                                        } else {
                                            onFailResponseBankDetail(InfotechManager.detailBankAccountKey, context.getString(R.string.b1s_result_error_message_type_etc), callback);
                                        }
                                    } else {
                                        onFailResponseBankDetail(key, detailAccountResponse.getErrMsg(), callback);
                                    }
                                }

                                @Override
                                public void onError(String key, final String errMsg) {
                                    onFailResponseBankDetail(key, errMsg, callback);
                                }
                            });
                } else {
                    // This chunk sends no request, so its slot stays empty for the rest of the
                    // split query.
                    onFailResponseBankDetail(InfotechManager.detailBankAccountKey, context.getString(R.string.b1s_result_error_message_type_etc), callback);
                }
            }
        } else {
            // Single-request path. Missing credentials yield null for a per-account query and the
            // generic error in the shared result for a shared-result query.
            if (idpwItem == null || idpwItem.getId() == null) {
                if (!isBT) {
                    if (callback != null)
                        callback.onResult(null);
                } else {
                    onFailResponseBankDetail(InfotechManager.detailBankAccountKey, context.getString(R.string.b1s_result_error_message_type_etc), callback);
                }
                return;
            }
            // The whole sdate–edate range goes out in one request, because this path is taken
            // whenever the split conditions above do not all hold.
            InfotechManager.getInstance().requestDetailBankAccountShort(context, bankCode, idpwItem.getId(), idpwItem.getPw(), accountNo,
                    sdate, edate, extraParam1, extraParam2, new InfotechManager.InfotechCallback() {
                        @Override
                        public void onResponse(String key, IFTBaseResponse response) {
                            // Same handling as in the certificate version. Per-account mode builds
                            // a BTAcctDtlDataResponse from the first block or answers null.
                            if (!isBT) {
                                BankDetailAccountResponse detailAccountResponse = (BankDetailAccountResponse) response;
                                if ("N".equals(detailAccountResponse.getErrYn()) && detailAccountResponse.getOutB0002() != null
                                        && detailAccountResponse.getOutB0002().size() > 0) {
                                    if ("N".equals(detailAccountResponse.getOutB0002().get(0).getErrYn())) {
                                        BTAcctDtlDataResponse btAcctDtlResponse = new BTAcctDtlDataResponse();
                                        btAcctDtlResponse.setAcctNo(accountNo);
                                        btAcctDtlResponse.setAcctNm(accountName);
                                        btAcctDtlResponse.setList(detailAccountResponse.getOutB0002().get(0).getList());
                                        btAcctDtlResponse.setReqList(detailAccountResponse.getOutB0002().get(0).getReqList());
                                        if (callback != null)
                                            callback.onResult(new Gson().toJson(btAcctDtlResponse));
                                    } else {
                                        if (callback != null)
                                            callback.onResult(null);
                                    }
                                } else {
                                    if (callback != null)
                                        callback.onResult(null);
                                }

                            } else {
                                // In shared-result mode the response is written into the shared
                                // accountDetailData that this method created or reused above.
                                onSuccessBankDetail(context, key, response, callback);
                            }
                        }

                        @Override
                        public void onError(String key, String errMsg) {
                            if (!isBT) {
                                if (callback != null)
                                    callback.onResult(null);
                            } else {
                                onFailResponseBankDetail(key, errMsg, callback);
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the account list of one bank with a certificate. Every response is stored in the
     * account cache first, whether or not it succeeded, and is then reported to the list
     * aggregation. A transport error is reported as "R" with the network title and removes the
     * bank's cached entry.
     */
    private void requestCertBankAccount(final Context context, final String bankCode, final String signCert, final String signPri, final String signPwd, boolean isAuto, final ResultCallback callback) {
        LogUtils.log("==================================================requestCertBankAccount");
        InfotechManager.getInstance().requestBankAccountByCert(context, bankCode, signCert, signPri, signPwd, new InfotechManager.InfotechCallback() {
            @Override
            public void onResponse(String key, IFTBaseResponse response) {
                BankAccountResponse bankAccountResponse = (BankAccountResponse) response;
                // Because failed responses are cached as well, requestBankAccountList and
                // requestAllBankStatus later replay them as "L" entries.
                saveBankAccount(context, bankAccountResponse);
                if ("N".equals(bankAccountResponse.getErrYn())) {
                    onSuccessBankAccount(context, response, callback);
                } else {
                    String errType = InfotechErrorType.fromMessage(bankAccountResponse.getErrMsg()).getErrorType();
                    // A login-type error is persisted as an error code for the bank.
                    // requestSchAcntList then reports that bank as "L" without sending a request
                    // until the code is cleared.
                    if(errType != null && "type_login".equals(errType)) {
                        UserDataManager.getInstance().updateErrorCode(context, true, bankCode);
                    }
                    onFailResponseBankAccount(context, "L", bankCode,
                            UserDataManager.getInstance().getBankAccountList(context, bankCode),
                            ErrorMessages.getErrorTitle(context, true, InfotechErrorType.fromMessage(bankAccountResponse.getErrMsg()).getErrorType()), callback);
                }
            }

            @Override
            public void onError(String key, String errMsg) {
                // In the certificate path a transport error always carries the fixed network
                // title; the ID/PW path below passes the raw message instead.
                onFailResponseBankAccount(context, "R", bankCode,
                        UserDataManager.getInstance().getBankAccountList(context, bankCode),
                        context.getString(R.string.b1s_result_error_title_type_network), callback);
                // Removal happens after the failure has been reported. It rewrites the cache and
                // triggers a new total balance calculation and upload.
                removeBankAccount(context, bankCode);
            }
        });
    }

    /**
     * ID/PW counterpart of requestCertBankAccount. It differs only in the error title family
     * chosen for login failures and in passing the raw transport message on error.
     */
    private void requestIdpwBankAccount(final Context context, final String bankCode, final String id, final String pw, boolean isAuto, final ResultCallback callback) {
        LogUtils.log("==================================================requestIDPWBankAccount");
        InfotechManager.getInstance().requestBankAccountByIdentity(context, bankCode, id, pw, new InfotechManager.InfotechCallback() {
            @Override
            public void onResponse(String key, IFTBaseResponse response) {
                BankAccountResponse bankAccountResponse = (BankAccountResponse) response;
                saveBankAccount(context, bankAccountResponse);
                if ("N".equals(bankAccountResponse.getErrYn())) {
                    onSuccessBankAccount(context, response, callback);
                } else {
                    String errType = InfotechErrorType.fromMessage(bankAccountResponse.getErrMsg()).getErrorType();
                    if(errType != null && "type_login".equals(errType)) {
                        UserDataManager.getInstance().updateErrorCode(context, true, bankCode);
                    }
                    onFailResponseBankAccount(context, "L", bankCode,
                            UserDataManager.getInstance().getBankAccountList(context, bankCode),
                            ErrorMessages.getErrorTitle(context, false, InfotechErrorType.fromMessage(bankAccountResponse.getErrMsg()).getErrorType()), callback);
                }
            }
            @Override
            public void onError(String key, String errMsg) {
                // The raw error text becomes the bank's message, and the last stored account list
                // is still attached so the accounts remain listed.
                onFailResponseBankAccount(context, "R", bankCode,
                        UserDataManager.getInstance().getBankAccountList(context, bankCode),
                        errMsg, callback);
                removeBankAccount(context, bankCode);
            }
        });
    }

    /**
     * Sends one per-account detail request for each saved account and collects the answers. When
     * the number of answers equals the number of accounts, it reports a BTBankDtlListData and
     * stores the details as this bank's group. Accounts that answer null count toward completion
     * but are left out of the report and of the stored group.
     */
    private void requestBtAccounts(final Context context, final String bankCode, final String startDate, final String endDate, final boolean isDirectDebit,
                                   ArrayList<BankAccountListItem> savedAccountList, final ResultCallback callback) {
        // A null account list is reported at once as a list error, without requests.
        if(savedAccountList == null) {
            BTBankDtlListData btListData = new BTBankDtlListData();
            btListData.setErrYn("Y");
            btListData.setErrMsg(context.getString(R.string.b1s_bt_list_error));
            btListData.setAccounts(null);
            if (callback != null)
                callback.onResult(new Gson().toJson(btListData));
            return;
        }
        // If there is no stored user data, or the key has neither an ID/PW key nor a certificate
        // key, no request is sent and the callback never fires.
        String userDataStr = UserDataManager.getInstance().getUserData(context);
        if (userDataStr != null && userDataStr.length() > 0) {
            UserData userData = JsonUtils.fromJson(userDataStr, UserData.class);
            final BTBankDtlListData btListData = new BTBankDtlListData();
            final ArrayList<BTBankDtlListData.Account> accounts = new ArrayList<>();

            // Completion is measured against this size. An empty account list sends no request and
            // therefore never calls back.
            final int listSize = savedAccountList.size();
            final AccountListData.AccountGroup saveData = new AccountListData.AccountGroup();
            saveData.setName(bankCode);
            final ArrayList<AccountListData.AccountDetail> accDetails = new ArrayList<AccountListData.AccountDetail>();

            final UserData.IDPWItem idpwItem;
            final UserData.CertItem certItem;

            // ID/PW credentials take precedence when the bank key holds both kinds of key.
            KeyData.KeyItem keyItem = UserDataManager.getInstance().getBankKeyItem(context, bankCode);
            if (keyItem.getIpKey() != null) {
                // findIdpwItem may return null. requestDetailBankAccount then answers null for
                // every account, and each answer counts as an empty slot.
                idpwItem = findIdpwItem(userData, keyItem.getIpKey());
                for (final BankAccountResponse.BankAccountItem.BankAccountListItem item : savedAccountList) {
                    requestDetailBankAccount(context, bankCode, item.getAcctNo(), item.getAcctNm(), startDate, endDate, extraParam1, extraParam2, idpwItem,
                            false, new BankAccountManager.ResultCallback() {
                                @Override
                                public void onResult(String jsonData) {
                                    // A null answer is recorded as a null entry so the completion
                                    // count still advances.
                                    if (jsonData == null) {
                                        accounts.add(null);
                                    } else {
                                        BTAcctDtlDataResponse btAcctDtlResponse = JsonUtils.fromJson(jsonData, BTAcctDtlDataResponse.class);
                                        BTBankDtlListData.Account account = new BTBankDtlListData.Account();
                                        account.setAcctNo(btAcctDtlResponse.getAcctNo());
                                        account.setAcctNm(btAcctDtlResponse.getAcctNm());
                                        // The isDirectDebit flag only selects which list is
                                        // reported now. The stored detail keeps both lists: the
                                        // request list as accountList and the transactions as
                                        // cardList, which requestBtGroupList reads back by mode.
                                        account.setList(isDirectDebit ? btAcctDtlResponse.getReqList() : btAcctDtlResponse.getList());
                                        accounts.add(account);

                                        AccountListData.AccountDetail detail = new AccountListData.AccountDetail();
                                        detail.setNumber(account.getAcctNo());
                                        detail.setName(account.getAcctNm());
                                        detail.setAccountList(btAcctDtlResponse.getReqList());
                                        detail.setCardList(btAcctDtlResponse.getList());
                                        accDetails.add(detail);
                                    }
                                    // Answers arrive through callbacks, so completion is checked
                                    // on every answer. Example: three accounts where one answers
                                    // null give two reported accounts and errYn "N".
                                    if (listSize == accounts.size()) {
                                        ArrayList<BTBankDtlListData.Account> validList = new ArrayList<>();
                                        for(BTBankDtlListData.Account acc : accounts) {
                                            if(acc != null) {
                                                validList.add(acc);
                                            }
                                        }
                                        if (validList.size() > 0) {
                                            btListData.setErrYn("N");
                                            btListData.setAccounts(validList);
                                        } else {
                                            btListData.setErrYn("Y");
                                            btListData.setErrMsg(context.getString(isDirectDebit ? R.string.b1s_bt_recommend_list_empty : R.string.b1s_bt_acct_list_empty));
                                            btListData.setAccounts(null);
                                        }
                                        // The callback fires before the group is stored, so a
                                        // group request made from inside the callback would not
                                        // yet find this group in the cache.
                                        if (callback != null)
                                            callback.onResult(new Gson().toJson(btListData));
                                        // saveBtGroupItem adds this group only when the bank has
                                        // no group stored yet.
                                        saveData.setAccounts(accDetails);
                                        saveBtGroupItem(context, bankCode, saveData);
                                    }
                                }
                            });
                }
            } else if(keyItem.getCKey() != null) {
                // The certificate branch uses the same collection and completion rules as the
                // ID/PW branch above.
                certItem = findCertItem(userData, keyItem.getCKey());
                for (final BankAccountResponse.BankAccountItem.BankAccountListItem item : savedAccountList) {
                    requestDetailBankAccountCert(context, bankCode, item.getAcctNo(), item.getAcctNm(), startDate, endDate, extraParam1, extraParam2, certItem,
                            false, new BankAccountManager.ResultCallback() {
                                @Override
                                public void onResult(String jsonData) {
                                    if (jsonData == null) {
                                        accounts.add(null);
                                    } else {
                                        BTAcctDtlDataResponse btAcctDtlResponse = JsonUtils.fromJson(jsonData, BTAcctDtlDataResponse.class);
                                        BTBankDtlListData.Account account = new BTBankDtlListData.Account();
                                        account.setAcctNo(btAcctDtlResponse.getAcctNo());
                                        account.setAcctNm(btAcctDtlResponse.getAcctNm());
                                        account.setList(isDirectDebit ? btAcctDtlResponse.getReqList() : btAcctDtlResponse.getList());
                                        accounts.add(account);

                                        AccountListData.AccountDetail detail = new AccountListData.AccountDetail();
                                        detail.setNumber(account.getAcctNo());
                                        detail.setName(account.getAcctNm());
                                        detail.setAccountList(btAcctDtlResponse.getReqList());
                                        detail.setCardList(btAcctDtlResponse.getList());
                                        accDetails.add(detail);
                                    }
                                    // Same completion check as the ID/PW branch: the report is
                                    // built once the answers, null ones included, equal the number
                                    // of saved accounts.
                                    if (listSize == accounts.size()) {
                                        ArrayList<BTBankDtlListData.Account> validList = new ArrayList<>();
                                        for(BTBankDtlListData.Account acc : accounts) {
                                            if(acc != null) {
                                                validList.add(acc);
                                            }
                                        }
                                        if (validList.size() > 0) {
                                            btListData.setErrYn("N");
                                            btListData.setAccounts(validList);
                                        } else {
                                            btListData.setErrYn("Y");
                                            btListData.setErrMsg(context.getString(isDirectDebit ? R.string.b1s_bt_recommend_list_empty : R.string.b1s_bt_acct_list_empty));
                                            btListData.setAccounts(null);
                                        }
                                        if (callback != null)
                                            callback.onResult(new Gson().toJson(btListData));
                                        saveData.setAccounts(accDetails);
                                        saveBtGroupItem(context, bankCode, saveData);
                                    }
                                }
                            });
                }
            }
        }

    }

    // Keeps the request list of the last detail query encrypted in memory for readDirectDebitJson.
    private void saveBtExData(Context context, String bankCode, String acctNo, ArrayList<BankDetailAccountListItem> list) {
        // The bank code is stored as number and the account number as name; readBtExList compares
        // both before it returns the list.
        BankDetailData btExData = new BankDetailData();
        btExData.setNumber(bankCode);
        btExData.setName(acctNo);
        btExData.setAccountList(list);
        String bt_ExData = new Gson().toJson(btExData);
        if(bt_ExData != null && bt_ExData.length() > 0) {
            String deviceId = DeviceUtil.getOrCreateLocalKey(context);
            String deviceSalt = DeviceUtil.getDeviceSalt(context);
            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String salt = deviceId + deviceSalt + androidID;
            byte[] keyData = CryptoUtil.expandLongKey(salt);
            try {
                btExDataEncrypted= CryptoUtil.encryptEcb(bt_ExData, keyData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports one bank as failed to the list aggregation. retCode becomes the entry's errYn; this
     * class passes "L" for login-related cases and "R" otherwise. bList is normally the last
     * stored account list, so the accounts still appear alongside the error.
     */
    private void onFailResponseBankAccount(Context context, String retCode, String bankCode, ArrayList<BankAccountListItem> bList, String errMsg,
                                           final ResultCallback callback) {
        LogUtils.log("==================================================onFailResponseBankAccount");
        AcntListData.Bank bank = new AcntListData.Bank();
        bank.setErrYn(retCode);
        bank.setErrMsg(errMsg);
        bank.setBankCd(bankCode);
        bank.setBankName(BankInfo.getBankNameByCode(bankCode));
        // The entry goes through addBankResponse like a success, so it advances the same response
        // count.
        bank.setList(bList);

        addBankResponse(context, bank, callback);
    }

    /**
     * Records a detail failure in the shared accountDetailData and calls back with it. Nothing
     * happens when no detail query is active. The key parameter is not read.
     */
    private void onFailResponseBankDetail(String key, String errMsg, ResultCallback callback) {
        LogUtils.log("==================================================onFailResponseBankDatailAccount");

        if (accountDetailData == null)
            return;

        accountDetailData.setErrYn("Y");
        // The message is cut after its first "]", as in onSuccessBankDetail. A null message stays
        // null.
        if(errMsg != null) {
            String[] errTypeStr = errMsg.split("]", 2);
            if (errTypeStr.length > 1)
                accountDetailData.setErrMsg(errTypeStr[1]);
            else
                accountDetailData.setErrMsg(errMsg);
        } else
            accountDetailData.setErrMsg(errMsg);

        if (callback != null)
            callback.onResult(new Gson().toJson(accountDetailData));
    }


    //*********************************** find item from stored UserData with key ************************************
    private UserData.CertItem findCertItem(UserData userData, String cKey) {
        // Returns the first certificate item whose key equals cKey, skipping null items and items
        // without a key; null when none match.
        if (cKey == null)
            return null;

        for (UserData.CertItem ci : userData.getCert()) {
            if (ci != null && ci.getKey() != null) {
                if (cKey.equals(ci.getKey())) {
                    return ci;
                }
            }
        }
        return null;
    }

    //*********************************** find item from stored UserData with key ************************************
    private UserData.IDPWItem findIdpwItem(UserData userData, String ipKey) {
        // Returns the first ID/PW item whose key equals ipKey, skipping null items and items
        // without a key; null when none match.
        if (ipKey == null)
            return null;

        for (UserData.IDPWItem ii : userData.getIdpw()) {
            if (ii != null && ii.getKey() != null) {
                if (ipKey.equals(ii.getKey())) {
                    return ii;
                }
            }
        }
        return null;
    }

	/**
	 * Returns the stored request list only if it belongs to this bank code (number) and account
	 * number (name). Any mismatch, missing argument or unreadable cache gives null.
	 */
	private ArrayList<BankDetailAccountListItem> readBtExList(Context context, String number, String name) {
        if (btExDataEncrypted == null || number == null || name == null) {
            return null;
        }
        BankDetailData btExData = readBtExData(context);
        if (btExData == null) {
            return null;
        }
        // Only one bank and account pair is held at a time, so a query for any other account
        // returns null.
        if (!number.equals(btExData.getNumber()) || !name.equals(btExData.getName())) {
            return null;
        }
        return btExData.getAccountList();
    }


    /**
     * Returns the stored group whose name equals bankCode. Returns null when no group cache exists
     * or none matches.
     */
    private AccountListData.AccountGroup findBtGroupItem(Context context, String bankCode) {
        AccountListData groupData = readBtGroupData(context);
        if (groupData == null) {
            return null;
        }
        for (AccountListData.AccountGroup group : groupData.getItems()) {
            if (bankCode.equals(group.getName())) {
                return group;
            }
        }
        return null;
    }

    //*********************************** public methods ************************************
    public void requestSchAcntList(final Context context, String rCode, final ResultCallback callback) {
        // A full scrape runs when no refresh has happened yet, when the account cache is empty, or
        // when rCode is "R". Otherwise the answer is rebuilt from the cache by
        // requestAllBankStatus, without network requests.
        LogUtils.log("==================================================requestSchAcntList");
        // 초기 데이터 세팅
        if (resTime == null || bankAccountDataEncrypted == null || (rCode != null && "R".equals(rCode))) {
            // The aggregation state is reset before any request goes out, so answers arriving from
            // now on count toward this run.
            accountListData = new AcntListData();
            resTime = DateUtils.getNow();
            accountListData.setRes_time(resTime);
            responseCount = 0;
            // With no bank keys the callback fires at once with a null bank list.
            if(UserDataManager.getInstance().getBankKeys(context) == null) {
                accountListData.setBanks(null);
                if (callback != null)
                    callback.onResult(new Gson().toJson(accountListData));
                return;
            }
            // The callback fires only once every key has led to exactly one addBankResponse call.
            // An automatic key that has neither an ID/PW key nor a certificate key leads to none,
            // so such a key stops the combined result from being delivered.
            expectedResponseCount = 	UserDataManager.getInstance().getBankKeys(context).size();
            final UserData userData;
            final String userDataStr = UserDataManager.getInstance().getUserData(context);

            if (userDataStr != null && userDataStr.length() > 0)
                userData = JsonUtils.fromJson(userDataStr, UserData.class);
            else {
                userData = null;
            }
            // The keys are read again for the loop. A null list here also produces an immediate
            // answer with a null bank list.
            ArrayList<KeyData.KeyItem> bakKeys = UserDataManager.getInstance().getBankKeys(context);
            if(bakKeys == null) {
                accountListData.setBanks(null);
                if (callback != null)
                    callback.onResult(new Gson().toJson(accountListData));
                return;
            }
            for (final KeyData.KeyItem item : bakKeys) {
                // A bank with a stored error code is answered immediately as "L" with a login
                // title and is not retried. The title depends on whether the key uses ID/PW or a
                // certificate.
                if (!UserDataManager.getInstance().hasErrorCode(context, item.getBankCode())) {
                    requestBankAccount(context, userData, item, callback);
                } else {
                    onFailResponseBankAccount(context, "L", item.getBankCode(),
                            UserDataManager.getInstance().getBankAccountList(context, item.getBankCode()),
                            context.getString((item.getIpKey() != null) ?
                                    R.string.b1s_result_error_title_type_login_idpw :
                                    R.string.b1s_result_error_title_type_login_cert), callback);
                }
            }
        } else {
            // The cached answer reuses resTime, so its res_time still shows the time of the last
            // full scrape.
            requestAllBankStatus(context, callback);
        }
    }

    /**
     * Decrypts the account cache. Returns null when nothing is stored or when decryption or
     * parsing throws.
     */
    public BankAccountHolder readBankAccountCache(Context context) {
        if (bankAccountDataEncrypted == null) {
            return null;
        }
        String deviceId = DeviceUtil.getOrCreateLocalKey(context);
        String deviceSalt = DeviceUtil.getDeviceSalt(context);
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String salt = deviceId + deviceSalt + androidID;
        byte[] keyData = CryptoUtil.expandLongKey(salt);
        try {
            String decryptedSData = CryptoUtil.decryptEcb(bankAccountDataEncrypted, keyData);
            return JsonUtils.fromJson(decryptedSData, BankAccountHolder.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Ends the scraping session and forgets all held data. The response counters keep their
     * values, but every entry point resets them. Because resTime becomes null, the next
     * requestSchAcntList performs a full scrape.
     */
    public void clearSession(Context context) {
        InfotechManager.getInstance().clearSession();

        try {
            // Any exception from clearing the stored timeout is ignored so that the in-memory
            // reset below still runs.
            PrefsManager.getInstance(context).putValue("PREF_KEY_TIMEOUT", null);
        } catch (Exception e) {
        }

        btExDataEncrypted = null;
        btGroupDataEncrypted = null;
        accountListData = null;
        accountDetailData = null;
        detailResponses = null;
        loginDataEncrypted = null;
        bankAccountDataEncrypted = null;
        resTime = null;
        extraParam1 = null;
        extraParam2 = null;
    }

    /**
     * Returns the first login item whose type equals bankCode. Any exception, such as a null item
     * list, is printed and gives null.
     */
    public LoginData.LoginItem findLoginItem(Context context, String bankCode) {
        try {
            for (LoginData.LoginItem li : getLoginData(context).getLoginItem()) {
                if (bankCode.equals(li.getType())) {
                    return li;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The login data stored by saveLoginData. A new empty one when none is held or decryption
     * fails.
     */
    public LoginData getLoginData(Context context) {
        if (loginDataEncrypted != null && loginDataEncrypted.length() > 0) {
            String deviceId = DeviceUtil.getOrCreateLocalKey(context);
            String deviceSalt = DeviceUtil.getDeviceSalt(context);
            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String saltStr = deviceId + deviceSalt + androidID;
            byte[] keyData = CryptoUtil.expandLongKey(saltStr);
            try {
                return JsonUtils.fromJson(CryptoUtil.decryptEcb(loginDataEncrypted, keyData), LoginData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new LoginData();
    }

    /**
     * Rewrites the account cache without the entries of one bank. Entries whose request block or
     * bank code is null are also left out of the rewritten cache, because they are skipped rather
     * than copied. The total balance is recalculated at the end unless the method returned early.
     */
    public void removeBankAccount(Context context, String bankCode) {
        if (bankAccountDataEncrypted == null || bankCode == null) {
            return;
        }
        BankAccountHolder accountHolder = readBankAccountCache(context);
        if (accountHolder == null) {
            return;
        }
        boolean needsSave = false;
        ArrayList<BankAccountResponse> newAccounts = new ArrayList<BankAccountResponse>();
        // A cached response without an account block would throw here; saveBankAccount never
        // stores one, because it returns on a null account block.
        for (BankAccountResponse response : accountHolder.getBankAccounts()) {
            if (response.getOutB0001().getIn() == null) {
                continue;
            }
            String curBankCode = response.getOutB0001().getIn().getBankCd();
            if (curBankCode == null) {
                continue;
            }
            if (!curBankCode.equals(bankCode)) {
                newAccounts.add(response);
            } else {
                needsSave = true;
            }
        }
        // The cache is rewritten only when at least one entry matched the bank. Otherwise it keeps
        // its old contents, including entries without a bank code.
        if (needsSave) {
            BankAccountHolder newAccountHolder = new BankAccountHolder();
            newAccountHolder.setBankAccounts(newAccounts);
            String encryptedAccounts = new Gson().toJson(newAccountHolder);
            if (encryptedAccounts != null && encryptedAccounts.length() > 0) {
                String deviceId = DeviceUtil.getOrCreateLocalKey(context);
                String deviceSalt = DeviceUtil.getDeviceSalt(context);
                String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String salt = deviceId + deviceSalt + androidID;
                byte[] keyData = CryptoUtil.expandLongKey(salt);
                try {
                    bankAccountDataEncrypted = CryptoUtil.encryptEcb(encryptedAccounts, keyData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The total is recalculated and uploaded even when no entry was removed.
        updateTotalBalance(context);
    }

    // 단건 조회용
    public void requestBankAccountList(final Context context, String bankCode, final ResultCallback callback) {
        // Answers a single bank from the account cache without sending any request, so exactly one
        // answer is expected. res_time is the last full scrape time and may be null.
        accountListData = new AcntListData();
        accountListData.setRes_time(resTime);
        responseCount = 0;
        expectedResponseCount = 1;
        BankAccountHolder accountHolder = readBankAccountCache(context);
        boolean foundBank = false;
        if (accountHolder != null) {
            // The outer errYn decides the path. Success replays through onSuccessBankAccount,
            // which then checks the block's own flag.
            for (BankAccountResponse response : accountHolder.getBankAccounts()) {
                if (response.getOutB0001() != null && response.getOutB0001().getIn() != null
                        && bankCode.equals(response.getOutB0001().getIn().getBankCd())) {
                    if ("N".equals(response.getErrYn())) {
                        onSuccessBankAccount(context, response, callback);
                    } else {
                        // A login method of "CERT" selects the certificate error titles; any other
                        // value selects the ID/PW titles.
                        String mode = response.getOutB0001().getIn().getLoginMethod();//CERT or IDPW
                        onFailResponseBankAccount(context, "L", bankCode,
                                UserDataManager.getInstance().getBankAccountList(context, bankCode),
                                ErrorMessages.getErrorTitle(context, "CERT".equals(mode),
                                        InfotechErrorType.fromMessage(response.getErrMsg()).getErrorType()), callback);
                    }
                    foundBank = true;
                }
            }
        }
        // A bank missing from the cache is reported as "R" with the network title.
        if (!foundBank) {
            onFailResponseBankAccount(context, "R", bankCode,
                    UserDataManager.getInstance().getBankAccountList(context, bankCode),
                    context.getString(R.string.b1s_result_error_title_type_network), callback);
        }
    }

    /**
     * Picks the credentials for one bank key and starts its account-list request. Automatic keys
     * take credentials from the stored user data by key. Other keys take them from the in-memory
     * login data. Each path ends in one request or one reported failure, except an automatic key
     * with neither an ID/PW key nor a certificate key.
     */
    private void requestBankAccount(final Context context, UserData userData, final KeyData.KeyItem keyItem, final ResultCallback callback) {
        LogUtils.log("==================================================requestBankAccount");

        // Automatic keys always return at the end of this block, so the login-data lookup below
        // runs only for keys that are not automatic.
        if (keyItem.getIsAuto()) {
            // Without any stored credential list the failure title is chosen by key type: an ID/PW
            // key gives the ID/PW family and anything else the certificate family.
            if (userData == null || (userData.getCert() == null && userData.getIdpw() == null)) {
                String type = (keyItem.getIpKey() != null) ? "ID" : "CERT";
                onFailResponseBankAccount(context, "L", keyItem.getBankCode(),
                        UserDataManager.getInstance().getBankAccountList(context, keyItem.getBankCode()),
                        ErrorMessages.getErrorTitle(context, "CERT".equals(type), "type_etc"), callback);
                return;
            }

            // An ID/PW key takes precedence over a certificate key.
            if (keyItem.getIpKey() != null) {
                UserData.IDPWItem idpwItem = findIdpwItem(userData, keyItem.getIpKey());
                if (idpwItem == null || idpwItem.getId() == null) {
                    onFailResponseBankAccount(context, "L", keyItem.getBankCode(),
                            UserDataManager.getInstance().getBankAccountList(context, keyItem.getBankCode()),
                            ErrorMessages.getErrorTitle(context, false, "type_etc"), callback);
                } else {
                    requestIdpwBankAccount(context, keyItem.getBankCode(), idpwItem.getId(), idpwItem.getPw(), keyItem.getIsAuto(), callback);
                }
            } else {
                // A key with neither kind of key falls through without a request or a report.
                if (keyItem.getCKey() != null) {
                    UserData.CertItem certItem = findCertItem(userData, keyItem.getCKey());
                    if (certItem == null || certItem.getSignCert() == null) {
                        onFailResponseBankAccount(context, "L", keyItem.getBankCode(),
                                UserDataManager.getInstance().getBankAccountList(context, keyItem.getBankCode()),
                                ErrorMessages.getErrorTitle(context, true, "type_etc"), callback);
                    } else {
                        requestCertBankAccount(context, keyItem.getBankCode(), certItem.getSignCert(), certItem.getSignPri(), certItem.getSignPw(), keyItem.getIsAuto(), callback);
                    }
                }
            }

            return;
        }

        // A login item whose ID is null, or whose certificate is missing, sends no request and
        // is reported as a login failure for this key.
        LoginData.LoginItem loginItem = findLoginItem(context, keyItem.getBankCode());
        // An ID/PW item in the login data takes precedence over a certificate item.
        if (loginItem != null) {
            if (loginItem.getIdpwItem() != null) {
                if (loginItem.getIdpwItem().getId() != null) {
                    requestIdpwBankAccount(context, keyItem.getBankCode(), loginItem.getIdpwItem().getId(), loginItem.getIdpwItem().getPw(), keyItem.getIsAuto(), callback);
                } else {
                    onFailResponseBankAccount(context, "L", keyItem.getBankCode(),
                            UserDataManager.getInstance().getBankAccountList(context, keyItem.getBankCode()),
                            ErrorMessages.getErrorTitle(context, false, "type_etc"), callback);
                }
            } else {
                if (loginItem.getCertItem() != null && loginItem.getCertItem().getSignCert() != null) {
                    requestCertBankAccount(context, keyItem.getBankCode(), loginItem.getCertItem().getSignCert(), loginItem.getCertItem().getSignPri(), loginItem.getCertItem().getSignPw(), keyItem.getIsAuto(), callback);
                } else {
                    onFailResponseBankAccount(context, "L", keyItem.getBankCode(),
                            UserDataManager.getInstance().getBankAccountList(context, keyItem.getBankCode()),
                            ErrorMessages.getErrorTitle(context, true, "type_etc"), callback);
                }
            }
        } else {
            // Without a login item the bank is reported as "L" with the not-automatic message and
            // with the key's own stored account list. The entry is built here rather than through
            // onFailResponseBankAccount, with the same shape.
            AcntListData.Bank bank = new AcntListData.Bank();
            bank.setErrYn("L");
            bank.setErrMsg(context.getString(R.string.b1s_login_not_auto));
            bank.setBankCd(keyItem.getBankCode());
            bank.setBankName(BankInfo.getBankNameByCode(keyItem.getBankCode()));
            bank.setList(keyItem.getBList());
            addBankResponse(context, bank, callback);
        }
    }

    /**
     * Merges one scrape response into the encrypted account cache, keyed by the bank code in its
     * request block, and then recalculates the total balance. A response without an account block
     * is ignored entirely and does not trigger a balance update.
     */
    public void saveBankAccount(Context context, BankAccountResponse response) {
        if (response.getOutB0001() == null) {
            return;
        }

        BankAccountHolder newAccountHolder = new BankAccountHolder();

        // Without a cache the response alone starts a new one, even when its request block is
        // null.
        if (bankAccountDataEncrypted == null) {
            ArrayList<BankAccountResponse> newAccounts = new ArrayList<BankAccountResponse>();
            newAccounts.add(response);
            newAccountHolder.setBankAccounts(newAccounts);
        } else {
            // A response without a request block cannot be matched to a bank. The existing cache
            // is rewritten unchanged and the response is not stored.
            if (response.getOutB0001().getIn() == null) {
                BankAccountHolder oldAccountHolder = readBankAccountCache(context);
                newAccountHolder.setBankAccounts(oldAccountHolder.getBankAccounts());
            } else {
                String bankCode = response.getOutB0001().getIn().getBankCd();
                BankAccountHolder oldAccountHolder = readBankAccountCache(context);
                if (oldAccountHolder == null) {
                    ArrayList<BankAccountResponse> newAccounts = new ArrayList<BankAccountResponse>();
                    newAccounts.add(response);
                    newAccountHolder.setBankAccounts(newAccounts);
                } else {
                    ArrayList<BankAccountResponse> bankList = oldAccountHolder.getBankAccounts();
                    boolean itemFound = false;
                    // Every entry with the same bank code is replaced, not only the first.
                    // Example: with a cache of A and B, a response for B gives A and the new B,
                    // while a response for C gives A, B and C.
                    for (int i = 0; i < bankList.size(); i++) {
                        if (bankList.get(i).getOutB0001() == null || bankList.get(i).getOutB0001().getIn() == null) {
                            continue;
                        }
                        String curBankCode = bankList.get(i).getOutB0001().getIn().getBankCd();
                        if (curBankCode != null && curBankCode.equals(bankCode)) {
                            bankList.set(i, response);
                            itemFound = true;
                        }
                    }
                    // No match means a bank not scraped before in this session, so the response is
                    // appended.
                    if (!itemFound) {
                        bankList.add(response);
                    }
                    newAccountHolder.setBankAccounts(bankList);
                }
            }
        }
        // Plain JSON, encrypted below. If encryption throws, the previous cache value remains.
        String encryptedAccounts = new Gson().toJson(newAccountHolder);
        if (encryptedAccounts != null && encryptedAccounts.length() > 0) {
            String deviceId = DeviceUtil.getOrCreateLocalKey(context);
            String deviceSalt = DeviceUtil.getDeviceSalt(context);
            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String salt = deviceId + deviceSalt + androidID;
            byte[] keyData = CryptoUtil.expandLongKey(salt);
            try {
                bankAccountDataEncrypted = CryptoUtil.encryptEcb(encryptedAccounts, keyData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every save also triggers the upload of the stored total when an access token exists.
        updateTotalBalance(context);
    }

    /**
     * Builds an object with a "banks" array holding the codes of automatic keys, in
     * BankInfo.getAll() order. Example: an automatic key for code X and a non-automatic key for
     * code Y give {"banks":["X"]}. Keys whose code is not in that table are left out.
     */
    public String getAutoBanksJson(Context context) {
        JSONObject jsObj = new JSONObject();
        JSONArray jsArr = new JSONArray();
        ArrayList<KeyData.KeyItem> automaticBanks = UserDataManager.getInstance().getBankKeys(context);
        // No keys gives null. Keys that are all non-automatic give an object with an empty array
        // instead.
        if (automaticBanks == null || automaticBanks.size() <= 0) {
            return null;
        }
        // Keys are not deduplicated, so two automatic keys for one code list that code twice.
        for (BankInfo bank : BankInfo.getAll()) {
            for (KeyData.KeyItem item : automaticBanks) {
                if (bank != null && item != null && bank.getBankCode().equals(item.getBankCode())) {
                    if (item.getIsAuto()) {
                        jsArr.put(item.getBankCode());
                    }
                }
            }
        }
        try {
            jsObj.put("banks", jsArr);
            return jsObj.toString();
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Login data is held only in memory, encrypted, for findLoginItem and getLoginData. If
     * encryption throws, the previous value stays.
     */
    public void saveLoginData(Context context, LoginData loginData) {
        // UserDataManager is marked dirty before the login data is encrypted, even if the
        // encryption then fails.
        UserDataManager.getInstance().markDirty();
        String encryptedLoginData = new Gson().toJson(loginData);
        String deviceId = DeviceUtil.getOrCreateLocalKey(context);
        String deviceSalt = DeviceUtil.getDeviceSalt(context);
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String saltStr = deviceId + deviceSalt + androidID;
        byte[] keyData = CryptoUtil.expandLongKey(saltStr);
        if (encryptedLoginData != null && encryptedLoginData.length() > 0) {
            try {
                loginDataEncrypted = CryptoUtil.encryptEcb(encryptedLoginData, keyData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the status of the first key whose bank code equals bankCode; the constants above
     * list the possible values.
     */
    public String getKeyStatus(Context context, String bankCode) {
        if (bankCode == null || bankCode.isEmpty()) {
            return STATUS_NOT_REGISTERED;
        }

        ArrayList<KeyData.KeyItem> keys = UserDataManager.getInstance().getBankKeys(context);
        if (keys == null || keys.size() <= 0) {
            return STATUS_NOT_REGISTERED;
        }
        for (KeyData.KeyItem item : keys) {
            if (item.getBankCode() != null && item.getBankCode().equals(bankCode)) {
                // A registered key returns SUCCESS only when it is automatic.
                return item.getIsAuto() ? STATUS_SUCCESS : STATUS_NOT_LOGIN;
            }
        }
        return STATUS_NOT_REGISTERED;
    }

    // 단건 조회용
    public void requestSchAcntBank(final Context context, String bankCode, final ResultCallback callback) {
        // Performs a live account-list request for one bank. The combined list of one entry is
        // reshaped into a SchAcntListData that carries that entry's flag, message, code, name and
        // accounts.
        LogUtils.log("==================================================requestSchAcntBank");
        accountListData = new AcntListData();
        accountListData.setRes_time(DateUtils.getNow());
        responseCount = 0;
        expectedResponseCount = 1;
        // The key for the bank is passed to requestBankAccount as returned, without a null check
        // here.
        KeyData.KeyItem keyItem = UserDataManager.getInstance().getBankKeyItem(context, bankCode);
        final UserData userData;
        final String userDataStr = UserDataManager.getInstance().getUserData(context);

        if (userDataStr != null && userDataStr.length() > 0) {
            userData = JsonUtils.fromJson(userDataStr, UserData.class);
        } else {
            userData = null;
        }

        // The inner callback runs when addBankResponse reaches the expected count of 1.
        requestBankAccount(context, userData, keyItem, new ResultCallback() {
            @Override
            public void onResult(String result) {
                // The result is the combined AcntListData JSON, already ordered by
                // BankInfo.getAll().
                AcntListData resultData = JsonUtils.fromJson(result, AcntListData.class);
                SchAcntListData schData = new SchAcntListData();
                schData.setRes_time(resultData.getRes_time());
                // If the bank's code is not in that table, the list is empty and only res_time is
                // set, leaving errYn unset.
                if(resultData.getBanks() != null && resultData.getBanks().size() > 0) {
                    schData.setErrYn(resultData.getBanks().get(0).getErrYn());
                    schData.setErrMsg(resultData.getBanks().get(0).getErrMsg());
                    schData.setBankCd(resultData.getBanks().get(0).getBankCd());
                    schData.setBankName(BankInfo.getBankNameByCode(resultData.getBanks().get(0).getBankCd()));
                    schData.setList(resultData.getBanks().get(0).getList());
                }

                if (callback != null)
                    callback.onResult(new Gson().toJson(schData));
            }
        });
    }

	public void requestSchAcntDtlList(final Context context, final String bankCode, final String accountNo, final String sdate,
                                      final String edate, String extraParam1, String extraParam2, final ResultCallback callback) {
        // Starts a detail query for one account. The shared result is reset first, and the query
        // itself always uses shared-result mode (isBT true). A bank with no matching key is
        // treated as automatic, and automatic banks take credentials from stored user data.
        LogUtils.log("==================================================requestSchAcntDtlList");
        accountDetailData = new AcntDtlListData();
        accountDetailData.setRes_time(DateUtils.getNow());
        // A null key list is answered at once with a fixed error whose "[LOGIN]" prefix is kept,
        // because this path does not go through the prefix trimming.
        ArrayList<KeyData.KeyItem> bankKeys = UserDataManager.getInstance().getBankKeys(context);
        boolean isAuto = true;
        if(bankKeys == null) {
            accountDetailData.setErrYn("Y");
            accountDetailData.setErrMsg("[LOGIN]로그인 정보를 불러오는데 실패했습니다.");
            if (callback != null)
                callback.onResult(new Gson().toJson(accountDetailData));
            return;
        }
        // The first key with the same bank code decides whether the bank is automatic.
        for(KeyData.KeyItem item : bankKeys) {
            if(item.getBankCode().equals(bankCode)) {
                isAuto = item.getIsAuto();
                break;
            }
        }
        // Non-automatic banks use the in-memory login data, with an ID/PW item preferred over a
        // certificate item.
        if (!isAuto) {
            LoginData.LoginItem loginItem = findLoginItem(context, bankCode);
            if (loginItem != null) {
                if (loginItem.getIdpwItem() != null) {
                    requestDetailBankAccount(context, bankCode, accountNo, null, sdate, edate, extraParam1, extraParam2, loginItem.getIdpwItem(),
                            true, callback);
                } else {
                    // A login item with neither an ID/PW item nor a certificate item sends nothing
                    // and returns without calling back.
                    if (loginItem.getCertItem() != null) {
                        requestDetailBankAccountCert(context, bankCode, accountNo, null, sdate, edate, extraParam1, extraParam2, loginItem.getCertItem(),
                                true, callback);
                    }
                }
            } else {
                // A non-automatic bank without a login item gets an immediate fixed error.
                accountDetailData.setErrYn("Y");
                accountDetailData.setErrMsg("자동 조회 해제가 필요합니다.");
                if (callback != null)
                    callback.onResult(new Gson().toJson(accountDetailData));
            }

            return;
        }

        final UserData.IDPWItem idpwItem;
        final UserData.CertItem certItem;
        // Automatic banks need stored user data; without it a fixed error is returned.
        String userDataStr = UserDataManager.getInstance().getUserData(context);
        if (userDataStr != null && userDataStr.length() > 0) {
            UserData userData = JsonUtils.fromJson(userDataStr, UserData.class);
            KeyData.KeyItem item = UserDataManager.getInstance().getBankKeyItem(context, bankCode);
            // This covers an automatic bank, including one assumed automatic because no key
            // matched, that has no key item.
            if (item == null) {
                accountDetailData.setErrYn("Y");
                accountDetailData.setErrMsg("[LOGIN]"+context.getString(R.string.b1s_result_error_message_type_etc));
                if (callback != null)
                    callback.onResult(new Gson().toJson(accountDetailData));
                return;
            }
            // An ID/PW key is preferred. An unknown key gives the generic error, with no "[LOGIN]"
            // prefix here.
            if (item.getIpKey() != null) {
                idpwItem = findIdpwItem(userData, item.getIpKey());
                if (idpwItem == null) {
                    accountDetailData.setErrYn("Y");
                    accountDetailData.setErrMsg(context.getString(R.string.b1s_result_error_message_type_etc));
                    if (callback != null)
                        callback.onResult(new Gson().toJson(accountDetailData));
                    return;
                }
                requestDetailBankAccount(context, bankCode, accountNo, null, sdate, edate, extraParam1, extraParam2, idpwItem,
                        true, callback);
            } else {
                // A key with neither kind of key sends nothing and returns without calling back.
                if (item.getCKey() != null) {
                    certItem = findCertItem(userData, item.getCKey());
                    if (certItem == null) {
                        accountDetailData.setErrYn("Y");
                        accountDetailData.setErrMsg(context.getString(R.string.b1s_result_error_message_type_etc));
                        if (callback != null)
                            callback.onResult(new Gson().toJson(accountDetailData));
                        return;
                    }
                    requestDetailBankAccountCert(context, bankCode, accountNo, null, sdate, edate, extraParam1, extraParam2, certItem,
                            true, callback);
                }
            }
        } else {
            // Missing user data gives a fixed error without the "[LOGIN]" prefix that the null key
            // list case above uses.
            accountDetailData.setErrYn("Y");
            accountDetailData.setErrMsg("로그인 정보를 불러오는데 실패했습니다.");
            if (callback != null)
                callback.onResult(new Gson().toJson(accountDetailData));
            return;
        }
    }

    // Builds the account list from the cached scraping results without new requests.
    public void requestAllBankStatus(final Context context, final ResultCallback callback) {
        // Every key produces exactly one success or failure entry synchronously, so the combined
        // callback fires before this method returns. Keys whose code is absent from
        // BankInfo.getAll() are left out of the final ordering.
        accountListData = new AcntListData();
        accountListData.setRes_time(resTime);
        responseCount = 0;
        // The expected count is the number of keys, and the loop below adds one entry per key.
        expectedResponseCount = UserDataManager.getInstance().getBankKeys(context).size();
        ArrayList<KeyData.KeyItem> keys = UserDataManager.getInstance().getBankKeys(context);
        BankAccountHolder accountHolder = readBankAccountCache(context);
        // Only the first cached response for each bank code is used.
        for (final KeyData.KeyItem item : keys) {
            String bankCode = item.getBankCode();
            BankAccountResponse foundAccount = null;
            if (accountHolder != null) {
                for (BankAccountResponse response : accountHolder.getBankAccounts()) {
                    if (response.getOutB0001() != null && response.getOutB0001().getIn() != null &&
                            bankCode.equals(response.getOutB0001().getIn().getBankCd())) {
                        foundAccount = response;
                        break;
                    }
                }
            }
            // A cached failure is replayed as "L", with a title chosen from the stored login
            // method and the error type parsed from the stored message.
            if (foundAccount != null) {
                if ("N".equals(foundAccount.getErrYn())) {
                    onSuccessBankAccount(context, foundAccount, callback);
                } else {
                    String mode = foundAccount.getOutB0001().getIn().getLoginMethod();//CERT or IDPW
                    onFailResponseBankAccount(context, "L", bankCode,
                            UserDataManager.getInstance().getBankAccountList(context, bankCode),
                            ErrorMessages.getErrorTitle(context, "CERT".equals(mode),
                                    InfotechErrorType.fromMessage(foundAccount.getErrMsg()).getErrorType()), callback);
                }
            } else {
                // A bank with no cached response is "R" with the scrape-cancelled message if it is
                // automatic, and "L" with the not-automatic message otherwise.
                if (item.getIsAuto()) {
                    onFailResponseBankAccount(context, "R", bankCode,
                            UserDataManager.getInstance().getBankAccountList(context, bankCode),
                            context.getString(R.string.b1s_login_scaping_cancel), callback);
                } else {
                    onFailResponseBankAccount(context, "L", bankCode,
                            UserDataManager.getInstance().getBankAccountList(context, bankCode),
                            context.getString(R.string.b1s_login_not_auto), callback);
                }
            }
        }
    }

    /**
     * Wraps the stored request list for one bank and account as DirectDebitData JSON; null when no
     * matching list is stored.
     */
    public String readDirectDebitJson(Context context, String number, String name) {
        ArrayList<BankDetailAccountListItem> recommandList = readBtExList(context, number, name);
        if (recommandList != null) {
            DirectDebitData dData = new DirectDebitData();
            dData.setReqList(recommandList);
            return new Gson().toJson(dData);
        }
        return null;
    }
    /**
     * Produces the per-account detail group for a bank. A stored group is answered directly unless
     * rCode is "R". Otherwise the accounts come from the account cache, or from a live single-bank
     * request when the bank is not cached, and are then queried one by one through
     * requestBtAccounts.
     */
    public void requestBtGroupList(final Context context, final String bankCode, final String startDate, final String endDate, final boolean isDirectDebit, String rCode, final ResultCallback callback) {
        AccountListData.AccountGroup btGroupItem = findBtGroupItem(context, bankCode);
        LogUtils.log("btGroupItem : "+(btGroupItem == null));
        // "R" forces new detail requests. saveBtGroupItem keeps an already stored group, however,
        // so the cache still holds the first group for the bank afterwards.
        if(rCode != null && "R".equals(rCode)) {
            btGroupItem = null;
        }
        LogUtils.log("2btGroupItem : "+(btGroupItem == null));
        // The stored-group path answers synchronously without any request.
        if(btGroupItem != null) {
            ArrayList<AccountListData.AccountDetail> accounts = btGroupItem.getAccounts();
            BTBankDtlListData bTBankDtl = new BTBankDtlListData();
            if(accounts.size() > 0) {
                ArrayList<BTBankDtlListData.Account> retAccounts = new ArrayList<BTBankDtlListData.Account>();
                for (AccountListData.AccountDetail detail : accounts) {
                    // Direct-debit mode reads the stored request list (accountList); the other
                    // mode reads the transactions (cardList), matching how requestBtAccounts
                    // stored them.
                    if (isDirectDebit) {
                        if (detail.getAccountList() != null && detail.getAccountList().size() > 0) {
                            bTBankDtl.setErrYn("N");
                            BTBankDtlListData.Account account = new BTBankDtlListData.Account();
                            account.setAcctNo(detail.getNumber());
                            account.setAcctNm(detail.getName());
                            account.setList(detail.getAccountList());
                            retAccounts.add(account);
                        } else {
                            bTBankDtl.setErrYn("Y");
                            bTBankDtl.setErrMsg(context.getString(R.string.b1s_bt_recommend_list_empty));
                        }
                    } else {
                        if (detail.getCardList().size() > 0) {
                            bTBankDtl.setErrYn("N");
                            BTBankDtlListData.Account account = new BTBankDtlListData.Account();
                            account.setAcctNo(detail.getNumber());
                            account.setAcctNm(detail.getName());
                            account.setList(detail.getCardList());
                            retAccounts.add(account);
                        } else {
                            bTBankDtl.setErrYn("Y");
                            bTBankDtl.setErrMsg(context.getString(R.string.b1s_bt_acct_list_empty));
                        }
                    }
                }
                bTBankDtl.setAccounts(retAccounts);
            } else {
                // A stored group with no accounts gives the empty-account error.
                bTBankDtl.setErrYn("Y");
                bTBankDtl.setErrMsg(context.getString(R.string.b1s_bt_acct_list_empty));
                bTBankDtl.setAccounts(null);
            }
            if (callback != null)
                callback.onResult(new Gson().toJson(bTBankDtl));
            return;
        }
        // Looks in the account cache for the first response of this bank to reuse its account
        // list.
        BankAccountResponse rItem = null;
        BankAccountHolder saveSData = readBankAccountCache(context);
        LogUtils.log("(saveSData == null) : "+(saveSData == null));
        if(saveSData != null) {
            for (BankAccountResponse item : saveSData.getBankAccounts()) {
                if (bankCode.equals(item.getOutB0001().getIn().getBankCd())) {
                    rItem = item;
                    break;
                }
            }
            LogUtils.log("rItem : "+(rItem == null));
            if (rItem == null) {
                // A bank missing from the cache is fetched live. Only an "N" result with a
                // non-null list goes on to the per-account requests.
                requestSchAcntBank(context, bankCode, new ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        LogUtils.log("result : "+result);
                        SchAcntListData findData = JsonUtils.fromJson(result, SchAcntListData.class);
                        // The flag is "N" only when the single bank entry succeeded; an unset flag
                        // also leads to the list error below.
                        if("N".equals(findData.getErrYn())) {
                            ArrayList<BankAccountResponse.BankAccountItem.BankAccountListItem> savedAccountList = findData.getList();
                            if(savedAccountList != null) {
                                requestBtAccounts(context, bankCode, startDate, endDate, isDirectDebit, savedAccountList, callback);
                            } else {
                                if(callback != null) {
                                    BTBankDtlListData btListData = new BTBankDtlListData();
                                    btListData.setErrYn("Y");
                                    btListData.setErrMsg(context.getString(R.string.b1s_bt_acct_list_empty));
                                    btListData.setAccounts(null);
                                    callback.onResult(new Gson().toJson(btListData));
                                }

                            }
                        } else {
                            if (callback != null) {
                                BTBankDtlListData btListData = new BTBankDtlListData();
                                btListData.setErrYn("Y");
                                btListData.setErrMsg(context.getString(R.string.b1s_bt_list_error));
                                btListData.setAccounts(null);
                                callback.onResult(new Gson().toJson(btListData));
                            }
                        }
                    }
                });
            } else {
                // A cached bank reuses its stored account list without a new list request.
                ArrayList<BankAccountResponse.BankAccountItem.BankAccountListItem> savedAccountList = rItem.getOutB0001().getList();
                if(savedAccountList != null) {
                    requestBtAccounts(context, bankCode, startDate, endDate, isDirectDebit, savedAccountList, callback);
                } else {
                    if (callback != null) {
                        BTBankDtlListData btListData = new BTBankDtlListData();
                        btListData.setErrYn("Y");
                        btListData.setErrMsg(context.getString(R.string.b1s_bt_acct_list_empty));
                        btListData.setAccounts(null);
                        callback.onResult(new Gson().toJson(btListData));
                    }
                }
            }
        } else {
            // With no account cache at all, the bank is fetched live and handled as in the
            // uncached branch above.
            requestSchAcntBank(context, bankCode, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    LogUtils.log("result : "+result);
                    SchAcntListData findData = JsonUtils.fromJson(result, SchAcntListData.class);
                    if("N".equals(findData.getErrYn())) {
                        ArrayList<BankAccountResponse.BankAccountItem.BankAccountListItem> savedAccountList = findData.getList();
                        if(savedAccountList != null) {
                            requestBtAccounts(context, bankCode, startDate, endDate, isDirectDebit, savedAccountList, callback);
                        } else {
                            if(callback != null) {
                                BTBankDtlListData btListData = new BTBankDtlListData();
                                btListData.setErrYn("Y");
                                btListData.setErrMsg(context.getString(R.string.b1s_bt_acct_list_empty));
                                btListData.setAccounts(null);
                                callback.onResult(new Gson().toJson(btListData));
                            }

                        }
                    } else {
                        if (callback != null) {
                            BTBankDtlListData btListData = new BTBankDtlListData();
                            btListData.setErrYn("Y");
                            btListData.setErrMsg(context.getString(R.string.b1s_bt_list_error));
                            btListData.setAccounts(null);
                            callback.onResult(new Gson().toJson(btListData));
                        }
                    }
                }
            });
        }
    }

}
