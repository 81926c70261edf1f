/*
 * Holds one registration entry, an appID, an AAID and its key IDs, bound by Gson annotations to
 * the JSON keys "appID", "aaid" and "keyIDs". Setters store the given references and getters
 * return them unchanged.
 */
package com.priralio.fido.asm.process.protocol;

import com.google.gson.annotations.SerializedName;

public final class AppRegistration {
    @SerializedName("appID")
    private String appID;

    @SerializedName("aaid")
    private String aaid;

    @SerializedName("keyIDs")
    private String[] keyIDs;

    public AppRegistration() {

    }

    public String getAaid() {
        return aaid;
    }

    public String getAppID() {
        return appID;
    }

    public String[] getKeyIDs() {
        return keyIDs;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setKeyIDs(String[] keyIDs) {
        this.keyIDs = keyIDs;
    }
}
