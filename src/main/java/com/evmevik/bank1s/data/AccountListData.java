/*
 * Holds a two-level tree of account data: an outer list of named groups, each holding account
 * details that carry separate account and card lists of BankDetailAccountListItem entries. Every
 * list getter creates and stores an empty list when its field is null, so callers can add to the
 * returned list directly and never get null. Setters store the given list as it is, and a null
 * passed in is replaced with a new empty list on the next getter call.
 */
package com.evmevik.bank1s.data;

import com.evmevik.b1s.infotech.model.BankDetailAccountResponse;

import java.util.ArrayList;

public class AccountListData {
    private ArrayList<AccountGroup> items;

    /**
     * The list is made on first read and kept, so getItems().add(...) works on a fresh instance
     * and later calls return the same list object.
     */
    public ArrayList<AccountGroup> getItems() {
        if (this.items == null) this.items = new ArrayList<AccountGroup>();
        return this.items;
    }

    public void setItems(ArrayList<AccountGroup> items) {
        this.items = items;
    }

    public static class AccountGroup {
        private String name;
        private ArrayList<AccountDetail> accounts;

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<AccountDetail> getAccounts() {
            if (this.accounts == null) this.accounts = new ArrayList<AccountDetail>();
            return this.accounts;
        }

        public String getName() {
            return name;
        }

        public void setAccounts(ArrayList<AccountDetail> accounts) {
            this.accounts = accounts;
        }
    }

    public static class AccountDetail {
        private String number;
        private String name;
        /**
         * Accounts and cards share one item type, so only the field an item is stored in tells
         * them apart.
         */
        private ArrayList<BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem> accountList;
        private ArrayList<BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem> cardList;

        public void setNumber(String number) {
            this.number = number;
        }
        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem> getAccountList() {
            if (this.accountList == null) this.accountList = new ArrayList<BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem>();
            return this.accountList;
        }
        /**
         * Same lazy creation as getAccountList, so a detail that never had cards set still returns
         * an empty, writable list.
         */
        public ArrayList<BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem> getCardList() {
            if (this.cardList == null) this.cardList = new ArrayList<BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem>();
            return this.cardList;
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

        public void setCardList(ArrayList<BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem> cardList) {
            this.cardList = cardList;
        }
    }
}
