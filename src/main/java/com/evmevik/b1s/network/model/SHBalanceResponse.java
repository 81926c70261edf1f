/*
 * Models a balance response: a three-field string header, a body of four string amounts and an
 * encData string. The outer object and header can be read and written. The body only offers
 * getters. Amounts stay text, so signs and digits pass through unchanged.
 */
package com.evmevik.b1s.network.model;

public class SHBalanceResponse {

    /**
     * dataHeader : {"resultCode":"M0000","resultMessage":"정상 처리 되었습니다.","successCode":"0"}
     * dataBody : {"atax_int_amt":"0","int_amt":"-1554373","invt_amt":"0","outm_aval_amt":"23445627"}
     * encData :
     */

    private DataHeader dataHeader;
    /**
     * This is null when the response carries no body, and getDataBody returns it without
     * substitution.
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
     * The body has getters only, so nothing in this class assigns its four fields. Negative values
     * keep their sign as text, for example int_amt "-1554373", so any arithmetic has to parse them
     * first.
     */
    public static class DataBody{
        /**
         * atax_int_amt : 0
         * int_amt : -1554373
         * invt_amt : 0
         * outm_aval_amt : 23445627
         */

        private String atax_int_amt;
        private String int_amt;
        private String invt_amt;
        private String outm_aval_amt;

        public String getAtax_int_amt() {
            return atax_int_amt;
        }

        public String getInt_amt() {
            return int_amt;
        }

        public String getInvt_amt() {
            return invt_amt;
        }

        public String getOutm_aval_amt() {
            return outm_aval_amt;
        }
    }
}
