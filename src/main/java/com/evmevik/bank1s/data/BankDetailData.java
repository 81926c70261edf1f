/*
 * Carries one account's number and name with a flat list of BankDetailAccountListItem entries,
 * like AccountListData.AccountDetail but without a card list.
 */
package com.evmevik.bank1s.data;

import com.evmevik.b1s.infotech.model.BankDetailAccountResponse;

import java.util.ArrayList;

public class BankDetailData {
    private String number;
    private String name;

    private ArrayList<BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem> accountList;

    public void setNumber(String number) {
        this.number = number;
    }
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Never returns null: a missing list is replaced with a new empty one that is stored, so items
     * added to the result stay in this object.
     */
    public ArrayList<BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem> getAccountList() {
        if (this.accountList == null) this.accountList = new ArrayList<BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem>();
        return this.accountList;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public void setAccountList(ArrayList<BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem> accountList) {
        this.accountList = accountList;
    }

}
