/*
 * Result holder grouping account list items by bank, with a response time for the whole result.
 * Each Bank carries its own code, name, error fields and item list. Both the bank list and each
 * item list are created lazily on read, so callers can populate them in place.
 */
package com.evmevik.b1s.network.model;

import com.evmevik.b1s.infotech.model.BankAccountResponse.BankAccountItem.BankAccountListItem;

import java.util.ArrayList;

public class AcntListData {
    private ArrayList<Bank> banks;
    private String res_time;

    /**
     * Returns the same stored list on every call once created, so additions persist;
     * setBanks(null) resets it to a fresh list on the next read.
     */
    public ArrayList<Bank> getBanks() {
        if (banks == null) {
            banks = new ArrayList<Bank>();
        }
        return (banks);
    }

    public String getRes_time() {
        return (res_time);
    }

    public void setBanks(ArrayList<Bank> banks) {
        this.banks = banks;
    }

    public void setRes_time(String res_time) {
        this.res_time = res_time;
    }

    public static class Bank {
        private String bankCd;
        private String bankName;
        /**
         * Error state is per bank, so one bank can report a failure independently of the others.
         */
        private String errMsg;
        private String errYn;
        private ArrayList<BankAccountListItem> list;

        public String getBankCd() {
            return (bankCd);
        }

        public String getBankName() {
            return (bankName);
        }

        public String getErrMsg() {
            return (errMsg);
        }

        public String getErrYn() {
            return (errYn);
        }

        public ArrayList<BankAccountListItem> getList() {
            if (list == null) {
                list = new ArrayList<BankAccountListItem>();
            }
            return (list);
        }

        public void setBankCd(String bankCd) {
            this.bankCd = bankCd;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        public void setErrYn(String errYn) {
            this.errYn = errYn;
        }

        public void setList(ArrayList<BankAccountListItem> list) {
            this.list = list;
        }
    }

}
