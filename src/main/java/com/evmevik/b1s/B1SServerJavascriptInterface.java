/*
 * Bridges a WebView page to native code. Each JavascriptInterface method can be called from the
 * page's script. Most take a JSON string that JsonUtils turns into a request object before the
 * call goes to the BankAccountPresenter or its view. The presenter and ActivityProvider fields
 * must be set through setPresenter and setCallback before the page calls in, as nearly every
 * method dereferences one of them. Two entry points first make sure UserDataManager holds server
 * user data, and show a blocking error dialog that closes the service if the fetch fails.
 * Encrypted inputs are decrypted with CryptoUtil.
 */
package com.evmevik.b1s;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.evmevik.bank1s.data.UserDataManager;
import com.evmevik.b1s.network.BankAccountManager;
import com.evmevik.b1s.network.model.AcntBankDataRequest;
import com.evmevik.b1s.network.model.AcntBankDtlListDataRequest;
import com.evmevik.b1s.network.model.AcntDtlListDataRequest;
import com.evmevik.b1s.network.model.AcntListDataRequest;
import com.evmevik.b1s.network.model.CallbackIdRequest;
import com.evmevik.b1s.network.model.ClipboardRequest;
import com.evmevik.b1s.network.model.CloseBankRequest;
import com.evmevik.b1s.network.model.InfoRequest;
import com.evmevik.b1s.network.model.LoginSetRequest;
import com.evmevik.b1s.network.model.OpenWebRequest;
import com.evmevik.b1s.network.model.PopupRequest;
import com.evmevik.b1s.network.model.ReDirectDebitRequest;
import com.evmevik.b1s.network.model.SHAcct1WonRequest;
import com.evmevik.b1s.network.model.SumResponse;
import com.evmevik.b1s.ui.accountreg.BankAccountPresenter;
import com.evmevik.b1s.utils.CryptoUtil;
import com.evmevik.b1s.utils.DateUtils;
import com.evmevik.b1s.utils.DeviceUtil;
import com.evmevik.b1s.utils.DialogHelper;
import com.evmevik.b1s.utils.JsonUtils;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.NetworkUtils;
import com.evmevik.b1s.utils.PrefsManager;
import com.evmevik.b1s.utils.WiseB1SSecureUtil;

import java.util.ArrayList;

public class B1SServerJavascriptInterface {
    private BankAccountPresenter presenter;
    /**
     * The activity is looked up through the provider on each call rather than cached, so the
     * bridge uses whatever activity the provider currently returns.
     */
    private ActivityProvider callback;
    public Activity getActivity() {
        return callback.provideActivity();
    }

    @JavascriptInterface
    public void aTranBankAcntList(String json) {
        LogUtils.log(UserDataManager.getInstance().isReady() + "aTranBankAcntList : " + json);
        // When user data is missing it is fetched first, and the notice is shown only after a
        // successful fetch. When data is already ready, the notice is shown right away.
        if (!UserDataManager.getInstance().isReady()) {
            UserDataManager.getInstance().getServerUserData(getActivity(), new UserDataManager.DataCallback() {
                @Override
                public void onDataComplete(boolean success, String msg) {
                    LogUtils.log("onDataComplete : " + success);

                    // On failure the progress and message views are cleared and an error dialog is
                    // shown. It cannot be dismissed by touching outside or pressing back, so the
                    // user can only leave through OK, which closes the whole service.
                    if (!success) {
                        presenter.getView().cancelProgress();
                        presenter.getView().dismissMessage();
                        Dialog dialog = DialogHelper.showOneButtonDialog(getActivity(), null,
                                getActivity().getString(R.string.b1s_result_error_message_type_etc), getActivity().getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Bank1SSDK.getInstance().closeBank1SService(getActivity());
                                    }
                                });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                    } else {
                        // The raw JSON from the page is passed through unchanged as the notice
                        // content.
                        presenter.getView().showNotice(json);
                    }
                }
            });
        } else {
            presenter.getView().showNotice(json);
        }
    }

    @JavascriptInterface
    public void chkAcct1Won(String dTermData) {
        LogUtils.log("chkAcct1Won : " + dTermData);
        // The network check comes before the empty check, so without a connection the view is
        // finished even for an empty argument.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            presenter.getView().finishView();
            return;
        }
        if (dTermData == null || dTermData.isEmpty()) return;
        // Decrypts in CBC mode with the key and IV strings from WiseB1SSecureUtil, each turned
        // into bytes with the platform default charset. A null result means no check is made.
        String decryptedData = CryptoUtil.decryptCbc(dTermData, WiseB1SSecureUtil.getInstance().getSHEncryptKey().getBytes(), WiseB1SSecureUtil.getInstance().getSHEncryptIv().getBytes());
        if (decryptedData != null) {
            // The decrypted text is JSON carrying the bank code and account number handed to
            // checkAccountDetail.
            SHAcct1WonRequest shAcct1WonRequest = JsonUtils.fromJson(decryptedData, SHAcct1WonRequest.class);
            presenter.checkAccountDetail(shAcct1WonRequest.getBankCd(), shAcct1WonRequest.getAcctNo());
        }
    }

    @JavascriptInterface
    public void chkTermList(String dTermData) {
        LogUtils.log("chkTermList : " + dTermData);
        // The decrypted text itself, not parsed JSON, is what the warning displays.
        String term = CryptoUtil.decryptCbc(dTermData, WiseB1SSecureUtil.getInstance().getSHEncryptKey().getBytes(), WiseB1SSecureUtil.getInstance().getSHEncryptIv().getBytes());
        LogUtils.log("dTermData chkTermList : " + term);
        if (term != null) {
            presenter.getView().showWarning(term);
        }
    }

    @JavascriptInterface
    public void clearAPPData() {
        // Drops both the network session and the presenter's cached data.
        BankAccountManager.getInstance().clearSession(getActivity());
        presenter.clearCachedData();
    }

    @JavascriptInterface
    public void clipboard(String json) {
        ClipboardRequest clipboardRequest = JsonUtils.fromJson(json, ClipboardRequest.class);
        presenter.copyToClipboard(clipboardRequest.getMessage());
    }

    @JavascriptInterface
    public void closeBank(String json) {
        CloseBankRequest closeBankRequest = JsonUtils.fromJson(json, CloseBankRequest.class);
        LogUtils.log("closeBank : " + json);
        // The page's flag is forwarded before finishBank1SService, which only logs, so the actual
        // closing behaviour comes from requestCloseBank.
        presenter.requestCloseBank(closeBankRequest.getOption().getFlag());
        finishBank1SService();
    }

    @JavascriptInterface
    public void closeWeb() {
        LogUtils.log("closeWeb");
        presenter.requestCloseWeb();
    }

    @JavascriptInterface
    public void cmaSchAcntList(String returnUrl) {
        presenter.requestSHAcctHistory(returnUrl);
    }

    @JavascriptInterface
    public void directDebitSearch(String json) {
        LogUtils.log("directDebitSearch");
        AcntBankDtlListDataRequest acntBankDtlListDataRequest = JsonUtils.fromJson(json, AcntBankDtlListDataRequest.class);
        // The flag is optional and stays null when the option or its flag is absent.
        String flag = null;
        if (acntBankDtlListDataRequest.getOption() != null && acntBankDtlListDataRequest.getOption().getFlag() != null) {
            flag = acntBankDtlListDataRequest.getOption().getFlag();
        }
        LogUtils.log("directDebitSearch flag : " + flag);
        // A request without an option is logged and then dropped, since the bank code and dates
        // come from the option.
        if (acntBankDtlListDataRequest.getOption() == null) return;
        presenter.requestBankTransfer(acntBankDtlListDataRequest.getCallbackId(),
                acntBankDtlListDataRequest.getOption().getBankCd(),
                acntBankDtlListDataRequest.getOption().getSdate(),
                acntBankDtlListDataRequest.getOption().getEdate(), flag);
    }

    @JavascriptInterface
    public void enterWaitingVerifyMode() {
        // Only logs; no other action is taken.
        LogUtils.log("enterWaitingVerifyMode");
    }

    @JavascriptInterface
    public void finishBank1SService() {
        // Only logs. closeBank and Bank1SSDK.closeBank1SService call it, but it adds nothing
        // beyond the log line.
        LogUtils.log("finishBank1SService");
    }

    @JavascriptInterface
    public void getMainViewState(String jsonData) {
        // An empty argument is ignored; otherwise the view navigates using the callback id from
        // the JSON.
        if (jsonData == null || jsonData.isEmpty()) return;
        CallbackIdRequest callbackIdRequest = JsonUtils.fromJson(jsonData, CallbackIdRequest.class);
        presenter.getView().navigate(callbackIdRequest.getCallbackId());
    }

    @JavascriptInterface
    public void getRegBalanceSum(String json) {
        LogUtils.log("getRegBalanceSum");
        CallbackIdRequest callbackIdRequest = JsonUtils.fromJson(json, CallbackIdRequest.class);
        // Without a callback id there is nowhere to deliver the answer, so the call returns
        // without a reply.
        if (callbackIdRequest.getCallbackId() == null) return;
        // The stored balance is encrypted. Decrypting it needs the local key from DeviceUtil and
        // this device's ANDROID_ID, joined in that order and passed through expandLongKey for ECB
        // mode.
        String bData = PrefsManager.getInstance(getActivity()).getValue("PREF_KEY_B_DATA");
        // The answer is "0" when nothing is stored or when decryption throws.
        String balance = "0";
        if (bData != null && !bData.isEmpty()) {
            try {
                balance = CryptoUtil.decryptEcb(bData, CryptoUtil.expandLongKey(DeviceUtil.getOrCreateLocalKey(getActivity()) + Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID)));
            } catch (Exception e) {
                // balance stays "0" when the stored value cannot be decrypted
            }
        }
        SumResponse sumResponse = new SumResponse();
        sumResponse.setBalanceAmt(balance);
        LogUtils.log("getRegBalanceSum" + new Gson().toJson(sumResponse));
        // The balance goes back to the page as Gson-serialised SumResponse JSON, under the
        // caller's callback id.
        presenter.getView().showTitledInfo(callbackIdRequest.getCallbackId(), new Gson().toJson(sumResponse));
    }

    @JavascriptInterface
    public void launchBBank(String openCmd) {
        LogUtils.log("launchBBank");
        // The open command string is passed on unparsed.
        presenter.onParameterReceived(openCmd);
    }

    @JavascriptInterface
    public void openWeb(String json) {
        OpenWebRequest openWebRequest = JsonUtils.fromJson(json, OpenWebRequest.class);
        LogUtils.log("openWeb" + openWebRequest.getUrl());
        presenter.requestOpenWeb(openWebRequest.getUrl());
    }

    @JavascriptInterface
    public void popupMsg(String json) {
        LogUtils.log("popupMsg");
        PopupRequest popupRequest = JsonUtils.fromJson(json, PopupRequest.class);
        // Only the message inside the option is forwarded.
        presenter.notifyCallback(popupRequest.getOption().getMessage());
    }

    @JavascriptInterface
    public void reDirectDebit(String json) {
        LogUtils.log("reDirectDebit");
        ReDirectDebitRequest reDirectDebitRequest = JsonUtils.fromJson(json, ReDirectDebitRequest.class);
        // The bank code and account number both come from the option object.
        presenter.requestAccountSummary(reDirectDebitRequest.getCallbackId(),
                reDirectDebitRequest.getOption().getBankCd(),
                reDirectDebitRequest.getOption().getAcctNo());
    }

    @JavascriptInterface
    public void recommendBTList(String json) {
        CallbackIdRequest callbackIdRequest = JsonUtils.fromJson(json, CallbackIdRequest.class);
        LogUtils.log("recommendBTList" + callbackIdRequest.getCallbackId());
        presenter.requestAccountInfo(callbackIdRequest.getCallbackId());
    }

    @JavascriptInterface
    public void requestBankAdd() {
        LogUtils.log("requestBankAdd");
        // Passes null, so the page supplies no selection data for this request.
        presenter.requestOpenSelectBank(null);
    }

    @JavascriptInterface
    public void requestLoginSet(String json) {
        LoginSetRequest loginSetRequest = JsonUtils.fromJson(json, LoginSetRequest.class);
        LogUtils.log(json + "requestLoginSet" + loginSetRequest.getBankCd());
        // Double-brace initialisation builds an anonymous ArrayList subclass holding the single
        // bank code. The inner block can read loginSetRequest because that variable is effectively
        // final.
        presenter.runLoginScript(new ArrayList<String>() {
            {
                this.add(loginSetRequest.getBankCd());
            }
        });
    }

    @JavascriptInterface
    public void requestPinAuth(String json) {
        LogUtils.log("requestPinAuth : " + json);
        // The raw JSON is handed to the view's input unchanged.
        presenter.getView().setInput(json);
    }

    @JavascriptInterface
    public void requestSet() {
        LogUtils.log("requestSet");
        presenter.requestOpenSettings();
    }

    @JavascriptInterface
    public void schAcntDtlList(String json) {
        LogUtils.log("schAcntDtlList : " + json);
        // Uses the same readiness gate as aTranBankAcntList, but the failure dialog shows a
        // different error string and the success path runs the detail request.
        if (!UserDataManager.getInstance().isReady()) {
            UserDataManager.getInstance().getServerUserData(getActivity(), new UserDataManager.DataCallback() {
                @Override
                public void onDataComplete(boolean success, String msg) {
                    LogUtils.log("onDataComplete : " + success);
                    if (!success) {
                        presenter.getView().cancelProgress();
                        presenter.getView().dismissMessage();
                        Dialog dialog = DialogHelper.showOneButtonDialog(getActivity(), null,
                                getActivity().getString(R.string.b1s_result_error_message_url), getActivity().getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Bank1SSDK.getInstance().closeBank1SService(getActivity());
                                    }
                                });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                    } else {
                        // This parsing and date defaulting repeats the else branch below, so a
                        // change to one must be copied to the other.
                        AcntDtlListDataRequest acntDtl1WonRequest = JsonUtils.fromJson(json, AcntDtlListDataRequest.class);
                        AcntDtlListDataRequest.Option option = acntDtl1WonRequest.getOption();
                        // When no start date is given, both dates are replaced with last month's
                        // range from DateUtils, using element 0 as the start and element 1 as the
                        // end, even if an end date was supplied.
                        if (option.getSdate() == null || option.getSdate().length() <= 0) {
                            String[] s = DateUtils.getLastMonthRange();
                            LogUtils.log("s : " + s[0] + " , e : " + s[1]);
                            option.setSdate(s[0]);
                            option.setEdate(s[1]);
                        }
                        presenter.requestAccountDetailList(acntDtl1WonRequest.getCallbackId(),
                                option.getBankCd(),
                                option.getAcctNo(),
                                option.getSdate(),
                                option.getEdate());
                    }
                }
            });
        } else {
            AcntDtlListDataRequest acntDtl1WonRequest = JsonUtils.fromJson(json, AcntDtlListDataRequest.class);
            AcntDtlListDataRequest.Option option = acntDtl1WonRequest.getOption();
            if (option.getSdate() == null || option.getSdate().length() <= 0) {
                String[] s = DateUtils.getLastMonthRange();
                LogUtils.log("s : " + s[0] + " , e : " + s[1]);
                option.setSdate(s[0]);
                option.setEdate(s[1]);
            }
            presenter.requestAccountDetailList(acntDtl1WonRequest.getCallbackId(),
                    option.getBankCd(),
                    option.getAcctNo(),
                    option.getSdate(),
                    option.getEdate());
        }
    }

    @JavascriptInterface
    public void schAcntList(String json) {
        AcntListDataRequest cmaSchAcntList = JsonUtils.fromJson(json, AcntListDataRequest.class);
        LogUtils.log("schAcntList" + json);
        String flag = null;
        // The flag is optional and is forwarded as null when absent.
        if (cmaSchAcntList.getOption() != null && cmaSchAcntList.getOption().getFlag() != null) {
            flag = cmaSchAcntList.getOption().getFlag();
        }
        presenter.requestAccountList(cmaSchAcntList.getCallbackId(), flag);
    }

    @JavascriptInterface
    public void schBankDtlList(String json) {
        LogUtils.log("schBankDtlList");
        AcntBankDtlListDataRequest acntBankDtlListDataRequest = JsonUtils.fromJson(json, AcntBankDtlListDataRequest.class);
        // The bank code and date range from the option go to requestAppUpdate together with the
        // callback id.
        presenter.requestAppUpdate(acntBankDtlListDataRequest.getCallbackId(),
                acntBankDtlListDataRequest.getOption().getBankCd(),
                acntBankDtlListDataRequest.getOption().getSdate(),
                acntBankDtlListDataRequest.getOption().getEdate());
    }

    @JavascriptInterface
    public void schRegBankInfo(String json) {
        CallbackIdRequest callbackIdRequest = JsonUtils.fromJson(json, CallbackIdRequest.class);
        LogUtils.log("schRegBankInfo" + callbackIdRequest.getCallbackId());
        presenter.requestRegisterBankInfo(callbackIdRequest.getCallbackId());
    }

    @JavascriptInterface
    public void schSelAcntList(String json) {
        AcntBankDataRequest acnt1WonListDtlRequest = JsonUtils.fromJson(json, AcntBankDataRequest.class);
        LogUtils.log("schSelAcntList" + acnt1WonListDtlRequest.getCallbackId());
        // Only the bank code is read from the option.
        presenter.requestAccountLogin(acnt1WonListDtlRequest.getCallbackId(), acnt1WonListDtlRequest.getOption().getBankCd());
    }

    @JavascriptInterface
    public void selectMenuItem(String url) {
        LogUtils.log("selectMenuItem : " + url);
        // The URL from the page is handed to the view without being parsed.
        presenter.getView().openPage(url);
    }

    public void setCallback(ActivityProvider callback) {
        this.callback = callback;
    }

    public void setPresenter(BankAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @JavascriptInterface
    public void setUserInfo(String json) {
        InfoRequest infoRequest = JsonUtils.fromJson(json, InfoRequest.class);
        LogUtils.log("setUserInfo");
        // The token and user key are stored only when both, and the option holding them, are
        // present; a partial request is ignored.
        if (infoRequest.getOption() != null && infoRequest.getOption().getAccessToken() != null && infoRequest.getOption().getUserKey() != null) {
            DeviceUtil.setData(infoRequest.getOption().getAccessToken(), infoRequest.getOption().getUserKey());
        }
    }

    @JavascriptInterface
    public void uploadImgKitkat() {
        presenter.getView().uploadImgKitkat();
    }

    /**
     * Lets the bridge reach the current Activity for context, strings and dialogs without holding
     * one itself.
     */
    public interface ActivityProvider {
        Activity provideActivity();
    }
}
