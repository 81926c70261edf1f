/*
 * Holds the result of the account-list service: the inherited error flag, message and uid, plus an
 * outB0001 block. That block carries its own error flag and message, an echo of the request under
 * in, and the list of accounts. The outer types have getters but no setters, so their values come
 * only from code that writes the private fields directly.
 */
package com.evmevik.b1s.infotech.model;

import java.util.ArrayList;

public class BankAccountResponse extends IFTBaseResponse {
    /**
     * Left null when no block was set, so callers need a null check before reading it.
     */
    private BankAccountItem outB0001;

    public BankAccountItem getOutB0001() {
        return outB0001;
    }

    /**
     * Static, so it can exist without an enclosing response. Its errYn and errMsg are separate
     * from the ones inherited by the outer response, so callers should check both levels.
     */
    public static class BankAccountItem {
        private String errYn;
        private String errMsg;
        /**
         * Null rather than empty when unset, so iterating it needs a null check.
         */
        private ArrayList<BankAccountListItem> list;
        private BankRequestItem in;

        public String getErrMsg() {
            return errMsg;
        }

        public String getErrYn() {
            return errYn;
        }

        public BankRequestItem getIn() {
            return in;
        }

        public ArrayList<BankAccountListItem> getList() {
            return list;
        }

        /**
         * The only type in this file with setters, so items can also be built or edited in code.
         * Balance and dates stay strings, so any arithmetic or ordering needs explicit parsing.
         */
        public static class BankAccountListItem {
            private String acctNm;
            private String acctNo;
            private String balance;  //잔액
            private String curCd;
            private String endDt;
            private String openDt;  //개설일

            public void setAcctNm(String acctNm) {
                this.acctNm = acctNm;
            }

            public void setAcctNo(String acctNo) {
                this.acctNo = acctNo;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }

            public void setCurCd(String curCd) {
                this.curCd = curCd;
            }

            public void setEndDt(String endDt) {
                this.endDt = endDt;
            }

            public void setOpenDt(String openDt) {
                this.openDt = openDt;
            }

            public String getAcctNm() {
                return acctNm;
            }

            public String getAcctNo() {
                return acctNo;
            }

            public String getBalance() {
                return balance;
            }

            public String getCurCd() {
                return curCd;
            }

            public String getEndDt() {
                return endDt;
            }

            public String getOpenDt() {
                return openDt;
            }

        }

        /**
         * Non-static, so each instance needs an enclosing BankAccountItem. It has the same
         * non-credential keys that buildCertLoginParams and buildIdLoginParams put.
         */
        public class BankRequestItem {
            private String appCd;
            private String orgCd;
            private String bankCd;
            private String devMode;
            private String svcCd;
            private String loginMethod;
            private String engVer;

            public String getAppCd() {
                return appCd;
            }

            public String getBankCd() {
                return bankCd;
            }

            public String getDevMode() {
                return devMode;
            }

            public String getEngVer() {
                return engVer;
            }

            public String getLoginMethod() {
                return loginMethod;
            }

            public String getOrgCd() {
                return orgCd;
            }

            public String getSvcCd() {
                return svcCd;
            }
        }
    }
}
