/*
 * Pairs one certificate item and one ID/password item with a list of result entries, each holding
 * a type, a selected flag and a message. getResultItem never returns null, because it creates and
 * stores the list on first read.
 */
package com.evmevik.bank1s.data;

import java.util.ArrayList;

public class ResultData {
    private UserData.CertItem certItem;
    private UserData.IDPWItem idpwItem;

    private ArrayList<ResultItem> resultItems;

    public UserData.CertItem getCertItem() {
        return certItem;
    }

    public UserData.IDPWItem getIdpwItem() {
        return idpwItem;
    }

    public ArrayList<ResultItem> getResultItem() {
        if (this.resultItems == null) this.resultItems = new ArrayList<ResultItem>();
        return this.resultItems;
    }

    public void setCertItem(UserData.CertItem certItem) {
        this.certItem = certItem;
    }

    public void setIdpwItem(UserData.IDPWItem idpwItem) {
        this.idpwItem = idpwItem;
    }

    public void setResultItem(ArrayList<ResultItem> resultItems) {
        this.resultItems = resultItems;
    }

    public static class ResultItem {
        private String type;
        /**
         * A primitive flag, so it is false until setSelected is called.
         */
        private boolean selected;
        private String message;

        public void setType(String type) {
            this.type = type;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isSelected() {
            return selected;
        }

        public String getType() {
            return type;
        }

        /**
         * An empty message is reported as null: "" gives null, while "ok" gives "ok", so callers
         * need only a null check.
         */
        public String getMessage() {
            if (message != null && message.length() > 0) return message;
            else return null;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
