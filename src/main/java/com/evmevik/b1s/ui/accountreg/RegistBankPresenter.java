/*
 * Turns a JSON registration result into success and failure lists for display, then lets the user
 * commit the successful bank accounts. onViewInitialized parses the result: it saves each selected
 * item's accounts locally, adds a summary row to successList, and adds an error row to failList
 * for each other item. The view then gets one combined list. registerAccounts first registers the
 * user's credentials, using the certificate if present and otherwise ID/password. Then it saves
 * each successful bank's accounts and flags the final save. onListItemClick shows the stored error
 * text for a failed bank.
 */
package com.evmevik.b1s.ui.accountreg;

import androidx.core.content.ContextCompat;

import com.evmevik.b1s.R;
import com.evmevik.bank1s.data.BankInfo;
import com.evmevik.bank1s.data.ResultData;
import com.evmevik.bank1s.data.UserData;
import com.evmevik.bank1s.data.UserDataManager;
import com.evmevik.b1s.infotech.InfotechErrorType;
import com.evmevik.b1s.infotech.model.BankAccountResponse;
import com.evmevik.b1s.network.BankAccountManager;
import com.evmevik.b1s.ui.adapter.model.RegistBank;
import com.evmevik.b1s.ui.base.BasePresenter;
import com.evmevik.b1s.ui.contract.RegistContract;
import com.evmevik.b1s.utils.DeviceUtil;
import com.evmevik.b1s.utils.ErrorMessages;
import com.evmevik.b1s.utils.JsonUtils;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.StringUtils;

import java.util.ArrayList;

public class RegistBankPresenter extends BasePresenter<RegistContract.RegistView> {

    /**
     * Filled in onViewInitialized with one row per selected result item, so its size also equals
     * the number of selected items that registerAccounts walks.
     */
    private ArrayList<RegistBank> successList;
    private ArrayList<RegistBank> failList;

    /**
     * The parsed result is kept so that registerAccounts and onListItemClick can use the original
     * items and credentials later.
     */
    private ResultData resultData;

    @Override
    public void attachView(RegistContract.RegistView view) {
        super.attachView(view);
        // Both lists are created fresh on every attach, so hasSuccess and notifyAdapter need
        // attachView to run before onViewInitialized.
        successList = new ArrayList<>();
        failList = new ArrayList<>();
    }


    public boolean hasSuccess(){
        return successList.size()>0;
    }

    public void finishRegistration(){
        DeviceUtil.sendFinishRequest(getContext(),false, "com.evmevik.b1s.FINISH_NAME_REG");
    }


    /**
     * Expects a JSON ResultData string. Each item's isSelected flag decides success or failure,
     * and a successful item's message is itself JSON for a BankAccountResponse.
     */
    public void onViewInitialized(String message){
        LogUtils.log("onViewInitialized");
        resultData = JsonUtils.fromJson(message, ResultData.class);
        for (ResultData.ResultItem r: resultData.getResultItem()) {
            LogUtils.log("item.getIsSuccess() : " + r.isSelected());
            // A selected item means the bank lookup succeeded; its accounts are saved through
            // BankAccountManager before the row is built.
            if(r.isSelected()){
                //성공
                BankAccountResponse response = JsonUtils.fromJson(r.getMessage(), BankAccountResponse.class);
                // 저장
                BankAccountManager.getInstance().saveBankAccount(getActivity(),response);
                // Data
                ArrayList<BankAccountResponse.BankAccountItem.BankAccountListItem> dataList = response.getOutB0001().getList();
                // The row text puts the number of returned accounts into the completion string,
                // e.g. three accounts gives that string formatted with 3, and the row stores the
                // same count.
                RegistBank bank = new RegistBank(r.getType(), BankInfo.getBankNameByCode(r.getType()),
                        String.format(getContext().getResources().getString(R.string.b1s_regist_account_complete_text),dataList.size()),
                        true, dataList.size(), ContextCompat.getColor(getActivity(), R.color.color_939393));
                successList.add(bank);
            }else{
                // 실패
                LogUtils.log("fail : " + r.getType() + "," +BankInfo.getBankNameByCode(r.getType()));
                // The failure row's title depends on whether a certificate was used and on the
                // error type. A null message maps to the ETC type; otherwise the type is parsed
                // from the message. The title is followed by " >".
                RegistBank bank = new RegistBank(r.getType(), BankInfo.getBankNameByCode(r.getType()),
                        ""+ErrorMessages.getErrorTitle(getContext(), (resultData.getCertItem()!=null?true:false), r.getMessage() == null ? InfotechErrorType.ETC.getErrorType() : InfotechErrorType.fromMessage(r.getMessage()).getErrorType())+" >",
                        false, 0, ContextCompat.getColor(getActivity(), R.color.color_ff3782));
                failList.add(bank);

            }
        }

        // Check UI
        notifyAdapter();
        // 결과 등록 버튼
        getView().setRegisterEnabled( successList.size()>0 ? true : false );


    }

    /**
     * Builds the list the view shows: successes first, a null separator, then failures. For
     * example, two successes and one failure give four entries with null at index 2; with only
     * failures there is no separator.
     */
    private void notifyAdapter(){

        LogUtils.log("notifyAdapter mSuccessList "+successList.size());
        LogUtils.log("notifyAdapter mFailList "+failList.size());
        ArrayList<RegistBank> itemList = new ArrayList<>();
        if(successList.size()>0){
            for (RegistBank i : successList) {
                int type = i.getSize();
                itemList.add(i);
            }
        }
        // The null entry is added only when both groups are present, so the view has to accept
        // null items as separators.
        if(successList.size()>0 && failList.size()>0){
            itemList.add(null);
        }

        for (RegistBank i : failList) {
            itemList.add(i);
        }

        getView().showRegistBanks(itemList, successList.size(), failList.size());


    }


    /**
     * Does nothing if no bank succeeded. A present certificate item takes precedence over an
     * ID/password item. If neither is present, nothing is registered.
     */
    public void registerAccounts(){

        if(successList.size()>0){
            // 인증서 성공
            if (resultData.getCertItem()!=null) {
                // The certificate path registers the signing certificate, private key and
                // password, then passes the resulting serviceId to each account save.
                UserData.CertItem certItem = resultData.getCertItem();

                UserDataManager.getInstance().registerUserDataFull(getContext()
                        , certItem.getSignCert()
                        , certItem.getSignPri()
                        , certItem.getSignPw(), new UserDataManager.DataCallback() {
                                    @Override
                                    public void onDataComplete(boolean response, String serviceId) {
                                        LogUtils.log("addUserData : " + response);
                                        if(response){
                                            // count numbers the selected items in order so the
                                            // last save can be flagged. With three selected items,
                                            // only the third call passes true, because count then
                                            // equals successList.size().
                                            int count =0;
                                            for (ResultData.ResultItem item: resultData.getResultItem()) {
                                                if(item.isSelected()){
                                                    count++;
                                                    LogUtils.log("save : "+count+" , "+  successList.size());
                                                    // In the certificate path the serviceId goes in the
                                                    // first of the two id slots, with null in the
                                                    // second; the ID/password path below swaps them.
                                                    UserDataManager.getInstance().saveBankAccountsOptional(getContext(), item.getType(), serviceId, null
                                                            , JsonUtils.fromJson(item.getMessage(), BankAccountResponse.class).getOutB0001().getList()
                                                            , count == successList.size()
                                                            , new UserDataManager.DataCallback() {
                                                        @Override
                                                        public void onDataComplete(boolean response, String serviceId) {
                                                            // Each successful save's callback sends the broadcast;
                                                            // a failed save shows the generic error.
                                                            if(response){
                                                                DeviceUtil.sendFinishRequest(getActivity(),false, null);
                                                            }else{
                                                                getView().showMessage(null, getActivity().getString(R.string.b1s_result_error_message_type_etc));
                                                            }
                                                        }
                                                    });
                                                }
                                            }

                                        }else{
                                            getView().showMessage(null, getActivity().getString(R.string.b1s_result_error_message_type_etc));

                                        }
                                    }
                                }
                        );
            } // 인증서 성공 끝.

            // 아이디 성공
            else if(resultData.getIdpwItem()!=null){
                UserData.IDPWItem idpwItem = resultData.getIdpwItem();

                UserDataManager.getInstance().registerUserData(getContext()
                        , idpwItem.getId()
                        , idpwItem.getPw()
                        , new UserDataManager.DataCallback() {
                            @Override
                            public void onDataComplete(boolean response, String serviceId) {
                                LogUtils.log("addUserData : " + response);
                                if(response){
                                    int count =0;
                                    for (ResultData.ResultItem item: resultData.getResultItem()) {
                                        if(item.isSelected()){
                                            count++;
                                            LogUtils.log("save : "+count+" , "+  successList.size());
                                            // Here serviceId fills the second id slot and the
                                            // first is null, which is the reverse of the
                                            // certificate path.
                                            UserDataManager.getInstance().saveBankAccountsOptional(getContext(), item.getType(), null, serviceId
                                                    , JsonUtils.fromJson(item.getMessage(), BankAccountResponse.class).getOutB0001().getList()
                                                    , count == successList.size()
                                                    , new UserDataManager.DataCallback() {
                                                @Override
                                                public void onDataComplete(boolean response, String serviceId) {
                                                    if(response){
                                                        DeviceUtil.sendFinishRequest(getActivity(),false, null);
                                                    }else{
                                                        getView().showMessage(null, getActivity().getString(R.string.b1s_result_error_message_type_etc));
                                                    }
                                                }
                                            });
                                        }
                                    }

                                }else{
                                    getView().showMessage(null, getActivity().getString(R.string.b1s_result_error_message_type_etc));

                                }

                            }
                        }
                );


            }// 아이디 성공 끝.
        }

    }


    /**
     * Only failed rows react. The message starts as the generic error text and is replaced only
     * when a matching result item has a usable message.
     */
    public void onListItemClick(int position, String type, boolean isSuccess){

        LogUtils.log("onListItemClick : " + position + "," + isSuccess);

        if (!isSuccess) {
            //실패
            String message = getActivity().getString(R.string.b1s_result_error_message_type_etc);
            if (type!=null) {
                for (ResultData.ResultItem r : resultData.getResultItem()) {
                    if(r.getType().equals(type)){
                        String err = r.getMessage();
                        LogUtils.log("bankCode : " + type + ",,,, err : " + err);
                        if (err!=null) {
                            // The error is split at the first "]" and only the rest is shown with
                            // HTML stripped, so "[X]a <b>b</b>" becomes "a b". A message with no
                            // "]" keeps the generic text.
                            String[] m = err.split("]", 2);
                            if (m.length > 1) {
                                message = StringUtils.stripHtml(m[1]);
                            }
                        }
                        break;
                    }
                }

            }
            getView().showMessage(null, message);
        }
    }


    @Override
    public void detachView() {}
}
