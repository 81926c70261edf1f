/*
 * Builds the bank settings list and handles the user's actions on it. buildSettingList places a
 * null header, the banks that have a stored key item (registered), a null divider, then the banks
 * without one. The user can tick only unregistered rows; getSelectedCodes collects those codes for
 * sign-in. Removing a bank deletes its stored key and rebuilds the list, so the view always gets
 * the current registration state.
 */
package com.evmevik.b1s.ui.accountreg;

import com.evmevik.bank1s.data.BankInfo;
import com.evmevik.bank1s.data.KeyData;
import com.evmevik.bank1s.data.UserDataManager;
import com.evmevik.b1s.ui.adapter.model.SettingBank;
import com.evmevik.b1s.ui.base.BasePresenter;
import com.evmevik.b1s.ui.contract.SettingContract;

import java.util.ArrayList;

public class SettingBankPresenter extends BasePresenter<SettingContract.SettingView> {

    private ArrayList<SettingBank> settingBanks = new ArrayList<>();

    /**
     * For example, with two of five banks registered the list is null, those two, null, then the
     * other three, keeping BankInfo order inside each group. New rows start unticked, so any
     * rebuild clears earlier ticks.
     */
    private void buildSettingList(){

        settingBanks = new ArrayList<>();
        settingBanks.add(null); // 상단 빈 항목

        ArrayList<SettingBank> unregList = new ArrayList<>();
        for (BankInfo bankInfo : BankInfo.getAll()){
            // 등록 여부
            KeyData.KeyItem keyItem = UserDataManager.getInstance().getBankKeyItem(getContext(), bankInfo.getBankCode());
            if(keyItem!=null){
                settingBanks.add(new SettingBank(bankInfo.getBankCode(), bankInfo.getBankName(), true, keyItem.getIsAuto()));
            }else{
                unregList.add(new SettingBank(bankInfo.getBankCode(), bankInfo.getBankName(), false, false));
            }
        }
        settingBanks.add(null); // 중간 빈 항목

        if(unregList.size()>0){
            for (SettingBank b : unregList) {
                settingBanks.add(b);
            }
        }
        getView().showSettingBanks(settingBanks);
    }
    /**
     * Skips both null separators and the registered banks, so only ticked unregistered banks are
     * returned.
     */
    private ArrayList<String> getSelectedCodes(){
        ArrayList<String> codeList = new ArrayList<>();
        for (SettingBank b : settingBanks) {
            if(b!=null && !b.getIsReg() && b.getIsSet()){
                codeList.add(b.getCode());
            }
        }
        return codeList;
    }

    @Override
    public void attachView(SettingContract.SettingView view) {
        super.attachView(view);
    }

    public void selectAll(boolean isChecked){
        for (SettingBank s : settingBanks) {
            if(s!=null && !s.getIsReg()) {
                s.setIsSet(isChecked);
            }
        }
        getView().showSettingBanks(settingBanks);
        getView().showSettingsCount(getSelectedCodes().size());
    }

    /**
     * Deletes the bank's stored key and rebuilds the list, which also resets any ticks on
     * unregistered banks.
     */
    public void removeBank(String bankCode){
        UserDataManager.getInstance().removeBankKey(getContext(), bankCode, true, null);
        buildSettingList();
    }

    public void signIn(){
        getView().openSignIn(getSelectedCodes(), null );
    }

    /**
     * Nothing is removed or rebuilt when isSuccess is false.
     */
    public void removeBankData(String bankCode, boolean isSuccess){
        if(isSuccess){
            UserDataManager.getInstance().removeBankKeyData(getContext(), bankCode, isSuccess);
            buildSettingList();
        }
    }

    public void loadSettings(){
        buildSettingList();
        getView().showSettingsCount(getSelectedCodes().size());
    }

    public void onItemClick(int position, String code){
        getView().showSettingsToast(settingBanks.get(position).getCode());
    }

    /**
     * Rows are matched by code, not position, and registered rows are never changed, so a code
     * that only matches a registered bank only refreshes the count.
     */
    public void onSettingChanged(int position, String code, boolean isChecked){
        for (SettingBank s : settingBanks) {
            if(s!=null && !s.getIsReg() && s.getCode().equals(code)) {
                s.setIsSet(isChecked);
            }
        }

        getView().showSettingsCount(getSelectedCodes().size());

        getView().refreshSettings();
    }

    public void onBankLoginClick(int position, String code){
        // 로그인창
        ArrayList<String> showList = new ArrayList<>();

        showList.add(code);
        getView().openSignIn(showList, null );

    }

    public void onRegisterClick(int position, String code, boolean isReg){
        if(isReg){
            ArrayList<String> showList = new ArrayList<>();
            showList.add(code);
            getView().openSignIn(showList, "login_on" );
        }else{
            getView().showSettingsError(code);
        }
    }
}
