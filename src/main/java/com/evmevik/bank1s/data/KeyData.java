/*
 * Holds a list of per-bank key entries, each pairing a bank code with a certification key, an API
 * key, an isAuto flag and a list of BankAccountListItem entries. The outer getter creates an empty
 * list on first read, and the two key getters report empty strings as null.
 */
package com.evmevik.bank1s.data;

import com.evmevik.b1s.infotech.model.BankAccountResponse;

import java.util.ArrayList;

public class KeyData {

    private ArrayList<KeyItem> key;

    public ArrayList<KeyItem> getKey() {
        if (this.key == null) this.key = new ArrayList<KeyItem>();
        return key;
    }

    public void setKey(ArrayList<KeyItem> key) {
        this.key = key;
    }

    public static class KeyItem {
        private String bankCode;    // 은행코드
        private String cKey;        // Certification key
        private String ipKey;       // API key
        private ArrayList<BankAccountResponse.BankAccountItem.BankAccountListItem> bList;


        /**
         * Starts as true, so an item whose flag is never set reads as true.
         */
        private boolean isAuto = true;

        /**
         * Unlike the other list getters in these classes, this one returns null when no list was
         * set.
         */
        public ArrayList<BankAccountResponse.BankAccountItem.BankAccountListItem> getBList() {
            return bList;
        }

        public String getBankCode() {
            return bankCode;
        }

        /**
         * Both null and "" come back as null, so callers need only a null check.
         */
        public String getCKey() {
            if (this.cKey != null && this.cKey.length() > 0) return cKey;
            else return null;
        }

        public String getIpKey() {
            if (this.ipKey != null && this.ipKey.length() > 0) return ipKey;
            else return null;
        }

        public boolean getIsAuto() {
            return isAuto;
        }

        public void setBList(ArrayList<BankAccountResponse.BankAccountItem.BankAccountListItem> bList) {
            this.bList = bList;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public void setCKey(String cKey) {
            this.cKey = cKey;
        }

        public void setIpKey(String ipKey) {
            this.ipKey = ipKey;
        }

        /**
         * Takes a boxed Boolean that is unboxed into the primitive field, so passing null throws a
         * NullPointerException.
         */
        public void setIsAuto(Boolean isAuto) {
            this.isAuto = isAuto;
        }
    }
}
