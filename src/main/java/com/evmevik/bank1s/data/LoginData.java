/*
 * Wraps a list of login entries, each a type string with an ID/password item and a certificate
 * item from UserData; getLoginItem creates and keeps an empty list when none was set.
 */
package com.evmevik.bank1s.data;

import java.util.ArrayList;

public class LoginData {
    private ArrayList<LoginItem> loginItems;

    public ArrayList<LoginItem> getLoginItem() {
        if (this.loginItems == null) this.loginItems = new ArrayList<LoginItem>();
        return this.loginItems;
    }

    public void setLoginItem(ArrayList<LoginItem> loginItems) {
        this.loginItems = loginItems;
    }

    public static class LoginItem {
        private String type;
        private UserData.IDPWItem idpwItem;
        private UserData.CertItem certItem;

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Either item may be null, and nothing here ties which one is set to the type value.
         */
        public UserData.IDPWItem getIdpwItem() {
            return idpwItem;
        }

        public UserData.CertItem getCertItem() {
            return certItem;
        }

        public String getType() {
            return type;
        }

        public void setIdpwItem(UserData.IDPWItem idpwItem) {
            this.idpwItem = idpwItem;
        }

        public void setCertItem(UserData.CertItem certItem) {
            this.certItem = certItem;
        }
    }
}
