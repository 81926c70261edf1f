package com.evmevik.b1s.network.model;

public class KeyDataResponse extends BaseResponse {

    private String code;
    private ResultItem result;

    /**
     * Reads this class's own code field, which hides the one declared in BaseResponse.
     */
    @Override
    public String getCode() {
        return code;
    }

    public ResultItem getResult() {
        return result;
    }

    public class ResultItem {
        private String App_Key;

        public String getApp_Key() {
            return App_Key;
        }

    }
}
