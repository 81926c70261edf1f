/*
 * Runs the certificate login and bank-account registration flow for a certificate list screen.
 * start loads the certificates through InfotechManager and shows them with usable ones first.
 * selectCert stores the chosen certificate's paths in result and opens the keypad, so it must run
 * before verifyCertPassword, which reads that certificate item. A correct password leads to
 * registerAccounts, which sends one bank-account request per id; each reply adds an item to result
 * and posts checkResult to the main thread. Once the reply count equals the request count,
 * checkResult acts on loginType, and resultChecked and resultPending stop the outcome from being
 * delivered twice.
 */
package com.evmevik.b1s.ui.accountreg;

import android.content.DialogInterface;
import android.view.View;

import com.google.gson.Gson;
import com.evmevik.b1s.R;
import com.evmevik.bank1s.data.LoginData;
import com.evmevik.bank1s.data.ResultData;
import com.evmevik.bank1s.data.UserData;
import com.evmevik.bank1s.data.UserDataManager;
import com.evmevik.b1s.network.BankAccountManager;
import com.evmevik.b1s.infotech.InfotechErrorType;
import com.evmevik.b1s.infotech.InfotechManager;
import com.evmevik.b1s.infotech.model.BankAccountResponse;
import com.evmevik.b1s.infotech.model.CertListResponse;
import com.evmevik.b1s.infotech.model.CustomResponse;
import com.evmevik.b1s.infotech.model.IFTBaseResponse;
import com.evmevik.b1s.ui.activity.SignInActivity;
import com.evmevik.b1s.ui.adapter.model.Cert;
import com.evmevik.b1s.ui.base.BasePresenter;
import com.evmevik.b1s.ui.contract.CertListContract;
import com.evmevik.b1s.utils.AppExecutors;
import com.evmevik.b1s.utils.DeviceUtil;
import com.evmevik.b1s.utils.DialogHelper;
import com.evmevik.b1s.utils.ErrorMessages;
import com.evmevik.b1s.utils.JsonUtils;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.StringUtils;

import java.util.ArrayList;

public class CertPresenter extends BasePresenter<CertListContract.CertListView> {

    /**
     * The list in display order; deleteCert and selectCert take positions into this order, and it
     * is set to null when loading fails.
     */
    private ArrayList<Cert> certList;
    /**
     * Ids sent in the latest registerAccounts round; checkResult compares its size with the number
     * of result items to tell when every reply is in.
     */
    private ArrayList<String> accountIds;
    /**
     * Holds the selected certificate item and the per-account result items, is serialized with
     * Gson when handed on, and is the lock object for appending replies.
     */
    ResultData result = new ResultData();
    /**
     * Selects the checkResult branch: "login_on", "login_javascript", "login_dd", or anything else
     * including null.
     */
    private String loginType;
    private String requestData;
    /**
     * Set when a final result arrives while the app is in the background, so that
     * sendPendingResult can deliver it later.
     */
    private boolean resultPending = false;
    /**
     * Makes checkResult act once per registerAccounts round; registerAccounts resets it.
     */
    private boolean resultChecked = false;

    /**
     * Load certificate list from InfotechManager
     */
    private void loadCertList() {
        LogUtils.log("requestCertList");
        InfotechManager.getInstance().requestCertList(getContext(), new InfotechManager.InfotechCallback() {
            @Override
            public void onResponse(String function, IFTBaseResponse response) {
                // The custom response carries the certificate list as a JSON array of
                // CertListResponse.
                String result = ((CustomResponse) response).getResult();
                // The same list instance is reused and cleared on reload, so entries do not pile
                // up across reloads.
                if (certList == null) {
                    certList = new ArrayList<>();
                } else {
                    certList.clear();
                }
                // Unusable certificates are held back and appended after the usable ones, keeping
                // each group in source order; [A unusable, B, C] is shown as [B, C, A].
                ArrayList<Cert> unuseCertList = new ArrayList<>();
                CertListResponse[] list = JsonUtils.fromJson(result, CertListResponse[].class);
                for (CertListResponse cert : list) {
                    Cert c = new Cert(cert.certName, cert.issuerName, cert.oidName, cert.notAfter, cert.certPath, cert.keyPath);
                    if (c.getIsCertUnuse()) {
                        unuseCertList.add(c);
                    } else {
                        certList.add(c);
                    }
                }

                for (Cert cert : unuseCertList) {
                    certList.add(cert);
                }

                // View calls are posted to the main-thread executor instead of running inside the
                // callback.
                AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        getView().showCerts(certList);
                    }
                });
            }

            @Override
            public void onError(String function, String errorMessage) {
                // After a failed load the view receives null instead of the previous list.
                certList = null;
                AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        getView().showCerts(certList);
                    }
                });
            }
        });
    }

    /**
     * Used by start and by deleteCert to refresh the list.
     */
    private void reloadCertList() {
        loadCertList();
    }

    @Override
    public void attachView(CertListContract.CertListView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
    }

    /**
     * Delivers a result deferred while the app was in the background, clearing the flag first so
     * it is opened at most once.
     */
    public void sendPendingResult() {
        LogUtils.log("mIsReg : " + resultPending);
        if (resultPending) {
            resultPending = false;
            getView().openRegister(new Gson().toJson(result));
        }
    }

    public void dismissView() {
        getView().openCertCopy();
    }

    /**
     * Returns the first selected item, falling back to index 0; checkResult calls it only when at
     * least one item is selected, so the fallback is not reached from there.
     */
    private ResultData.ResultItem firstSuccessItem() {
        for (ResultData.ResultItem rItem : result.getResultItem()) {
            if (rItem.isSelected()) {
                return rItem;
            }
        }
        return result.getResultItem().get(0);
    }

    /**
     * loginType and requestData are kept for checkResult and for the cancel dialog in
     * registerAccounts.
     */
    public void start(String loginType, String requestData) {
        this.loginType = loginType;
        this.requestData = requestData;
        reloadCertList();
    }

    /**
     * Uses the certificate stored by selectCert. On success the password is saved into that item
     * and the same password and ids go to registerAccounts; on error the LOGIN_P title and message
     * are shown.
     */
    public void verifyCertPassword(String password, ArrayList<String> accountIds) {
        final UserData.CertItem certItem = result.getCertItem();
        InfotechManager.getInstance().requestCertPassword(getContext(), certItem.getSignCert(), certItem.getSignPri(), password, new InfotechManager.InfotechCallback() {
            @Override
            public void onResponse(String tag, IFTBaseResponse response) {
                CustomResponse customResponse = (CustomResponse) response;
                AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The password must be stored before registering, because the login_on and
                        // login_javascript branches of checkResult read getSignPw from result.
                        certItem.setSignPw(password);
                        result.setCertItem(certItem);
                        registerAccounts(password, accountIds);
                    }
                });
            }

            @Override
            public void onError(String function, String errorMessage) {
                AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        String title = ErrorMessages.getErrorTitle(getContext(), true, InfotechErrorType.LOGIN_P.getErrorType());
                        String msg = ErrorMessages.getErrorMessage(getContext(), true, InfotechErrorType.LOGIN_P.getErrorType());
                        getView().showMessage(title, msg);
                    }
                });
            }
        });
    }

    public void registerAccounts(String password, ArrayList<String> accountIds) {
        // Pressing cancel on the progress view: for login_dd it asks for confirmation first, and
        // on yes either returns requestData through SignInActivity.sendAuthResult or requests a
        // finish. Other login types request the finish at once, tagged
        // "com.evmevik.b1s.FINISH_NAME_REG" only when loginType is null.
        getView().showProgress(true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loginType != null && loginType.equals("login_dd")) {
                    DialogHelper.showTwoButtonDialog(getContext(), getContext().getString(R.string.b1s_dialog_req_acct_cancel_title), getContext().getString(R.string.b1s_dialog_req_acct_cancel_msg), getContext().getString(R.string.b1s_dialog_req_acct_cancel_yes), getContext().getString(R.string.b1s_dialog_req_acct_cancel_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (getActivity() instanceof SignInActivity) {
                                        getView().cancelProgress();
                                        ((SignInActivity) getActivity()).sendAuthResult(requestData);
                                    } else {
                                        getView().cancelProgress();
                                        AppExecutors.getInstance().setFinishState(AppExecutors.getInstance().getFinishState());
                                        if (loginType == null) {
                                            DeviceUtil.sendFinishRequest(getActivity(), false, "com.evmevik.b1s.FINISH_NAME_REG");
                                        } else {
                                            DeviceUtil.sendFinishRequest(getActivity(), false, null);
                                        }
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
                } else {
                    AppExecutors.getInstance().setFinishState(AppExecutors.getInstance().getFinishState());
                    if (loginType == null) {
                        DeviceUtil.sendFinishRequest(getActivity(), false, "com.evmevik.b1s.FINISH_NAME_REG");
                    } else {
                        DeviceUtil.sendFinishRequest(getActivity(), false, null);
                    }
                }
            }
        });

        // The expected count and a fresh result list are set before any request goes out, and
        // resultChecked is cleared, so replies from this round are counted from zero. With an
        // empty accountIds no request is sent and nothing here calls checkResult.
        this.accountIds = accountIds;
        result.setResultItem(new ArrayList<ResultData.ResultItem>());
        resultChecked = false;
        final UserData.CertItem certItem = result.getCertItem();

        // request accounts
        for (final String accountId : accountIds) {
            // Each callback captures its own accountId, which becomes the item's type and, on
            // success, the bank id used in checkResult.
            InfotechManager.getInstance().requestBankAccountByCert(getContext(), accountId, certItem.getSignCert(), certItem.getSignPri(), password, new InfotechManager.InfotechCallback() {
                @Override
                public void onResponse(String tag, IFTBaseResponse _response) {
                    BankAccountResponse response = (BankAccountResponse) _response;
                    ResultData.ResultItem rItem = new ResultData.ResultItem();
                    rItem.setType(accountId);
                    // A top-level errYn of "Y" is a failure with that errMsg. Otherwise outB0001's
                    // errYn of "N" is a success, and the whole response is kept as JSON so
                    // checkResult can parse it back into a BankAccountResponse. Any other value is
                    // a failure with outB0001's errMsg.
                    if ("Y".equals(response.getErrYn())) {
                        // 실패다.
                        rItem.setSelected(false);
                        rItem.setMessage(response.getErrMsg());
                    } else {
                        if ("N".equals(response.getOutB0001().getErrYn())) {
                            // 성공이다.
                            rItem.setSelected(true);
                            rItem.setMessage(new Gson().toJson(_response));
                        } else {
                            // 실패다.
                            rItem.setSelected(false);
                            rItem.setMessage(response.getOutB0001().getErrMsg());
                        }
                    }

                    // Appends happen under the result lock so that replies for different accounts
                    // do not interleave their list updates.
                    synchronized (result) {
                        ArrayList<ResultData.ResultItem> resultList = result.getResultItem();
                        resultList.add(rItem);
                        result.setResultItem(resultList);
                    }
                    // Every reply, success or error, posts exactly one checkResult, and only the
                    // call that sees the full count goes further.
                    AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            checkResult();
                        }
                    });
                }

                @Override
                public void onError(String function, String errorMessage) {
                    // Error replies count toward the total as unselected items with the message
                    // "type_etc".
                    ResultData.ResultItem rItem = new ResultData.ResultItem();
                    rItem.setType(errorMessage);
                    rItem.setSelected(false);
                    rItem.setMessage("type_etc");
                    synchronized (result) {
                        ArrayList<ResultData.ResultItem> resultList = result.getResultItem();
                        resultList.add(rItem);
                        result.setResultItem(resultList);
                    }

                    AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            checkResult();
                        }
                    });
                }
            });
        }
    }


    /**
     * Called after every reply. For three ids, the first two calls see 1 and 2 items against 3 and
     * return; the third sees 3 == 3, sets resultChecked and handles the outcome.
     */
    private void checkResult() {
        LogUtils.log(loginType + "checkResult ::: " + accountIds.size());
        LogUtils.log("checkResult ::: " + result.getResultItem().size());
        // 리퀘스트 보낸 ID의 갯수와 받은 결과의 갯수가 같다면
        if (!resultChecked && getView().isProgressShowing() && getActivity() != null && getView().isAdded() && result.getResultItem() != null && accountIds.size() == result.getResultItem().size()) {
            resultChecked = true;
            // The round fails only if no item is selected; a single success sends it to the
            // success branch.
            boolean isFail = true;
            for (ResultData.ResultItem rItem : result.getResultItem()) {
                if (rItem.isSelected()) {
                    isFail = false;
                    break;
                }
            }
            if (isFail) {
                getView().cancelProgress();
                // A single failed account shows its message here; several failed accounts are
                // passed on whole to the login_dd hand-off or the register screen.
                if (result.getResultItem().size() == 1) {
                    /*
                     * 하나만 가져오니까 인덱스로 접근하도록 한다.
                     */
                    String message = result.getResultItem().get(0).getMessage();
                    if (message != null) {
                        // Shows the text after the first ']', with HTML
                        // stripped. For "[E01]Bad password" that is "Bad password". A message
                        // without ']' gets the generic error.
                        String[] errorMsg = message.split("]", 2);
                        if (errorMsg.length > 1) {
                            getView().showMessage(null, StringUtils.stripHtml(errorMsg[1]));
                        } else {
                            getView().showMessage(null, getActivity().getString(R.string.b1s_result_error_message_type_etc));
                        }
                    } else {
                        getView().showMessage(null, getActivity().getString(R.string.b1s_result_error_message_type_etc));
                    }
                } else {
                    LogUtils.log("isAppIsInBackground : " + DeviceUtil.isAppInBackground(getActivity()));
                    // For login_dd the serialized result goes to SignInActivity, and progress is
                    // cancelled in its callback.
                    if (loginType != null && loginType.equals("login_dd")) {
                        LogUtils.log((getActivity() instanceof SignInActivity) + "dd SelectBankActivity.KEY_REQ_DD_DATA" + requestData);
                        LogUtils.log("dd mResult : " + new Gson().toJson(result.getResultItem()));
                        if (getActivity() instanceof SignInActivity) {
                            ((SignInActivity) getActivity()).sendDdResult(requestData, new Gson().toJson(result), new SignInActivity.ResultCallback() {
                                @Override
                                public void onResult(String requestdata) {
                                    getView().cancelProgress();
                                }
                            });
                        }
                    } else {
                        // In the foreground the register screen opens with the result JSON; in the
                        // background it waits for sendPendingResult.
                        if (!DeviceUtil.isAppInBackground(getActivity())) {
                            getView().openRegister(new Gson().toJson(result));
                        } else {
                            // Cleared by sendPendingResult, so the register screen is reopened
                            // once.
                            resultPending = true;
                        }
                    }
                }
            } else {
                // 성공한 경우에 대한 처리를 해야 한다

                if (loginType != null && "login_on".equals(loginType)) {
                    // Uses the first successful result as the bank id and response
                    // source.
                    final ResultData.ResultItem okItem = firstSuccessItem();
                    // The type of a selected item is always the accountId it was requested with,
                    // since only onResponse marks items selected.
                    final String bankId = okItem.getType();
                    // Registers the user data with the stored certificate paths and password. On
                    // success it saves the accounts from the kept response JSON (its outB0001
                    // list), saves that response through BankAccountManager and finishes the bank
                    // host; otherwise it shows the generic error.
                    UserDataManager.getInstance().registerUserDataFull(getContext(), result.getCertItem().getSignCert(), result.getCertItem().getSignPri(), result.getCertItem().getSignPw(), new UserDataManager.DataCallback() {
                        @Override
                        public void onDataComplete(boolean success, String data) {
                            getView().cancelProgress();
                            if (success) {
                                UserDataManager.getInstance().saveBankAccounts(getContext(), bankId, data, null, JsonUtils.fromJson(okItem.getMessage(), BankAccountResponse.class).getOutB0001().getList(), null);
                                BankAccountManager.getInstance().saveBankAccount(getContext(), JsonUtils.fromJson(okItem.getMessage(), BankAccountResponse.class));
                                getView().getBankHost().finish();
                            } else {
                                getView().showMessage(null, getActivity().getString(R.string.b1s_result_error_message_type_etc));
                            }
                        }
                    });

                } else if (loginType != null && "login_javascript".equals(loginType)) {

                    final ResultData.ResultItem okItem = firstSuccessItem();
                    final String bankId = okItem.getType();
                    final String responseMessage = okItem.getMessage();
                    // Banks whose key item is auto follow the same registration as login_on; the
                    // others store a certificate login entry directly.
                    if (UserDataManager.getInstance().getBankKeyItem(getContext(), bankId).getIsAuto()) {
                        UserDataManager.getInstance().registerUserDataFull(getContext(), result.getCertItem().getSignCert(), result.getCertItem().getSignPri(), result.getCertItem().getSignPw(), new UserDataManager.DataCallback() {
                            @Override
                            public void onDataComplete(boolean success, String data) {
                                getView().cancelProgress();
                                if (success) {
                                    UserDataManager.getInstance().saveBankAccounts(getContext(), bankId, data, null, JsonUtils.fromJson(responseMessage, BankAccountResponse.class).getOutB0001().getList(), null);
                                    BankAccountManager.getInstance().saveBankAccount(getContext(), JsonUtils.fromJson(responseMessage, BankAccountResponse.class));
                                    getView().getBankHost().finish();
                                } else {
                                    getView().showMessage(null, getActivity().getString(R.string.b1s_result_error_message_type_etc));
                                }
                            }
                        });
                    } else {
                        getView().cancelProgress();
                        // Replaces the stored login entry for bankId, or appends one if none
                        // matches. The loop keeps the last match, so for types [X, Y, X] and
                        // bankId X the entry at index 2 is replaced.
                        LoginData data = BankAccountManager.getInstance().getLoginData(getContext());
                        ArrayList<LoginData.LoginItem> itemArrayList = data.getLoginItem();
                        int index = -1;
                        for (int i = 0; i < itemArrayList.size(); i++) {
                            if (itemArrayList.get(i).getType().equals(bankId)) {
                                index = i; // 저장될 위치를 찾은 것이다.
                            }
                        }
                        LoginData.LoginItem item = new LoginData.LoginItem();
                        item.setCertItem(result.getCertItem());
                        item.setIdpwItem((UserData.IDPWItem) null);
                        item.setType(bankId);

                        if (index != -1) {
                            itemArrayList.set(index, item);
                        } else {
                            itemArrayList.add(item);
                        }

                        // The updated login data and the bank response are saved before the host
                        // finishes.
                        data.setLoginItem(itemArrayList);
                        BankAccountManager.getInstance().saveLoginData(getContext(), data);
                        BankAccountManager.getInstance().saveBankAccount(getContext(), JsonUtils.fromJson(responseMessage, BankAccountResponse.class));
                        getView().getBankHost().finish();

                    }


                } else if (loginType != null && loginType.equals("login_dd")) {
                    // A login_dd success is handed to SignInActivity in the same way as a login_dd
                    // failure.
                    LogUtils.log((getActivity() instanceof SignInActivity) + "dd SelectBankActivity.KEY_REQ_DD_DATA" + requestData);
                    LogUtils.log("dd mResult : " + new Gson().toJson(result.getResultItem()));
                    if (getActivity() instanceof SignInActivity) {
                        ((SignInActivity) getActivity()).sendDdResult(requestData, new Gson().toJson(result), new SignInActivity.ResultCallback() {
                            @Override
                            public void onResult(String requestdata) {
                                getView().cancelProgress();
                            }
                        });
                    }
                } else {
                    // For other login types progress is cancelled, then the register screen opens
                    // or the result waits while in the background.
                    getView().cancelProgress();
                    LogUtils.log("isAppIsInBackground : " + DeviceUtil.isAppInBackground(getActivity()));
                    if (!DeviceUtil.isAppInBackground(getActivity())) {
                        getView().openRegister(new Gson().toJson(result));
                    } else {
                        resultPending = true;
                    }
                }
            }
        }
    }

    /**
     * Deletes the certificate and key files at the paths of the entry at this position in the
     * displayed order, then reloads the list.
     */
    public void deleteCert(int position) {
        Cert cert = certList.get(position);
        InfotechManager.getInstance().deleteCertPath(cert.getCertPath());
        InfotechManager.getInstance().deleteCertPath(cert.getKeyPath());
        reloadCertList();
    }

    /**
     * An unusable certificate only shows the fail dialog. A usable one stores its paths and Gson
     * form as the certificate item in result, then opens the keypad, whose password goes to
     * verifyCertPassword.
     */
    public void selectCert(int position) {
        if (certList.get(position).getIsCertUnuse()) {
            getView().showFailDialog();
        } else {
            // 공동인증서 선택 성공
            UserData.CertItem item = new UserData.CertItem();
            item.setSignCert(certList.get(position).getCertPath());
            item.setSignPri(certList.get(position).getKeyPath());
            item.setSignData(new Gson().toJson(certList.get(position)));
            result.setCertItem(item);
            getView().openKeypad();
        }
    }
}
