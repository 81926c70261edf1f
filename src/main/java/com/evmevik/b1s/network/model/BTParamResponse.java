/*
 * Response adding a result with two string fields to the shared code and message; with no setters,
 * only reflective deserialization fills it.
 */
package com.evmevik.b1s.network.model;

public class BTParamResponse extends BaseResponse {

    private ResultItem result;

    public ResultItem getResult() {
        return result;
    }

    public class ResultItem {
        private String briefsList;
        private String traderList;

        public String getBriefsList() {
            return briefsList;
        }

        public String getTraderList() {
            return traderList;
        }

    }
}
