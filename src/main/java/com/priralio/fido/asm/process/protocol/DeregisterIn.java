/*
 * Carries the appID and key ID of a deregistration request as plain strings, both null until set.
 */
package com.priralio.fido.asm.process.protocol;

public final class DeregisterIn {
    private String appID;
    private String keyID;

    public DeregisterIn() {

    }

    public String getAppID() {
        return appID;
    }

    public String getKeyID() {
        return keyID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }
}
