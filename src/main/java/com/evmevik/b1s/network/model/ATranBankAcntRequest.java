/*
 * Request body with a callback id and an Option holding a list of Acnt entries plus two key
 * strings. The account list is made lazily on read, so callers fill it in place. Acnt implements
 * Serializable, so single entries can go through Java serialization; the outer class and Option do
 * not implement it.
 */
package com.evmevik.b1s.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ATranBankAcntRequest {

    private String callbackId;
    private Option option;

    public String getCallbackId() {
        return callbackId;
    }

    public Option getOption() {
        return option;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setOption(Option option) {
        this.option = option;
    }

    public static class Option {
        private ArrayList<Acnt> accounts;
        /**
         * Only getters exist for these two keys; no method in this class assigns them, so they
         * stay null unless filled by reflection.
         */
        private String exclude_key;
        private String include_key;

        /**
         * Creates and keeps an empty list when none is set, so getAccounts().add(...) builds the
         * request.
         */
        public ArrayList<Acnt> getAccounts() {
            if (accounts == null) {
                accounts = new ArrayList<Acnt>();
            }
            return (accounts);
        }

        public String getExclude_key() {
            return (exclude_key);
        }

        public String getInclude_key() {
            return (include_key);
        }

        public void setAccounts(ArrayList<Acnt> accounts) {
            this.accounts = accounts;
        }
    }

    /**
     * Serializable with no explicit serialVersionUID, so the default id derived from the class
     * shape applies, and changing the fields changes that id.
     */
    public static class Acnt implements Serializable {
        private String acctNo;
        private String bankCd;
        private String bankNm;
        private String orgName;

        public String getAcctNo() {
            return (acctNo);
        }

        public String getBankCd() {
            return (bankCd);
        }

        public String getBankNm() {
            return (bankNm);
        }

        public String getOrgName() {
            return (orgName);
        }

        public void setAcctNo(String acctNo) {
            this.acctNo = acctNo;
        }

        public void setBankCd(String bankCd) {
            this.bankCd = bankCd;
        }

        public void setBankNm(String bankNm) {
            this.bankNm = bankNm;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }
    }
}
