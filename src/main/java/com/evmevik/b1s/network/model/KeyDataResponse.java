/*
 * Response whose result carries one key string.
 */
package com.evmevik.b1s.network.model;

public class KeyDataResponse extends BaseResponse {

    /**
     * Hides the inherited code within this class. Because it is transient, Gson skips it by
     * default, so a JSON code value lands in the BaseResponse field instead.
     */
    private transient String code;
    private ResultItem result;

    /**
     * Reads the code field declared in BaseResponse.
     */
    @Override
    public String getCode() {
        return super.getCode();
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
