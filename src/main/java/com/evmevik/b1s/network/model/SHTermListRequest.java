/*
 * Carries a callbackId string and a list of Term entries, each pairing a tID with a url.
 */
package com.evmevik.b1s.network.model;

import java.util.ArrayList;

public class SHTermListRequest {

    private String callbackId;
    private ArrayList<Term> termList;

    public String getCallbackId() {
        return callbackId;
    }

    /**
     * Creates and stores an empty list the first time it finds null. Callers can therefore add
     * entries directly without calling setTermList, and repeated calls return the same list.
     */
    public ArrayList<Term> getTermList() {
        if(termList == null) termList = new ArrayList<>();
        return termList;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setTermList(ArrayList<Term> termList) {
        this.termList = termList;
    }

    /**
     * The class is static nested, so Term objects are built independently of a request. Both
     * fields start null.
     */
    public static class Term{

        private String tID;
        private String url;

        public String getTID() {
            return tID;
        }

        public String getUrl() {
            return url;
        }

        public void setTID(String tID) {
            this.tID = tID;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
