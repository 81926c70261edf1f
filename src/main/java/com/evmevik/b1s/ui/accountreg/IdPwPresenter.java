/*
 * Checks one ID and password against each organisation in a list, collects one result per
 * organisation, and decides what to do once every result has come back. start stores the
 * credentials and the list, then openAccountRegister shows progress and sends one InfotechManager
 * request per organisation. Each callback appends a ResultItem to the shared mResult under a lock
 * and posts checkResults to the main thread. checkResults acts only when the item count matches
 * the list size, and only once per run, then branches on whether any item succeeded and on
 * requestType, which setRequest sets beforehand. Depending on the branch it shows an error, sends
 * JSON to SignInActivity, saves accounts and login data, or opens the register screen, deferring
 * that last step through mIsReg while the app is in the background.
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
import com.evmevik.b1s.infotech.InfotechManager;
import com.evmevik.b1s.infotech.model.BankAccountResponse;
import com.evmevik.b1s.infotech.model.IFTBaseResponse;
import com.evmevik.b1s.network.BankAccountManager;
import com.evmevik.b1s.ui.activity.SignInActivity;
import com.evmevik.b1s.ui.base.BasePresenter;
import com.evmevik.b1s.ui.contract.IdPwContract;
import com.evmevik.b1s.utils.AppExecutors;
import com.evmevik.b1s.utils.DeviceUtil;
import com.evmevik.b1s.utils.DialogHelper;
import com.evmevik.b1s.utils.JsonUtils;
import com.evmevik.b1s.utils.KeyboardUtils;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.StringUtils;

import java.util.ArrayList;

public class IdPwPresenter extends BasePresenter<IdPwContract.IdPwView> {
    /**
     * Holds the credentials and the per-organisation results of the current run; callbacks may
     * arrive off the main thread, so list updates and the completion check lock on this object.
     */
    private ResultData mResult = new ResultData();

    /**
     * Organisations requested in the current run; its size, duplicates included, is the number of
     * results checkResults waits for.
     */
    private ArrayList<String> mArrBanks;
    private String reqKey;
    /**
     * Selects the completion branch: "login_dd", "login_on", "login_javascript", or any other
     * value including null, which leads to the register screen.
     */
    private String requestType;
    /**
     * Set when the register screen could not open because the app was in the background;
     * sendPendingResult reads and clears it.
     */
    private boolean mIsReg = false;
    /**
     * Makes the completion logic of one run execute once, even though every callback posts a
     * check.
     */
    private boolean mIsChecked = false;

    /**
     * Starts one lookup per organisation after showing progress. mArrBanks and the ID/password
     * item in mResult must already be set, and start sets both before calling this.
     */
    private void openAccountRegister() {
        // The click handler on the progress view either asks for confirmation first (login_dd) or
        // ends the flow straight away with a failed result.
        getView().showProgress(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( requestType != null && requestType.equals( "login_dd" ) ) { //딥디버전 콜백
                    DialogHelper.showTwoButtonDialog(getContext(),
                            getContext().getString(R.string.b1s_dialog_req_acct_cancel_title),
                            getContext().getString(R.string.b1s_dialog_req_acct_cancel_msg),
                            getContext().getString(R.string.b1s_dialog_req_acct_cancel_yes),
                            getContext().getString(R.string.b1s_dialog_req_acct_cancel_no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Inside SignInActivity the request key is handed back through
                                    // sendAuthResult; in any other activity a finish request is
                                    // sent instead.
                                    if (getActivity() instanceof SignInActivity) {
                                        getView().cancelProgress();
                                        ((SignInActivity) getActivity()).sendAuthResult(reqKey);
                                    } else {
                                        getView().cancelProgress();
                                        AppExecutors.getInstance().setPendingResult(AppExecutors.getInstance().getPendingResult()); //실패시콜백
                                        if(requestType == null){ //단독사용의 경우
                                            DeviceUtil.sendFinishRequest( getActivity(), false, "com.evmevik.b1s.FINISH_NAME_REG" );
                                        }else{ //딥디 사용의 경우 finish name을 붙이면 안됨
                                            DeviceUtil.sendFinishRequest( getActivity(), false, null );
                                        }
                                    }
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }else{ //그 이외의 단독 사용버전
                    AppExecutors.getInstance().setPendingResult(AppExecutors.getInstance().getPendingResult()); //실패시콜백
                    // A null requestType adds the finish name to the request; any other value
                    // sends none.
                    if(requestType == null){ //단독사용의 경우
                        DeviceUtil.sendFinishRequest( getActivity(), false, "com.evmevik.b1s.FINISH_NAME_REG" );
                    }else{ //딥디 사용의 경우 finish name을 붙이면 안됨
                        DeviceUtil.sendFinishRequest( getActivity(), false, null );
                    }
                }
            }
        });
        // A fresh list per run, so results from an earlier start call are not counted; mIsChecked
        // is reset for the same reason.
        mResult.setResultItem(new ArrayList<ResultData.ResultItem>());
        mIsChecked = false;
        UserData.IDPWItem item = mResult.getIdpwItem();
        // With an empty list no request is sent and no callback reaches checkResults.
        for( final String accountId: mArrBanks ) {
            InfotechManager.getInstance().requestBankAccountByIdentity(getContext(),
                    accountId, item.getId(), item.getPw(), new InfotechManager.InfotechCallback() {
                        @Override
                        public void onError(String key, String errorType) {
                            // A failed request still adds an item, so the count can reach
                            // mArrBanks.size(). The type holds the error type rather than the
                            // organisation ID. The fixed message "type_etc" has no ']', so a lone
                            // error of this kind shows the generic message.
                            ResultData.ResultItem errorItem = new ResultData.ResultItem();
                            errorItem.setType(errorType);
                            errorItem.setSelected(false);
                            errorItem.setMessage("type_etc");
                            synchronized (mResult) {
                                ArrayList<ResultData.ResultItem> list = mResult.getResultItem();
                                list.add(errorItem);
                                mResult.setResultItem(list);
                            }
                            // Posting to the main thread keeps checkResults, and the view calls it
                            // makes, on the UI thread.
                            AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    checkResults();
                                }
                            });
                        }
                        @Override
                        public void onResponse(String key, IFTBaseResponse responseBody) {
                            BankAccountResponse resp = (BankAccountResponse) responseBody;
                            ResultData.ResultItem result = new ResultData.ResultItem();
                            // Here the type is the organisation ID, which the success branches
                            // read back later.
                            result.setType(accountId);
                            // The outcome is decided in three steps: a top-level errYn of "Y"
                            // fails with the top message; otherwise an outB0001 errYn of "N"
                            // succeeds; any other outB0001 value fails with that block's message.
                            if("Y".equals(resp.getErrYn())){
                                result.setSelected(false);
                                result.setMessage(resp.getErrMsg());
                            }else if("N".equals(resp.getOutB0001().getErrYn())){
                                resp.getOutB0001().getIn();
                                result.setSelected(true);
                                // A successful item stores the whole response as JSON, and the
                                // success branches parse it back into a BankAccountResponse.
                                result.setMessage(new Gson().toJson(responseBody));
                            }else{
                                result.setSelected(false);
                                result.setMessage(resp.getOutB0001().getErrMsg());
                            }
                            synchronized (mResult) {
                                ArrayList<ResultData.ResultItem> list = mResult.getResultItem();
                                list.add(result);
                                mResult.setResultItem(list);
                            }
                            AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    checkResults();
                                }
                            });
                        }
                    });
        }
    }
    /**
     * Runs after every callback but acts once, when all results are in. Example: with three
     * organisations, the first two calls return at the size check, and the third sets mIsChecked
     * and continues.
     */
    private void checkResults() {
        // Returns early if the progress was dismissed or the view is gone; mIsChecked stays unset
        // in that case.
        if( !getView().isProgressShowing()
                || getActivity() == null || !getView().isAdded()
                || mResult.getResultItem() == null){
            return;
        }
        // The count check and the flag are handled under the same lock the callbacks use when
        // adding items.
        synchronized (mResult) {
            if( mIsChecked || mArrBanks.size() != mResult.getResultItem().size() ) return;
            mIsChecked = true;
        }
        // The run counts as an error only if no item is selected; one success among several
        // failures takes the success path.
        boolean isError = true;
        for (ResultData.ResultItem resultItem : mResult.getResultItem()) {
            if (resultItem.isSelected()) {
                isError = false;
                break;
            }
        }
        if (isError) { //에러가 일어난 경우
            getView().cancelProgress();
            //에러가 하나일때만 에러메세지 show
            String message;
            // Example: "[E01]Wrong password" splits into "[E01" and "Wrong password", and the
            // second part is shown with HTML stripped. A message with no ']' falls back to the
            // generic text.
            if (mResult.getResultItem().size() == 1 ) {
                message = mResult.getResultItem().get(0).getMessage();

                if(message == null) {
                    getView().showMessage(null,getActivity().getString(R.string.b1s_result_error_message_type_etc));
                    return;
                }

                String[] msgs = message.split("]", 2);
                if (msgs.length > 1) {
                    getView().showMessage(null, StringUtils.stripHtml(msgs[1]));
                }  else {
                    getView().showMessage(null,getActivity().getString(R.string.b1s_result_error_message_type_etc));
                }
            } else {
                //에러가 있는경우 메세지를 리턴
                LogUtils.log("isAppIsInBackground : "+ DeviceUtil.isAppInBackground(getActivity()));
                // With several failures the full results go back to the caller: to SignInActivity
                // for login_dd, otherwise to the register screen.
                if(requestType != null && requestType.equals( "login_dd" ) ) { //딥디버전
                    LogUtils.log( (getActivity() instanceof SignInActivity) + "dd SelectBankActivity.KEY_REQ_DD_DATA" + reqKey);
                    LogUtils.log("dd mResult : " + new Gson().toJson(mResult.getResultItem()));
                    // The progress is cancelled only when SignInActivity reports back through the
                    // callback.
                    if (getActivity() instanceof SignInActivity) {
                        ((SignInActivity) getActivity()).sendDdResult(reqKey, new Gson().toJson(mResult),new SignInActivity.ResultCallback() {
                            @Override
                            public void onResult(String result) {
                                getView().cancelProgress();
                            }
                        });
                    }
                    return;
                }
                // While the app is in the background the screen is not opened; mIsReg marks it for
                // sendPendingResult.
                if(!DeviceUtil.isAppInBackground(getActivity())) { //백그라운드 확인
                    getView().openRegister(new Gson().toJson(mResult));
                } else {
                    mIsReg = true;
                }
            }
        } else { //성공한 경우 (로그인인지 분기처리)
            // Each success branch below reads the organisation ID and response from the first
            // successful result.
            if( requestType != null && "login_on".equals(requestType) ) {
                // getSuccessItem cannot return null here, because this branch runs only when some
                // item is selected; with several successes only the first is used.
                final ResultData.ResultItem successItem = getSuccessItem();
                final String accountId = successItem.getType(); //이곳에서 증권사 아이디를 가져오기때문에 한개만 체크함
                //로그인 셋팅
                //인포텍 서버 등록
                UserDataManager.getInstance().registerUserData(getContext(), mResult.getIdpwItem().getId(), mResult.getIdpwItem().getPw(), new UserDataManager.DataCallback() {
                    @Override
                    public void onDataComplete(final boolean isSuccess, final String requestKey) {
                        // After registration succeeds, the returned request key and the account
                        // list from the stored response are saved, then the host screen finishes.
                        // On failure the generic error is shown and the screen stays open.
                        getView().cancelProgress();
                        if(isSuccess) {
                            UserDataManager.getInstance().saveBankAccounts(
                                    getContext(),
                                    accountId,
                                    null,
                                    requestKey,
                                    JsonUtils.fromJson( successItem.getMessage(),
                                            BankAccountResponse.class ).getOutB0001().getList(),
                                    null
                            );
                            BankAccountManager.getInstance().saveBankAccount(getContext(),
                                    JsonUtils.fromJson(
                                            successItem.getMessage(),
                                            BankAccountResponse.class ) );
                            getView().getBankHost().finish();
                        } else {
                            getView().showMessage(null,getActivity().getString(R.string.b1s_result_error_message_type_etc));
                        }
                    }
                });
            }
            else if( requestType != null && "login_javascript".equals(requestType) ) {
                final ResultData.ResultItem successItem = getSuccessItem();
                final String accountId = successItem.getType(); //이곳에서 증권사 아이디를 가져오기때문에 한개만 체크함
                // The stored bank key item decides the path below: if its auto flag is set, the
                // credentials are registered as in login_on; otherwise they are kept only in the
                // local LoginData.
                final String message = successItem.getMessage();  //리스폰스 성공에 대한 메시지
                //로그인 셋팅
                if( UserDataManager.getInstance().getBankKeyItem(getContext(), accountId).getIsAuto() ) {
                    //인포텍 서버 등록
                    UserDataManager.getInstance().registerUserData(getContext(), mResult.getIdpwItem().getId(), mResult.getIdpwItem().getPw(), new UserDataManager.DataCallback() {
                        @Override
                        public void onDataComplete(final boolean isSuccess, final String requestKey) {
                            getView().cancelProgress();
                            if(isSuccess) {
                                UserDataManager.getInstance().saveBankAccounts(
                                        getContext(),
                                        accountId,
                                        null,
                                        requestKey,
                                        JsonUtils.fromJson( message,
                                                BankAccountResponse.class ).getOutB0001().getList(),
                                        null
                                );
                                BankAccountManager.getInstance().saveBankAccount(getContext(),
                                        JsonUtils.fromJson(
                                                message,
                                                BankAccountResponse.class ) );
                                getView().getBankHost().finish();
                            } else {
                                getView().showMessage(null,getActivity().getString(R.string.b1s_result_error_message_type_etc));
                            }
                        }
                    });
                }else{ //Auto 가 아닌경우
                    getView().cancelProgress();
                    LoginData loginData = BankAccountManager.getInstance().getLoginData(getContext());
                    ArrayList<LoginData.LoginItem> loginItem = loginData.getLoginItem();

                    // Looks for an existing entry for this organisation; if several match, the
                    // last one wins, and -1 means none.
                    int index = -1;
                    for ( int i = 0; i < loginItem.size(); i++ ) {
                        LoginData.LoginItem item = loginItem.get(i);
                        if( item.getType().equals( accountId ) ) {
                            index = i;
                        }
                    }

                    // The new entry carries the ID/password and no certificate; it either replaces
                    // the entry found or is appended.
                    LoginData.LoginItem item = new LoginData.LoginItem();
                    item.setCertItem((UserData.CertItem)null);
                    item.setIdpwItem( mResult.getIdpwItem() );
                    item.setType( accountId );

                    if( index != -1 ) {
                        loginItem.set( index, item );
                    } else {
                        loginItem.add( item );
                    }

                    loginData.setLoginItem( loginItem );
                    // Login data is saved before the account response, then the host screen
                    // finishes.
                    BankAccountManager.getInstance().saveLoginData(getContext(), loginData);

                    BankAccountManager.getInstance().saveBankAccount(getContext(),
                            JsonUtils.fromJson(
                                    message,
                                    BankAccountResponse.class ) );
                    getView().getBankHost().finish();
                }
            }
            else if( requestType != null && requestType.equals( "login_dd" ) ) { //로그인 리퀘스트 경우 (딥디)
                LogUtils.log( (getActivity() instanceof SignInActivity) + "dd SelectBankActivity.KEY_REQ_DD_DATA" + reqKey);
                LogUtils.log("dd mResult : " + new Gson().toJson(mResult.getResultItem()));
                // On this path the JSON of the whole mResult goes to SignInActivity, the same as
                // on the multi-failure login_dd path.
                if (getActivity() instanceof SignInActivity) {
                    ((SignInActivity) getActivity()).sendDdResult(reqKey, new Gson().toJson(mResult),new SignInActivity.ResultCallback() {
                        @Override
                        public void onResult(String result) {
                            getView().cancelProgress();
                        }
                    });
                }
            } else {
                // Any other requestType, including null, cancels the progress and opens the
                // register screen with all results, or defers it as the error path does.
                getView().cancelProgress();
                LogUtils.log("isAppIsInBackground : "+ DeviceUtil.isAppInBackground(getActivity()));
                if (!DeviceUtil.isAppInBackground(getActivity())) { //백그라운드 확인
                    getView().openRegister(new Gson().toJson(mResult));
                } else {
                    mIsReg = true;
                }
            }
        }
    }

    /**
     * Returns the first selected item in list order, or null if none is selected.
     */
    private ResultData.ResultItem getSuccessItem() {
        for (ResultData.ResultItem resultItem : mResult.getResultItem()) {
            if (resultItem.isSelected()) return resultItem;
        }
        return null;
    }

    @Override
    public void attachView(IdPwContract.IdPwView baseView) {
        super.attachView(baseView);
    }

    @Override
    public void detachView() {
    }

    /**
     * Replays a register screen that was postponed while the app was in the background. It uses
     * the current mResult and resets mIsReg, so it is replayed once.
     */
    public void sendPendingResult() {
        LogUtils.log("mIsReg : "+mIsReg);
        if(mIsReg) {
            mIsReg = false;
            getView().openRegister(new Gson().toJson(mResult));
        }
    }

    public void hideKeyboard(){
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * Must be called before results arrive, because the click handler and checkResults read these
     * fields; start does not reset them.
     */
    public void setRequest(String requestType, String reqKey){
        this.requestType = requestType;
        this.reqKey = reqKey;
    }

    /**
     * Replaces the organisation list and credentials, leaving the item's key null, then starts the
     * requests.
     */
    public void start(String username, String password, ArrayList<String> orgs) {
        mArrBanks = orgs;

        UserData.IDPWItem item = new UserData.IDPWItem();
        item.setKey(null);
        item.setId(username);
        item.setPw(password);
        mResult.setIdpwItem(item);

        openAccountRegister();
    }
}
