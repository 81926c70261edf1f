package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;
import com.priralio.fido.asm.process.protocol.Extension;

/**
 * A JSON structure with fields common to all the UAF protocol request and response operations.
 */
public final class Header {

    /**
     * required. This is the UAF Protocol version.
     */
    @SerializedName("upv")
    private com.priralio.fido.asm.process.protocol.Version upv;

    /**
     * required. Type of {@link Operation}.
     */
    @SerializedName("op")
    private Operation op;

    /**
     * optional. The AppID that governs the request.
     */
    @SerializedName("appID")
    private String appID;

    /**
     * optional. Server-provided data.
     */
    @SerializedName("serverData")
    private String serverData;

    /**
     * optional. This is an array of type {@link Extension}
     */
    @SerializedName("exts")
    private Extension[] exts;

    public String getAppID() {
        return appID;
    }

    public Extension[] getExts() {
        return exts;
    }

    /**
     * Serialized as "Reg", "Auth" or "Dereg" through the enum's SerializedName values. With Gson's
     * default enum handling, an unknown string deserializes to null.
     */
    public Operation getOp() {
        return op;
    }

    public String getServerData() {
        return serverData;
    }

    public com.priralio.fido.asm.process.protocol.Version getUpv() {
        return upv;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setExts(Extension[] exts) {
        this.exts = exts;
    }

    public void setOp(Operation op) {
        this.op = op;
    }

    public void setServerData(String serverData) {
        this.serverData = serverData;
    }

    /**
     * upv and op are marked required, but nothing here checks them, and every setter accepts null.
     */
    public void setUpv(com.priralio.fido.asm.process.protocol.Version upv) {
        this.upv = upv;
    }
}
