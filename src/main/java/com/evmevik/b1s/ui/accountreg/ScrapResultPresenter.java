/*
 * Turns the result of a bank scraping step into the activity's result. handleScrapResult parses
 * the result JSON, registers the user's certificate or id/password and saves each selected bank's
 * account list on the disk-IO executor. processResultData then sends one detail request per listed
 * account on the network executor. Each detail or failure becomes an Acnt in the shared accounts
 * list under this object's monitor, and expectedCount tells when every entry has arrived.
 * finishWithResult then returns the JSON result with the request's callback id and closes the
 * activity; handleCancel builds the same result from whatever was gathered so far.
 */
package com.evmevik.b1s.ui.accountreg;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.Gson;
import com.evmevik.b1s.R;
import com.evmevik.bank1s.data.BankInfo;
import com.evmevik.bank1s.data.ResultData;
import com.evmevik.bank1s.data.UserDataManager;
import com.evmevik.b1s.infotech.InfotechRequests;
import com.evmevik.b1s.infotech.model.BankAccountResponse;
import com.evmevik.b1s.infotech.model.BankDetailAccountResponse;
import com.evmevik.b1s.network.BankAccountManager;
import com.evmevik.b1s.network.model.ATranBankAcntData;
import com.evmevik.b1s.network.model.ATranBankAcntRequest;
import com.evmevik.b1s.ui.activity.B1SActivity;
import com.evmevik.b1s.ui.activity.SignInActivity;
import com.evmevik.b1s.ui.base.BasePresenter;
import com.evmevik.b1s.ui.contract.EmptyContract;
import com.evmevik.b1s.utils.AppExecutors;
import com.evmevik.b1s.utils.DateUtils;
import com.evmevik.b1s.utils.DialogHelper;
import com.evmevik.b1s.utils.JsonUtils;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.wiseiftinterfacelib.WiseIFTInterfaceLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Presenter with an EmptyView; all output goes through the callback and the activity's result, not
 * through view methods.
 */
public class ScrapResultPresenter extends BasePresenter<EmptyContract.EmptyView> {

    /**
     * Number of Acnt entries that must be in accounts before finishing; -1 means no count is set,
     * and the finish checks never fire while it is -1.
     */
    private int expectedCount = -1;
    private String requestData;
    /**
     * Raw scrape result JSON, kept so handleCancel can parse it again and see which banks were
     * selected.
     */
    private String scrapResult;
    /**
     * Result entries collected so far; detail threads and the main thread both add to it, so each
     * add happens while holding this object's monitor.
     */
    private ArrayList<ATranBankAcntData.Acnt> accounts;
    private SignInActivity.ResultCallback callback;

    /**
     * Read only by handleCancel, which passes each string as a bank code and uses it to look up a
     * bank name.
     */
    private ArrayList<String> accountNumbers;

    /**
     * Orders detail rows by getTrDt() in reverse natural order, so the larger value comes first.
     */
    private class DetailDateComparator implements Comparator<BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem> {
        @Override
        public int compare(BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem o1, BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem o2) {
            return o2.getTrDt().compareTo(o1.getTrDt());
        }
    }

    private Comparator<BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem> dateComparator;

    public ScrapResultPresenter() {
        super();
        // One comparator instance is shared by every detail thread; it holds no state.
        dateComparator = new DetailDateComparator();
    }

    @Override
    public void attachView(EmptyContract.EmptyView view) {
        // Adds nothing to the base attach.
        super.attachView(view);
    }

    public void setAccountNumbers(ArrayList<String> accountNumbers) {
        this.accountNumbers = accountNumbers;
    }

    /**
     * Entry point after scraping: stores the request, the raw result and the callback for later
     * steps, then registers the user and saves accounts before any detail lookup starts.
     */
    public void handleScrapResult(String reqData, String result, SignInActivity.ResultCallback callback) {

        LogUtils.log("dd reqData : " + reqData);
        // Only the length of the result is logged, not its content.
        LogUtils.log("dd scrappingResult : " + (result != null ? result.length() : 0));


        requestData = reqData;
        scrapResult = result;
        this.callback = callback;
        // resultData is captured by the inner runnables and callbacks below, so they all see the
        // same parsed object.
        ResultData resultData = JsonUtils.fromJson(result, ResultData.class);

        int size = 0;
        boolean isCert = false;
        // isCert becomes true only when at least one entry is selected and a certificate item is
        // present; otherwise the id/password branch is taken.
        for(ResultData.ResultItem entry : resultData.getResultItem()) {
            if(entry.isSelected()) {
                isCert = (resultData.getCertItem() != null);
                size ++;
            }
        }
        // Copied into a final local so the anonymous callbacks can compare against it.
        final int selectedCount = size;

        if(size > 0) {
            if(isCert) {
                // Registration and saving run on the disk-IO executor; every UI step inside is
                // posted back to the main thread.
                AppExecutors.getInstance().getDiskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Registers with the certificate parts; on success the returned userId is
                        // passed to each save below.
                        UserDataManager.getInstance().registerUserDataFull(getContext(), resultData.getCertItem().getSignCert(), resultData.getCertItem().getSignPri(), resultData.getCertItem().getSignPw(), new UserDataManager.DataCallback() {
                            @Override
                            public void onDataComplete(boolean isSuccess, String userId) {
                                LogUtils.log("onDataComplete : "+ isSuccess);
                                if(isSuccess) {
                                    int curr = 0;
                                    for(ResultData.ResultItem entry : resultData.getResultItem()) {
                                        if(entry.isSelected()) {
                                            curr ++;
                                            // curr == selectedCount marks the last selected bank.
                                            // For example, with banks A and B selected, A is saved
                                            // with false and B with true.
                                            UserDataManager.getInstance().saveBankAccountsOptional(getContext(), entry.getType(), userId, null, JsonUtils.fromJson(entry.getMessage(), BankAccountResponse.class).getOutB0001().getList(), curr == selectedCount, new UserDataManager.DataCallback() {
                                                @Override
                                                public void onDataComplete(boolean isSuccess2, String userId2) {
                                                    LogUtils.log("onDataComplete : "+ isSuccess2 + " , " + userId2);
                                                    // Dialogs and the activity need the main thread, so
                                                    // the save outcome is handled there.
                                                    AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if(isSuccess2) {
                                                                // Called from every successful save callback. Each
                                                                // call rebuilds accounts and expectedCount from the
                                                                // full resultData.
                                                                processResultData(resultData);
                                                            } else {
                                                                // On failure the user data is refreshed with false
                                                                // in this certificate path. The caller gets "finish"
                                                                // and a one-button error dialog is shown.
                                                                UserDataManager.getInstance().refreshUserData(getContext(), false, userId, null);
                                                                if(callback != null) {
                                                                    callback.onResult("finish");
                                                                }
                                                                DialogHelper.showOneButtonDialog(getActivity(), null, getActivity().getString(R.string.b1s_result_error_message_type_etc), getActivity().getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    });

                                                }
                                            });
                                        }
                                    }
                                } else {
                                    // Registration itself failed: refresh first on this thread,
                                    // then report "finish" and the error dialog on the main
                                    // thread.
                                    UserDataManager.getInstance().refreshUserData(getContext(), false, userId, null);
                                    AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(callback != null) {
                                                callback.onResult("finish");
                                            }
                                            DialogHelper.showOneButtonDialog(getActivity(), null, getActivity().getString(R.string.b1s_result_error_message_type_etc), getActivity().getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            } else {
                // Id/password path: same order of steps as the certificate path, using
                // getIdpwItem().
                AppExecutors.getInstance().getDiskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        UserDataManager.getInstance().registerUserData(getContext(), resultData.getIdpwItem().getId(), resultData.getIdpwItem().getPw(), new UserDataManager.DataCallback() {
                            @Override
                            public void onDataComplete(boolean isSuccess, String userId) {
                                if(isSuccess) {
                                    int curr = 0;
                                    for(ResultData.ResultItem entry : resultData.getResultItem()) {
                                        if(entry.isSelected()) {
                                            curr ++;
                                            // Here userId goes in the argument after null, the
                                            // reverse of the certificate path.
                                            UserDataManager.getInstance().saveBankAccountsOptional(getContext(), entry.getType(), null, userId, JsonUtils.fromJson(entry.getMessage(), BankAccountResponse.class).getOutB0001().getList(), curr == selectedCount, new UserDataManager.DataCallback() {
                                                @Override
                                                public void onDataComplete(boolean isSuccess2, String userId2) {
                                                    AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if(isSuccess2) {
                                                                processResultData(resultData);
                                                            } else {
                                                                // The id/password path refreshes with true where the
                                                                // certificate path uses false.
                                                                UserDataManager.getInstance().refreshUserData(getContext(), true, userId, null);
                                                                if(callback != null) {
                                                                    callback.onResult("finish");
                                                                }
                                                                DialogHelper.showOneButtonDialog(getActivity(), null, getActivity().getString(R.string.b1s_result_error_message_type_etc), getActivity().getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    });

                                                }
                                            });
                                        }
                                    }
                                } else {
                                    UserDataManager.getInstance().refreshUserData(getContext(), true, userId, null);
                                    AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(callback != null) {
                                                callback.onResult("finish");
                                            }
                                            DialogHelper.showOneButtonDialog(getActivity(), null, getActivity().getString(R.string.b1s_result_error_message_type_etc), getActivity().getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            }
        } else {
            // With nothing selected no registration is needed; each entry becomes an error entry
            // in processResultData.
            processResultData(resultData);
        }
    }

    /**
     * Closes the flow early with whatever has been collected. The stored request JSON is replaced
     * with the one given, and finishWithResult is called exactly once on every path.
     */
    public void handleCancel(String reqData) {
        // Logs the previous requestData, because it is read before being overwritten.
        LogUtils.log("cancelDDFinishResponse // " + requestData);
        requestData = reqData;

        // Calls resetDiskIO with the network executor before the results are rebuilt.
        AppExecutors.getInstance().resetDiskIO(AppExecutors.getInstance().getNetworkIO());

        // Partial results are reused only if some accounts arrived and a scrape result was stored;
        // otherwise every bank is reported as cancelled.
        if (accounts != null && accounts.size() > 0 && scrapResult != null && !scrapResult.isEmpty()) {
            // 이미 이전에 끝난게 있음..
            expectedCount = -1;
            // Collected entries are moved aside and accounts starts empty, so each bank's results
            // are either copied back whole or replaced by a single cancel entry.
            ArrayList<ATranBankAcntData.Acnt> cancelConts = accounts;
            accounts = new ArrayList<>();

            ResultData resultData = JsonUtils.fromJson(scrapResult, ResultData.class);
            if (resultData.getResultItem() != null && resultData.getResultItem().size() > 0) {
                for (ResultData.ResultItem entry : resultData.getResultItem()) {
                    if (entry.isSelected()) {
                        BankAccountResponse response = JsonUtils.fromJson(entry.getMessage(), BankAccountResponse.class);
                        BankAccountManager.getInstance().saveBankAccount(getContext(), response);

                        int targetCount = response.getOutB0001().getList().size();
                        ArrayList<ATranBankAcntData.Acnt> items = new ArrayList<>();
                        for(ATranBankAcntData.Acnt acnt : cancelConts) {
                            if (entry.getType().equals(acnt.getBankCd())) {
                                items.add(acnt);
                            }
                        }

                        // A bank keeps its details only if all of them arrived. For example, 3
                        // listed accounts with 2 collected gives 3 != 2, so the 2 are dropped and
                        // one cancel entry for the bank is added.
                        if(targetCount == items.size()) {
                            accounts.addAll(items);
                        } else {
                            addAccountResult(-1, "Y", entry.getType(), getContext().getString(R.string.b1s_login_scaping_cancel), null, BankInfo.getBankNameByCode(entry.getType()));
                        }
                    } else {
                        // Unselected banks report their own message as an error entry.
                        addAccountResult(-1, "Y", entry.getType(), entry.getMessage(), null, BankInfo.getBankNameByCode(entry.getType()));
                    }
                }
                finishWithResult();
            } else {
                expectedCount = -1;
                // No result items: every string in accountNumbers becomes a cancel entry.
                for (String account : accountNumbers) {
                    addAccountResult(-1, "Y", account, getContext().getString(R.string.b1s_login_scaping_cancel), null, BankInfo.getBankNameByCode(account));
                }
                finishWithResult();
            }
        } else {
            expectedCount = -1;
            for (String account : accountNumbers) {
                addAccountResult(-1, "Y", account, getContext().getString(R.string.b1s_login_scaping_cancel), null, BankInfo.getBankNameByCode(account));
            }
            finishWithResult();
        }
    }

    /**
     * Synchronized on this object, the same monitor used by requestAccountDetail and
     * addAccountResult. Detail threads started here cannot add or check until the loop finishes
     * and expectedCount holds its full sum.
     */
    final synchronized void processResultData(ResultData resultData) {

        // Needs the requestData stored by handleScrapResult; the include and exclude keys are
        // passed through to every detail request.
        ATranBankAcntRequest request = new Gson().fromJson(requestData, ATranBankAcntRequest.class);

        String include_key = request.getOption().getInclude_key();
        String exclude_key = request.getOption().getExclude_key();

        // Starts a fresh list and count, so entries from an earlier run are dropped.
        accounts = new ArrayList<>();

        expectedCount = -1;
        for(ResultData.ResultItem entry : resultData.getResultItem()) {
            if (entry.isSelected() == true) {
                BankAccountResponse response = JsonUtils.fromJson(entry.getMessage(), BankAccountResponse.class);
                BankAccountManager.getInstance().saveBankAccount(getContext(), response);

                // values[0] and values[1] are passed as the two range arguments of each
                // transaction request.
                String[] values = DateUtils.getLastQuarterRange();

                // 계좌마다 상세 조회 요청을 네트워크 스레드로 넘긴다
                LogUtils.log(entry.getType() + " // result " + (resultData.getCertItem() != null) + " , "+ (resultData.getIdpwItem() != null));
                if(resultData.getCertItem() != null) {
                    int curr = response.getOutB0001().getList().size();
                    // -1 means no count yet, so the first bank sets the count and later banks add
                    // to it. For example, banks with 2 and 3 accounts give expectedCount 5.
                    if(expectedCount == -1) {
                        expectedCount = curr;
                    } else {
                        expectedCount += curr;
                    }
                    for (BankAccountResponse.BankAccountItem.BankAccountListItem account :  response.getOutB0001().getList()) {
                        String jsonString = InfotechRequests.buildTransactionParams(InfotechRequests.buildCertLoginParams(getContext().getPackageName(), entry.getType(), resultData.getCertItem().getSignCert(),  resultData.getCertItem().getSignPri(), resultData.getCertItem().getSignPw()), account.getAcctNo(), values[0], values[1], include_key, exclude_key, null).toString();
                        // Each account's lookup runs as its own network task; the request JSON is
                        // built here on the calling thread.
                        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                requestAccountDetail(resultData.getResultItem().size(), entry, account, jsonString);
                            }
                        });
                    }
                } else if(resultData.getIdpwItem() != null) {
                    // Same counting as the certificate branch, but the login parameters are built
                    // from the id and password.
                    int curr = response.getOutB0001().getList().size();
                    if(expectedCount == -1) {
                        expectedCount = curr;
                    } else {
                        expectedCount += curr;
                    }
                    for (BankAccountResponse.BankAccountItem.BankAccountListItem account :  response.getOutB0001().getList()) {
                        String jsonString = InfotechRequests.buildTransactionParams(InfotechRequests.buildIdLoginParams(getContext().getPackageName(), entry.getType(), resultData.getIdpwItem().getId(), resultData.getIdpwItem().getPw()), account.getAcctNo(), values[0], values[1], include_key, exclude_key, null).toString();
                        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                requestAccountDetail(resultData.getResultItem().size(), entry, account, jsonString);
                            }
                        });
                    }
                }
            } else {
                // An unselected bank adds exactly one expected entry.
                if(expectedCount == -1) {
                    expectedCount = 1;
                } else {
                    expectedCount ++;
                }
                // For example, with two unselected banks and bankSize 2, the first call sees count
                // 1 and size 1 (1 >= 2 fails), and the second sees 2 and 2, so it finishes.
                addAccountResult(resultData.getResultItem().size(), "Y", entry.getType(), entry.getMessage(), null, BankInfo.getBankNameByCode(entry.getType()));
            }
        }
    }

    /**
     * Runs on a network thread. It turns one account's detail lookup into one Acnt, success or
     * failure, so every expected entry is added exactly once.
     */
    private void requestAccountDetail(int bankSize, ResultData.ResultItem entry, BankAccountResponse.BankAccountItem.BankAccountListItem account, String jsonString) {
        // Blocking call; the thread waits here without holding the monitor.
        String dResponse = WiseIFTInterfaceLib.getInfotechInterface().requestDetailBankAccount(getContext(), jsonString);
        LogUtils.log("dResponse : " + dResponse);

        // A null response is recorded as a failure for this account with a fixed message.
        if(dResponse != null) {
            BankDetailAccountResponse detailResponse = JsonUtils.fromJson(dResponse, BankDetailAccountResponse.class);

            if ("N".equals(detailResponse.getErrYn())) {
                ArrayList<BankDetailAccountResponse.BankDetailAccountItem> bnkItems = detailResponse.getOutB0002();
                // Only the first element of getOutB0002() is read, for both its error flag and its
                // rows.
                if ("N".equals(bnkItems.get(0).getErrYn())) {
                    ArrayList<BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem> list = detailResponse.getOutB0002().get(0).getReqList();
                    if (list != null) {
                        // Sorted in place; a null list is kept as null in the Acnt.
                        Collections.sort(list, dateComparator);
                    }
                    LogUtils.log("list.size : " + (list != null ? list.size(): 0));
                    ATranBankAcntData.Acnt acnt = new ATranBankAcntData.Acnt();
                    acnt.setBankCd(entry.getType());
                    acnt.setAcctErrYn("N");
                    acnt.setAcctNo(account.getAcctNo());
                    acnt.setAcctNm(account.getAcctNm());
                    acnt.setBankNm(BankInfo.getBankNameByCode(entry.getType()));
                    acnt.setList(list);
                    // Adding and checking share one lock, so only one thread can see the size
                    // reach expectedCount.
                    synchronized (this) {
                        accounts.add(acnt);
                        LogUtils.log("check finish count : " + expectedCount + " , " +accounts.size());
                        // Finishes only once a count is set, it is at least the number of result
                        // items, and the list has reached it.
                        if(expectedCount != -1 && expectedCount >= bankSize && expectedCount == accounts.size()) {
                            finishWithResult();
                        }
                    }
                } else {
                    // The item-level error message is reported along with this account number.
                    addAccountResult(bankSize, "Y", entry.getType(), detailResponse.getOutB0002().get(0).getErrMsg(), account.getAcctNo(), BankInfo.getBankNameByCode(entry.getType()));
                }
            } else {
                // The response-level error message is reported when the whole response is flagged
                // as an error.
                addAccountResult(bankSize, "Y", entry.getType(), detailResponse.getErrMsg(), account.getAcctNo(), BankInfo.getBankNameByCode(entry.getType()));
            }
        } else {
            addAccountResult(bankSize,"Y", entry.getType(), "\uc870\ud68c \uc2e4\ud328", account.getAcctNo(), BankInfo.getBankNameByCode(entry.getType()));
        }
    }

    /**
     * Appends one entry and runs the same finish check as a successful detail. accounts is created
     * if a cancel comes before any processing.
     */
    private synchronized void addAccountResult(int bankSize, String errYn, String bankCode, String msg, String acctNo, String bankName) {
        if(accounts == null) {
            accounts = new ArrayList<>();
        }
        ATranBankAcntData.Acnt acnt = new ATranBankAcntData.Acnt();
        acnt.setBankCd(bankCode);
        acnt.setAcctErrYn(errYn);
        acnt.setAcctErrMsg(msg);
        acnt.setAcctNo(acctNo);
        acnt.setBankNm(bankName);

        // Entries with errYn "N" carry an empty list, while "Y" entries, the failures and
        // cancels, carry none.
        if(errYn != null && "N".equals(errYn))
            acnt.setList(new ArrayList<>());

        accounts.add(acnt);
        LogUtils.log("check finish count : " + expectedCount + " , " +accounts.size());
        // bankSize -1 from handleCancel always passes the >= test, but expectedCount is -1 there,
        // so this never finishes from those calls.
        if(expectedCount != -1 && expectedCount >= bankSize && expectedCount == accounts.size()) {
            finishWithResult();
        }
    }

    @Override
    public void detachView() {
    }

    /**
     * Ends the flow. It always sends errYn "N" at the top level, while failures are carried per
     * Acnt entry.
     */
    private void finishWithResult() {
        ATranBankAcntData data = new ATranBankAcntData();
        data.setErrYn("N");
        // The live accounts list is handed over as is, not copied.
        data.setAccounts(accounts);
        if(callback != null) {
            callback.onResult("finish");
        }

        // The callback id comes from parsing requestData again, so requestData must hold valid
        // request JSON here.
        ATranBankAcntRequest request = new Gson().fromJson(requestData, ATranBankAcntRequest.class);

        LogUtils.log(requestData +" , " + (accounts != null ? accounts.size() : 0) + " //finishResponse : " + new Gson().toJson(data));
        // Clears the dirty state in UserDataManager before the result is returned.
        UserDataManager.getInstance().clearDirty();

        Intent intent = new Intent();
        intent.putExtra(B1SActivity.extraCallbackId, request.getCallbackId());
        intent.putExtra(B1SActivity.extraCallbackData, new Gson().toJson(data));
        // The result uses code 6003 and carries the callback id plus the serialised data, then the
        // activity closes.
        getActivity().setResult(6003, intent);
        getActivity().finish();
    }
}
