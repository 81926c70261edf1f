/*
 * Models a response that carries only a header of three string result fields, nested as DataHeader
 * under the outer object. getDataHeader returns null until a header is set.
 */
package com.evmevik.b1s.network.model;

public class SHAcctHistoryResponse {

    /**
     * dataHeader : {"resultCode":"M0000","resultMessage":"정상 처리 되었습니다.","successCode":"0"}
     */

    private DataHeader dataHeader;

    public DataHeader getDataHeader() {
        return dataHeader;
    }

    public void setDataHeader(DataHeader dataHeader) {
        this.dataHeader = dataHeader;
    }

    /**
     * The class is static nested, so it can be created without an outer instance. Its three fields
     * match the keys in the sample header above, and all of them stay text, including the "0"
     * successCode.
     */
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

}
