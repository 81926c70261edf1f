/*
 * Mediates between an app view and bank account services, handing each result back as a JSON
 * string tagged with the caller's callbackId. Most request methods switch to the main thread, show
 * or dismiss progress and dialogs on the view, and call BankAccountManager or a REST client.
 * Account-list requests pass through a private Handler, so that when the flag is "F" and
 * UserDataManager is not ready, server user data is loaded before the list is fetched. attachView
 * looks up the user with the stored access token and may register the device once. Long requests
 * share one cancel pattern: tapping the progress view opens an alert whose confirmation cancels
 * the progress and answers the caller, and a later result is delivered only while progress is
 * still showing.
 */
package com.evmevik.b1s.ui.accountreg;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evmevik.b1s.Bank1SSDK;
import com.evmevik.b1s.R;
import com.evmevik.bank1s.data.UserDataManager;
import com.evmevik.b1s.infotech.CertDataChecker;
import com.evmevik.b1s.infotech.InfotechManager;
import com.evmevik.b1s.infotech.model.BankDetailAccountResponse;
import com.evmevik.b1s.network.BankAccountManager;
import com.evmevik.b1s.network.BankApiFactory;
import com.evmevik.b1s.network.ShinhanClient;
import com.evmevik.b1s.network.model.AcntDtlListData;
import com.evmevik.b1s.network.model.AcntListData;
import com.evmevik.b1s.network.model.BaseResponse;
import com.evmevik.b1s.network.model.CMAAcntListRequest;
import com.evmevik.b1s.network.model.GetUserResponse;
import com.evmevik.b1s.network.model.SHAcctBody;
import com.evmevik.b1s.network.model.SHAcctHistoryResponse;
import com.evmevik.b1s.network.model.SHAcctResponse;
import com.evmevik.b1s.ui.base.BasePresenter;
import com.evmevik.b1s.ui.contract.AppContract;
import com.evmevik.b1s.utils.AppExecutors;
import com.evmevik.b1s.utils.CryptoUtil;
import com.evmevik.b1s.utils.DateUtils;
import com.evmevik.b1s.utils.DeviceUtil;
import com.evmevik.b1s.utils.JsonUtils;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.PrefsManager;
import com.evmevik.b1s.utils.WiseB1SSecureUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankAccountPresenter extends BasePresenter<AppContract.AppView> {

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds the
     * presenter. It queues account-list requests in order and remembers the last "callbackId^flag"
     * string from a what-0 message in pendingRequest, so a later empty what-0 message replays it.
     */
    private final class MessageHandler extends Handler {

        /**
         * Stays null until a what-0 message carries an object. While it is null or empty,
         * checkRegisteredAndLoad runs with null arguments, which loads user data but requests no
         * list.
         */
        private String pendingRequest;
        private BankAccountPresenter presenter;

        public MessageHandler(BankAccountPresenter presenter) {
            this.presenter = presenter;
        }

        // what 0: load user data first, what 1: request the account list
        @Override
        public void handleMessage(Message message) {
            LogUtils.log("handler : " + message.what);
            switch (message.what) {
                case 0: {
                    LogUtils.log(pendingRequest + "STEP_REQ_USERDATA : ");
                    if (message.obj != null && message.obj.toString() != null)
                        pendingRequest = message.obj.toString();
                    if (pendingRequest == null || pendingRequest.isEmpty())
                        presenter.checkRegisteredAndLoad(null, null);
                    else {
                        // The caret is escaped because split takes a regex, so it splits on a
                        // literal caret: "cb1^F" gives ["cb1", "F"].
                        String[] req = pendingRequest.split("\\^");
                        presenter.checkRegisteredAndLoad(req[0], req[1]);
                    }
                    break;
                }
                case 1: {
                    LogUtils.log("STEP_REQ_SCHACCT : " + message.obj.toString());
                    // Both parts are plain text after the round trip through string concatenation,
                    // so a null flag arrives here as the string "null" and fails every flag
                    // comparison below.
                    String[] req = message.obj.toString().split("\\^");
                    presenter.loadAccountList(req[0], req[1]);
                    break;
                }
            }
        }
    }

    /**
     * Shows a cancellable progress, then asks BankAccountManager for the account list with the
     * given flag and forwards the result to the view under callbackId. For flag "R" the result is
     * also checked for per-bank errors and the matching alerts are shown.
     */
    private void loadAccountList(String callbackId, String flag) {
        LogUtils.log("callbackId : " + callbackId + " , flag : " + flag);
        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Returns before touching the view when the activity is finishing, so no progress
                // or request is started for a closing screen.
                if (getActivity().isFinishing()) {
                    return;
                }

                getView().dismissMessage();
                // The listener runs when the user taps the progress view; nothing is cancelled
                // until the alert it opens is confirmed.
                getView().showProgress(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showAlert(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getView().cancelProgress();
                                // Cancelling clears the InfotechManager session, passes the
                                // network executor to resetDiskIO, and answers callbackId with the
                                // status of all banks instead of the list.
                                InfotechManager.getInstance().clearSession();
                                AppExecutors.getInstance().resetDiskIO(AppExecutors.getInstance().getNetworkIO());
                                BankAccountManager.getInstance().requestAllBankStatus(getContext(), new BankAccountManager.ResultCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        getView().showTitledError(callbackId, result);
                                    }
                                });
                            }
                        });
                    }
                });

                BankAccountManager.getInstance().requestSchAcntList(getContext(), flag, new BankAccountManager.ResultCallback() {
                    @Override
                    public void onResult(String result) {

                        // The result is re-posted to the main thread executor because the code
                        // below works with dialogs and the view.
                        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                // A result that arrives after the user cancelled is dropped,
                                // because cancelling already hid the progress and answered
                                // callbackId with the all-bank status.
                                if (getView().isProgressShowing()) {
                                    getView().cancelProgress();

                                    // Only flag "R" parses the result for per-bank errors; the raw
                                    // result is forwarded below for every flag.
                                    if (flag != null && "R".equals(flag)) {
                                        AcntListData schAcnt = JsonUtils.fromJson(result, AcntListData.class);
                                        boolean errLogin = false;
                                        boolean errReq = false;
                                        // A bank with errYn "L" sets errLogin and one with "R"
                                        // sets errReq; other values or a null bank list leave both
                                        // false. For example, banks with errYn "L", "N" and "R"
                                        // set both flags.
                                        if (schAcnt.getBanks() != null) {
                                            for (AcntListData.Bank bank : schAcnt.getBanks()) {
                                                if ("L".equals(bank.getErrYn())) {
                                                    errLogin = true;
                                                } else if ("R".equals(bank.getErrYn())) {
                                                    errReq = true;
                                                }
                                            }
                                        }

                                        // When both kinds of error occur, the login-failure alert
                                        // comes first and the request-failure alert opens only
                                        // after it is dismissed, so the two dialogs never stack.
                                        if (errLogin && errReq) {
                                            getView().showTitledAlert(getContext().getString(R.string.b1s_dialog_fail_login_title), getContext().getString(R.string.b1s_dialog_fail_login_msg), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    getView().showTitledAlert(getContext().getString(R.string.b1s_dialog_fail_req_title), getContext().getString(R.string.b1s_dialog_fail_req_msg), null);
                                                }
                                            });
                                        } else if (errLogin) {
                                            getView().showTitledAlert(getContext().getString(R.string.b1s_dialog_fail_login_title), getContext().getString(R.string.b1s_dialog_fail_login_msg), null);
                                        } else if (errReq) {
                                            getView().showTitledAlert(getContext().getString(R.string.b1s_dialog_fail_req_title), getContext().getString(R.string.b1s_dialog_fail_req_msg), null);
                                        }
                                    }

                                    // This runs right after the alerts are opened, not after they
                                    // close, so the caller gets the list even while an alert is
                                    // still on screen.
                                    getView().showTitledError(callbackId, result);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Builds the reply used when the transaction request fails: a history response whose only
     * field set here is a data header with success code "-1".
     */
    private String buildFailureResponse() {
        SHAcctHistoryResponse resp = new SHAcctHistoryResponse();
        SHAcctHistoryResponse.DataHeader header = new SHAcctHistoryResponse.DataHeader();
        header.setSuccessCode("-1");
        resp.setDataHeader(header);
        return new Gson().toJson(resp);
    }

    /**
     * The handler is created while the presenter is being constructed and keeps this presenter as
     * the target of its dispatched calls.
     */
    private MessageHandler handler = new MessageHandler(this);

    /**
     * Answers callbackId with the banks JSON that UserDataManager builds from the context,
     * delivered through showTitledToast.
     */
    public void requestRegisterBankInfo(final String callbackId) {
        LogUtils.log("requestRegBankInfo" + callbackId);

        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {

                getView().showTitledToast(callbackId, UserDataManager.getInstance().getBanksJson(getContext()));
            }
        });
    }

    public void requestOpenSelectBank(final String callbackId) {
        LogUtils.log("requestOpenSelectBankActivity");

        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                getView().openSelectBank(callbackId);
            }
        });
    }

    /**
     * The URL is only passed to the view's showToast; nothing else is done with it here.
     */
    public void requestOpenWeb(final String url) {
        LogUtils.log("requestOpenWeb");

        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                getView().showToast(url);
            }
        });
    }

    /**
     * Clears every value in PrefsManager, including the bank key and user data that attachView
     * checks before registering the device.
     */
    public void clearCachedData() {
        PrefsManager.getInstance(getActivity()).clear();
    }

    @Override
    public void attachView(AppContract.AppView view) {
        super.attachView(view);

        // The user lookup runs only when an access token exists. A failure, a non-2xx reply, an empty
        // body or any code other than "E0000" ends in clearInput().
        if (DeviceUtil.getAccessToken(getActivity()) != null) {
            Call<GetUserResponse> call = BankApiFactory.createBankApi().getUserInfo(DeviceUtil.getAccessToken(getActivity()), WiseB1SSecureUtil.getInstance().getParamApiKey());
            call.enqueue(new Callback<GetUserResponse>() {
                @Override
                public void onFailure(Call<GetUserResponse> call, Throwable t) {
                    LogUtils.log("user onFailure");
                    getView().clearInput();
                }

                @Override
                public void onResponse(Call<GetUserResponse> call, Response<GetUserResponse> response) {
                    LogUtils.log("user onResponse" + response.isSuccessful());
                    if (response == null || !response.isSuccessful() || response.body() == null || response.body().getCode() == null || !response.body().getCode().equals("E0000")) {
                        getView().clearInput();
                    } else {
                        LogUtils.log((response.body() != null ? response.body().getCode() : "") + " / user onResponse");

                        // On an "E0000" reply, the certificate data migration check runs, the
                        // whole response body is stored as JSON through DeviceUtil.setUserInfo,
                        // and progress is shown.
                        CertDataChecker.getInstance().checkCertDataMigration(getActivity());

                        DeviceUtil.setUserInfo(new Gson().toJson(response.body()));

                        getView().showProgress();

                        LogUtils.log("user test : " + DeviceUtil.getUserInfoJson(getActivity()));

                        // Registration is attempted only when all of these hold: TEST is off, the
                        // access token is non-empty, neither a bank key nor user data is stored yet,
                        // and a device id is available.
                        if (DeviceUtil.getAccessToken(getActivity()).length() > 0) {
                            String bankkey = PrefsManager.getInstance(getActivity()).getValue("PREF_KEY_BANK_KEY");
                            String userdata = PrefsManager.getInstance(getActivity()).getValue("PREF_KEY_USER_DATA");

                            if (!Bank1SSDK.TEST && ((bankkey == null || bankkey.length() <= 0)
                                    && (userdata == null || userdata.length() <= 0))) {
                                // getOrCreateLocalKey is called twice, once as the guard and once
                                // as the call argument. The registration reply is only logged, so
                                // neither success nor failure changes any state here.
                                if (DeviceUtil.getOrCreateLocalKey(getActivity()) != null) {
                                    Call<BaseResponse> registerCall = BankApiFactory.createBankApi().registerUser(DeviceUtil.getAccessToken(getActivity()), WiseB1SSecureUtil.getInstance().getParamApiKey(), DeviceUtil.getOrCreateLocalKey(getActivity()));
                                    registerCall.enqueue(new Callback<BaseResponse>() {
                                        @Override
                                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                                            LogUtils.log("onFailure");
                                        }

                                        @Override
                                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                            LogUtils.log("onResponse");
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends an empty what-0 message. With no object attached, the handler reuses the last
     * pendingRequest, or loads user data without requesting a list if none was ever stored.
     */
    public void requestUserData() {
        handler.sendEmptyMessage(0);
    }

    public void requestOpenSettings() {
        LogUtils.log("requestOpenSettingActivity");

        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                getView().openSettings();
            }
        });
    }

    /**
     * Closing the web view only hides the progress on the view.
     */
    public void requestCloseWeb() {
        LogUtils.log("requestCloseWeb");

        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                getView().hideProgress();
            }
        });
    }

    /**
     * Answers callbackId through showTitledInfo with the JSON that
     * BankAccountManager.getAutoBanksJson returns.
     */
    public void requestAccountInfo(final String callbackId) {

        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {

                getView().showTitledInfo(callbackId, BankAccountManager.getInstance().getAutoBanksJson(getContext()));
            }
        });
    }

    /**
     * Fetches user data from the server. On failure the dialog is dismissed. On success, and only
     * when a callbackId was given, the list is requested with flag "R" whatever flag was parsed.
     * For example, a pending "cb1^F" ends in loadAccountList("cb1", "R").
     */
    private void checkRegisteredAndLoad(final String callbackId, final String flag) {
        UserDataManager.getInstance().getServerUserData(getContext(), new UserDataManager.DataCallback() {
            @Override
            public void onDataComplete(boolean success, String message) {
                if (!success) {
                    getView().dismissDialog();
                } else {
                    if (callbackId != null)
                        loadAccountList(callbackId, "R");
                }
            }
        });
    }

    /**
     * Flag "F" while UserDataManager is not ready goes through what 0, so user data loads first;
     * every other case, including a null flag, goes straight to what 1. For example, ("cb1", "F")
     * when data is ready ends in loadAccountList("cb1", "F"), and when it is not ready it ends in
     * loadAccountList("cb1", "R").
     */
    public void requestAccountList(String callbackId, String flag) {
        LogUtils.log("requestSchAcntList" + callbackId + ", flag : " + flag);

        if (flag != null &&
                "F".equals(flag) &&
                !UserDataManager.getInstance().isReady()) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = new String(callbackId + "^" + flag);
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = new String(callbackId + "^" + flag);
            handler.sendMessage(msg);
        }
    }

    /**
     * Checks an account by scanning its recent transactions for an entry whose name contains the
     * b1s_sh_chk_acct1won string. A bank key status of not registered or not logged in stops early
     * with an alert; any other status goes on to the request. The view calls here are not posted
     * to the main thread.
     */
    public void checkAccountDetail(final String bankCode, final String accountNo) {
        String keyStatus = BankAccountManager.getInstance().getKeyStatus(getContext(), bankCode);
        if (BankAccountManager.STATUS_NOT_REGISTERED.equals(keyStatus)) {
            getView().showTitledAlert(
                    null, getContext().getString(R.string.b1s_sh_error_not_acct_regist), null);
            return;
        } else if (BankAccountManager.STATUS_NOT_LOGIN.equals(keyStatus)) {
            getView().showTitledAlert(
                    null, getContext().getString(R.string.b1s_sh_error_not_scraping), null);
            return;
        }

        // Index 0 is passed as the start date and index 1 as the end date, in the same positions
        // requestAccountDetailList uses for startDate and endDate.
        ArrayList<String> dates = DateUtils.getYesterdayAndToday();

        BankAccountManager.getInstance().requestSchAcntDtlList(getContext(), bankCode, accountNo, dates.get(0), dates.get(1), null, null, new BankAccountManager.ResultCallback() {
            @Override
            public void onResult(String result) {
                // A null result ends with no view update at all. An errYn of "Y" shows the
                // not-scraping alert.
                if (result != null) {
                    AcntDtlListData acntDtls = JsonUtils.fromJson(result, AcntDtlListData.class);
                    if ("Y".equals(acntDtls.getErrYn())) {
                        getView().showTitledAlert(
                                null, getContext().getString(R.string.b1s_sh_error_not_scraping), null);
                    } else {
                        // The first entry whose name contains the check string opens a
                        // confirmation keyed by bankCode followed by accountNo, with that entry's
                        // name and date, then returns. If no entry matches, the loop ends and the
                        // no-data alert is shown.
                        for (BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem info : acntDtls.getList()) {
                            if (info.getTrNm() != null && info.getTrNm().contains(getContext().getString(R.string.b1s_sh_chk_acct1won))) {
                                getView().showConfirm(bankCode + accountNo, info.getTrNm(), info.getTrDt(), null);
                                return;
                            }
                        }
                        getView().showTitledAlert(
                                null, getContext().getString(R.string.b1s_sh_error_not_chk_data), null);
                    }
                }
            }
        });
    }

    /**
     * Passes callbackId to the view's showError; the presenter does nothing else.
     */
    public void requestCloseBank(final String callbackId) {
        LogUtils.log("requestCloseBank" + callbackId);

        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                getView().showError(callbackId);
            }
        });
    }

    /**
     * The request JSON's option object, minus doorlock, is encrypted with a fresh key and IV, and
     * both are stored in Base64 in prefs. An encrypted reply is decrypted with the same pair
     * before the response is returned to callbackId.
     */
    public void requestSHAcctHistory(String paramString) {

        CMAAcntListRequest req = JsonUtils.fromJson(paramString, CMAAcntListRequest.class);
        String callbackId = req.getCallbackId();

        // doorlock is saved to prefs here and then removed from the options below, so it is kept
        // locally but not sent.
        String doorlock = req.getOption().getDoorlock();
        PrefsManager.getInstance(getContext()).putValue("PREF_KEY_SH_DOORLOCK", doorlock);

        // The options are parsed again from the raw string instead of taken from req, so every
        // field of the raw option object is sent, not only those mapped by CMAAcntListRequest.
        JsonObject options = new JsonParser().parse(paramString).getAsJsonObject().getAsJsonObject("option");
        options.remove("doorlock");
        String params = new Gson().toJson(options);
        // Each call makes a new key and IV. The final locals are captured by the callback, so the
        // reply is decrypted with the pair that encrypted this request even if a later call
        // overwrites the prefs.
        final byte[] a_key = CryptoUtil.generateKey();
        final byte[] iv = CryptoUtil.randomIv();

        PrefsManager.getInstance(getContext()).putValue("PREF_KEY_SH_A_KEY", Base64.encodeToString(a_key, Base64.NO_WRAP));
        PrefsManager.getInstance(getContext()).putValue("PREF_KEY_SH_IV", Base64.encodeToString(iv, Base64.NO_WRAP));

        String encParam = CryptoUtil.encryptCbc(params, a_key, iv);
        LogUtils.log("getSHAcctHistory encParam : " + encParam);
        ShinhanClient.createShinhanApi().postTransactions(new SHAcctBody(encParam)).enqueue(new Callback<SHAcctResponse>() {
            @Override
            public void onResponse(Call<SHAcctResponse> call, Response<SHAcctResponse> response) {
                LogUtils.log("getSHAcctHistory onResponse : " + response.toString());
                // On a 2xx reply with success code "0" and a non-empty encData, the decrypted body
                // is set on the response and encData is emptied. Any other success code, or an
                // empty encData, forwards the response as received. A non-2xx reply or a transport
                // failure sends buildFailureResponse instead.
                if (response.isSuccessful()) {
                    LogUtils.log("getSHAcctHistory body onResponse : " + response.body().toString());
                    SHAcctResponse resp = response.body();
                    if (resp.getDataHeader().getSuccessCode() != null && resp.getDataHeader().getSuccessCode().equals("0")) {
                        String encData = resp.getEncData();
                        if (encData != null && !encData.isEmpty()) {
                            String decryptStr = CryptoUtil.decryptCbc(encData, a_key, iv);
                            SHAcctResponse.DataBody dataBody = JsonUtils.fromJson(decryptStr, SHAcctResponse.DataBody.class);
                            resp.setDataBody(dataBody);
                            resp.setEncData("");
                        }
                    }
                    getView().showTitledInfo(callbackId, new Gson().toJson(resp));
                } else {
                    getView().showTitledInfo(callbackId, buildFailureResponse());
                }
            }

            @Override
            public void onFailure(Call<SHAcctResponse> call, Throwable t) {
                LogUtils.log("onFailure");
                getView().showTitledInfo(callbackId, buildFailureResponse());
            }
        });
    }

    /**
     * The parameter is shown only while a context exists; otherwise it is only logged.
     */
    public void onParameterReceived(String parameter) {
        LogUtils.logWarning("_parameter::" + parameter);
        if (getContext() != null)
            getView().showInfo(parameter);
    }

    /**
     * Puts the text on the system clipboard as plain text with the clip label "label", replacing
     * the current primary clip.
     */
    public void copyToClipboard(String data) {

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", data);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * A null message is ignored; any other message is shown on the main thread.
     */
    public void notifyCallback(final String message) {
        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (message != null)
                    getView().showMessage(message);
            }
        });
    }

    /**
     * Follows the same progress and cancel flow as loadAccountList, but requests login for one
     * bank through requestSchAcntBank and answers through showTitledMessage. Cancelling answers
     * callbackId with the all-bank status instead.
     */
    public void requestAccountLogin(final String callbackId, final String bankCode) {

        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {

                getView().dismissMessage();
                getView().showProgress(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showAlert(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getView().cancelProgress();
                                InfotechManager.getInstance().clearSession();
                                AppExecutors.getInstance().resetDiskIO(AppExecutors.getInstance().getNetworkIO());
                                BankAccountManager.getInstance().requestAllBankStatus(getContext(), new BankAccountManager.ResultCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        getView().showTitledMessage(callbackId, result);
                                    }
                                });
                            }
                        });
                    }
                });

                BankAccountManager.getInstance().requestSchAcntBank(getContext(), bankCode, new BankAccountManager.ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        LogUtils.log("onResult : " + result);

                        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (getView().isProgressShowing()) {
                                    getView().cancelProgress();
                                    getView().showTitledMessage(callbackId, result);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Fetches transactions between startDate and endDate for one account and answers through
     * setTitledInput. Unlike the other flows, progress is shown with true, and cancelling answers
     * with null rather than requesting any bank status.
     */
    public void requestAccountDetailList(final String callbackId, final String bankCode, final String accountNo, final String startDate, final String endDate) {
        LogUtils.log("requestSchAcntDtlList" + callbackId + "," + bankCode + "," + accountNo + "," + startDate + "," + endDate);

        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                getView().dismissMessage();
                getView().showProgress(true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showAlert(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getView().cancelProgress();
                                InfotechManager.getInstance().clearSession();
                                AppExecutors.getInstance().resetDiskIO(AppExecutors.getInstance().getNetworkIO());
                                getView().setTitledInput(callbackId, null);
                            }
                        });
                    }
                });

                BankAccountManager.getInstance().requestSchAcntDtlList(getContext(), bankCode, accountNo, startDate, endDate, null, null, new BankAccountManager.ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (getView().isProgressShowing()) {
                                    getView().cancelProgress();
                                    getView().setTitledInput(callbackId, result);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Hands the scripts to the sign-in view together with the fixed tag "login_javascript".
     */
    public void runLoginScript(final ArrayList<String> scripts) {
        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                getView().openSignIn(scripts, "login_javascript");
            }
        });
    }

    /**
     * Answers callbackId with the direct-debit JSON that BankAccountManager reads for this bank
     * and account.
     */
    public void requestAccountSummary(final String callbackId, final String bankCode, final String accountNo) {
        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                getView().showTitledInfo(callbackId, BankAccountManager.getInstance().readDirectDebitJson(getContext(), bankCode, accountNo));
            }
        });

    }

    /**
     * Calls requestBtGroupList with false and no user key, under the update progress title.
     * Cancelling answers callbackId with null and does not clear any session.
     */
    public void requestAppUpdate(final String callbackId, final String bankCode, final String accountNo, final String withdrawBank) {

        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                getView().dismissMessage();

                getView().showProgress(getActivity().getString(R.string.b1s_progress_title_update), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showAlert(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getView().cancelProgress();
                                getView().showTitledInfo(callbackId, null);
                            }
                        });
                    }
                });

                BankAccountManager.getInstance().requestBtGroupList(getContext(), bankCode, accountNo, withdrawBank, false, null, new BankAccountManager.ResultCallback() {
                    @Override
                    public void onResult(String result) {

                        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (getView().isProgressShowing()) {
                                    getView().cancelProgress();
                                    getView().showTitledInfo(callbackId, result);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same flow as requestAppUpdate, except for the transfer progress title and passing true and
     * the userKey to requestBtGroupList.
     */
    public void requestBankTransfer(final String callbackId, final String bankCode, final String accountNo, final String withdrawBank, final String userKey) {

        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                getView().dismissMessage();

                getView().showProgress(getActivity().getString(R.string.b1s_progress_title_bt), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showAlert(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getView().cancelProgress();
                                getView().showTitledInfo(callbackId, null);
                            }
                        });
                    }
                });

                BankAccountManager.getInstance().requestBtGroupList(getContext(), bankCode, accountNo, withdrawBank, true, userKey, new BankAccountManager.ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (getView().isProgressShowing()) {
                                    getView().cancelProgress();
                                    getView().showTitledInfo(callbackId, result);
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
