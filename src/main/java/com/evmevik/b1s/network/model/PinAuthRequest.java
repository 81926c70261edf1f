/*
 * Request body pairing a callback id with an Auth part made of three strings: tid, type and sCode.
 */
package com.evmevik.b1s.network.model;

public class PinAuthRequest {
    private Auth auth;
    private String callbackId;

    public Auth getAuth() {
        return auth;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    /**
     * Non-static inner class, so it is made through an enclosing request as request.new Auth()
     * before setAuth.
     */
    public class Auth {
        private String tid;
        private String type;
        private String sCode;

        public String getTid() {
            return tid;
        }

        public String getType() {
            return type;
        }

        /**
         * Accessor names keep the field's lowercase s, as getsCode and setsCode.
         */
        public String getsCode() {
            return sCode;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setsCode(String sCode) {
            this.sCode = sCode;
        }
    }

}
