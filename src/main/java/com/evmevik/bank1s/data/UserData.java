/*
 * Holds the user's stored login means as two lists, certificate items and ID/password items, each
 * item tagged with a key string. Both list getters create and keep an empty list when the field is
 * null, so callers can add to them directly, while the setters store the given list unchanged.
 */
package com.evmevik.bank1s.data;

import java.util.ArrayList;

public class UserData {
    private ArrayList<CertItem> cert;
    private ArrayList<IDPWItem> idpw;

    /**
     * Two calls return the same list instance unless setCert has replaced it in between.
     */
    public ArrayList<CertItem> getCert() {
        if (this.cert == null) this.cert = new ArrayList<CertItem>();
        return this.cert;
    }

    public ArrayList<IDPWItem> getIdpw() {
        if (this.idpw == null) this.idpw = new ArrayList<IDPWItem>();
        return this.idpw;
    }

    public void setCert(ArrayList<CertItem> cert) {
        this.cert = cert;
    }

    public void setIdpw(ArrayList<IDPWItem> idpw) {
        this.idpw = idpw;
    }

    /**
     * An ID/password credential made of plain fields with no checks, so null or empty values are
     * stored and returned as they are.
     */
    public static class IDPWItem {
        /**
         * 인터페이스로 통신하기 위한 Key값
         */
        private String key;
        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getPw() {
            return pw;
        }

        /**
         * 인증을 위한 Id, 사업자등록번호 값
         */
        private String id;

        /**
         * 인증을 위한 Password
         */
        private String pw;

        public void setId(String id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setPw(String pw) {
            this.pw = pw;
        }
    }

    /**
     * A certificate credential holding version, data, private key and password strings next to its
     * key. Like IDPWItem it does no validation, so every getter returns exactly what was last set,
     * or null if nothing was.
     */
    public static class CertItem {
        /**
         * 인터페이스로 통신하기 위한 Key값
         */
        private String key;
        public String getSignCert() {
            return signCert;
        }

        public String getKey() {
            return key;
        }

        public String getSignData() {
            return signData;
        }

        public String getSignPri() {
            return signPri;
        }

        public String getSignPw() {
            return signPw;
        }

        /**
         * 공인인증서 버젼값
         */
        private String signCert;

        /**
         * 공인인증서 Data
         */
        private String signData;

        /**
         * 공인인증서 개인키값
         */
        private String signPri;

        /**
         * 공인인증서 비밀번호
         */
        private String signPw;

        public void setKey(String key) {
            this.key = key;
        }

        public void setSignCert(String signCert) {
            this.signCert = signCert;
        }

        public void setSignPri(String signPri) {
            this.signPri = signPri;
        }

        public void setSignPw(String signPw) {
            this.signPw = signPw;
        }

        public void setSignData(String signData) {
            this.signData = signData;
        }
    }
}
