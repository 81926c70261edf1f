/*
 * Builds the bank list for selection and tracks which banks are checked. loadBanks creates one
 * Bank per BankInfo entry, pre-checking any code in the given list and loading both drawables by
 * resource name. The check handlers update the Bank objects and the view's button state. proceed
 * collects the checked codes and opens sign-in; it opens sign-in for a result only when a login id
 * is given.
 */
package com.evmevik.b1s.ui.accountreg;

import androidx.core.content.ContextCompat;

import com.evmevik.b1s.R;
import com.evmevik.bank1s.data.BankInfo;
import com.evmevik.b1s.ui.adapter.model.Bank;
import com.evmevik.b1s.ui.base.BasePresenter;
import com.evmevik.b1s.ui.contract.BankSelectContract;

import java.util.ArrayList;

public class SelectBankPresenter extends BasePresenter<BankSelectContract.BankSelectView> {

    private ArrayList<Bank> banks;

    /**
     * Reads the current isSelected flags, so its result is only as current as the last update to
     * the banks list.
     */
    private ArrayList<String> getSelectedCodes(){
        ArrayList<String> codeList = new ArrayList<>();
        for(Bank b : banks){
            if(b.getIsSelected()) codeList.add(b.getCode());
        }
        return codeList;
    }


    @Override
    public void attachView(BankSelectContract.BankSelectView view) {
        super.attachView(view);
    }

    /**
     * Rebuilds the list from BankInfo.getAll each time, so earlier checks are lost unless their
     * codes are passed in selected. A null selected list leaves every bank unchecked.
     */
    public void loadBanks(ArrayList<String> selected){
        banks = new ArrayList<>();

        for (BankInfo bankInfo : BankInfo.getAll()){

            boolean isSelected = false;
            if(selected!=null){
                for (String code : selected) {
                    if(bankInfo.getBankCode().equals(code)){
                        isSelected = true;
                        break;
                    }
                }
            }

            banks.add(new Bank(bankInfo.getBankCode(),bankInfo.getBankName()
                    ,ContextCompat.getDrawable(getContext(),getContext().getResources().getIdentifier(bankInfo.getImageUrl(false), "drawable", getContext().getPackageName()))
                    ,ContextCompat.getDrawable(getContext(),getContext().getResources().getIdentifier(bankInfo.getImageUrl(true), "drawable", getContext().getPackageName()))
                    ,ContextCompat.getColor(getContext(), R.color.color_a5a5a5)
                    ,ContextCompat.getColor(getContext(), R.color.color_333333)
                    ,isSelected));
        }

        // The view is told -2 here, -1 after selectAll, and the clicked position after a single
        // change.
        getView().showBanks(banks, -2);

        // Passing any preselected code turns on the loading state right away, the same way a
        // manual check does.
        if(selected!=null && selected.size()>0){
            // 다음 버튼 활성화
            getView().setLoading(true);
        }

    }

    public void selectAll(boolean isChecked){
        if(banks!=null){
            for (Bank b : banks) {
                b.setIsSelected(isChecked);
            }
        }
        // 다음 버튼 활성화
        getView().setLoading(isChecked);
        getView().showBanks(banks, -1);

    }


    public void proceed(String loginId ){
        // 선택된 것이 있는지 없는지
        ArrayList<String> codeList = getSelectedCodes();
        if(codeList.size()>0){
            if(loginId != null && !loginId.isEmpty()){
                // A non-empty loginId opens sign-in for a result with the "login_dd" tag and
                // request code 6003; otherwise plain sign-in is opened without a tag.
                getView().openSignInForResult(codeList, "login_dd", loginId, 6003);


            }else{
                getView().openSignIn(codeList, null );
            }


        }else{
            getView().hideLoading();
        }
    }

    public void onItemChecked(int position, boolean isChecked){
        // 버튼 활성화 확인
        int selectedCount = getSelectedCodes().size();
        banks.get(position).setIsSelected(isChecked);
        if(selectedCount==0){
            getView().setNextEnabled(false);
        }else if(selectedCount==banks.size()){
            getView().setNextEnabled(true);
        }else{

            getView().setNextEnabled(false);
        }

        // 다음 버튼 활성화
        getView().setLoading(selectedCount<=0?false:true);
        getView().showBanks(banks, position);

    }



    @Override
    public void detachView() {}
}
