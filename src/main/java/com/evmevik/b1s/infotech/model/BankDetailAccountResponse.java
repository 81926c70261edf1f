/*
 * Holds the result of the transaction-history service. outB0002 is a list of blocks, and each
 * block has available and current balances, an error flag and message, the transaction list, a
 * second list of the same item type under reqList, and the echoed request under in. Every nested
 * class is non-static, so instances exist only attached to an enclosing object. Every type here
 * exposes getters only.
 */
package com.evmevik.b1s.infotech.model;

import java.util.ArrayList;

public class BankDetailAccountResponse extends IFTBaseResponse {

    /**
     * A list, unlike the single outB0001 block of the account response, so one reply can carry
     * several blocks. It is null when absent.
     */
    private ArrayList<BankDetailAccountItem> outB0002;

    public ArrayList<BankDetailAccountItem> getOutB0002() {
        return outB0002;
    }

    /**
     * Each block keeps its own errYn and errMsg apart from the inherited top-level ones, so check
     * the block flags as well.
     */
    public class BankDetailAccountItem {
        /**
         * Both balances are strings, so comparing or summing them needs parsing first.
         */
        private String ablBal;  //가용잔액
        private String curBal;  //현재잔액
        private String errMsg;
        private String errYn;
        private ArrayList<BankDetailAccountListItem> list;
        private BankDetailRequestItem in;
        /**
         * Same element type as list; each of the two is null when unset, independently of the
         * other.
         */
        private ArrayList<BankDetailAccountListItem> reqList;

        public String getAblBal() {
            return ablBal;
        }

        public String getCurBal() {
            return curBal;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public String getErrYn() {
            return errYn;
        }

        public BankDetailRequestItem getIn() {
            return in;
        }

        public ArrayList<BankDetailAccountListItem> getList() {
            return list;
        }

        public ArrayList<BankDetailAccountListItem> getReqList() {
            return reqList;
        }

        /**
         * Deposit and withdrawal amounts sit in separate fields, and date and time are split
         * between trDt and trTm, so ordering rows by moment needs both fields.
         */
        public class BankDetailAccountListItem {
            private String balance;
            private String inAmt;
            private String outAmt;
            private String trBr;  //출금계좌은행명
            private String trDetail;
            private String trDt;   //입출금일자
            private String trNm;    //입출금계좌예금주
            private String trTm;    //입출금시각
            private String trTp;

            public String getBalance() {
                return balance;
            }

            public String getInAmt() {
                return inAmt;
            }

            public String getOutAmt() {
                return outAmt;
            }

            public String getTrBr() {
                return trBr;
            }

            public String getTrDetail() {
                return trDetail;
            }

            public String getTrDt() {
                return trDt;
            }

            public String getTrNm() {
                return trNm;
            }

            public String getTrTm() {
                return trTm;
            }

            public String getTrTp() {
                return trTp;
            }
        }

        /**
         * Adds acctNo, sdate, edate and reqParam to the login keys, matching what
         * buildTransactionParams writes. It has no field for reqParam2 or reqParam3, so those
         * cannot be read back from this echo.
         */
        public class BankDetailRequestItem {
            private String appCd;
            private String orgCd;
            private String bankCd;
            private String devMode;
            private String svcCd;
            private String loginMethod;
            private String engVer;

            private String acctNo;
            private String sdate;
            private String edate;
            private String reqParam;


            public String getAcctNo() {
                return acctNo;
            }

            public String getAppCd() {
                return appCd;
            }

            public String getBankCd() {
                return bankCd;
            }

            public String getDevMode() {
                return devMode;
            }

            public String getEdate() {
                return edate;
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

            public String getReqParam() {
                return reqParam;
            }

            public String getSdate() {
                return sdate;
            }

            public String getSvcCd() {
                return svcCd;
            }
        }
    }
}
