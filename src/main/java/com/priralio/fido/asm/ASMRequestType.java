/*
 * Lists the six request kinds; each constant keeps a fixed label, returned by getReqType, that
 * differs from the constant name in case and underscores.
 */
package com.priralio.fido.asm;

public enum ASMRequestType {

    GET_INFO("GetInfo"),
    REGISTER("Register"),
    AUTHENTICATE("Authenticate"),
    DEREGISTER("Deregister"),
    GET_REGISTRATIONS("GetRegistrations"),
    OPEN_SETTINGS("OpenSettings");

    String mReqType;

    ASMRequestType(String reqType) {
        this.mReqType = reqType;
    }

    public String getReqType() {
        return this.mReqType;
    }
}
