/*
 * Models a transaction-list response in three parts: a header of string result fields, a body
 * holding a list of entries plus a repeat_key string, and a separate encData string. Every amount
 * and date in an entry is kept as text, for example outm_amt "1554373". No numeric or date parsing
 * happens in this class. The outer getters return each part as stored, so an absent part reads as
 * null.
 */
package com.evmevik.b1s.network.model;

import java.util.ArrayList;

/**
 * 거래내역
 */
public class SHAcctResponse {

    /**
     * dataHeader : {"resultCode":"M0000","resultMessage":"정상 처리 되었습니다.","successCode":"0"}
     * dataBody : {"list":[...],"repeat_key":""}
     * encData :
     */

    private DataHeader dataHeader;
    /**
     * dataBody can be null when a response has no body. getDataBody does not substitute an empty
     * object.
     */
    private DataBody dataBody;
    private String encData;

    public DataHeader getDataHeader() {
        return dataHeader;
    }

    public DataBody getDataBody() {
        return dataBody;
    }

    public String getEncData() {
        return encData;
    }

    public void setDataHeader(DataHeader dataHeader) {
        this.dataHeader = dataHeader;
    }

    public void setDataBody(DataBody dataBody) {
        this.dataBody = dataBody;
    }

    public void setEncData(String encData) {
        this.encData = encData;
    }

    public static class DataHeader{
        /**
         * resultCode : M0000
         * resultMessage : 정상 처리 되었습니다.
         * successCode : 0
         */
        private String resultCode;
        private String resultMessage;
        private String successCode;

        public String getResultCode() {
            return resultCode;
        }

        public String getResultMessage() {
            return resultMessage;
        }

        public String getSuccessCode() {
            return successCode;
        }

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public void setResultMessage(String resultMessage) {
            this.resultMessage = resultMessage;
        }

        public void setSuccessCode(String successCode) {
            this.successCode = successCode;
        }
    }

    /**
     * getList returns the stored list directly, possibly null. This differs from the lazily
     * created lists in SHTermListRequest and SchAcntListData. repeat_key travels alongside the
     * list, and the sample shows it empty.
     */
    public static class DataBody{

        private ArrayList<Acct> list;
        private String repeat_key;

        public ArrayList<Acct> getList() {
            return list;
        }

        public String getRepeat_key() {
            return repeat_key;
        }

        public void setList(ArrayList<Acct> list) {
            this.list = list;
        }

        public void setRepeat_key(String repeat_key) {
            this.repeat_key = repeat_key;
        }

        /**
         * Entries expose public fields with no accessors, so they are read and written directly.
         * dpos_nowrm is declared here but does not appear in the sample keys above, so it stays
         * null whenever the source omits it.
         */
        public static class Acct{

            /**
             * deal_tp_nm : 마이너스인출
             * modi_dt : 0:00
             * outm_amt : 1554373
             * rcpt_amt : 0
             * deal_ymd : 08~02/20
             * npsb_rcpt_askmn_nm :
             * rmrk_nm :
             */

            public String deal_tp_nm;
            public String modi_dt;
            public String outm_amt;
            public String rcpt_amt;
            public String deal_ymd;
            public String npsb_rcpt_askmn_nm;
            public String rmrk_nm;
            public String dpos_nowrm;

        }
    }

}
