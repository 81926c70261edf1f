/*
 * Models a response with a string result header, a body of two string values and an encData
 * string. The outer class and its header have getters and setters. The body only has getters, so
 * its values can only be read through this class, never assigned.
 */
package com.evmevik.b1s.network.model;

public class SHBalanceFstockResponse {

    /**
     * dataHeader : {"resultCode":"M0000","resultMessage":"정상 처리 되었습니다.","successCode":"0"}
     * dataBody : {"reve_rt":"1.33","won_passt_tamt":"0"}
     * encData :
     */

    private DataHeader dataHeader;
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

    /**
     * The header has the same three string fields as the other response headers in this package.
     * successCode is compared as text, for example "0", not as a number.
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

    /**
     * Nothing in this class writes reve_rt or won_passt_tamt. Both hold strings, such as "1.33"
     * and "0" in the sample, so decimal values are not rounded or parsed here.
     */
    public static class DataBody{
        /**
         * reve_rt : 1.33
         * won_passt_tamt : 0
         */

        private String reve_rt;
        private String won_passt_tamt;

        public String getReve_rt() {
            return reve_rt;
        }

        public String getWon_passt_tamt() {
            return won_passt_tamt;
        }
    }

}
