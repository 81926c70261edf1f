package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * Nothing here checks the fields marked 필수. The setters accept any value, including null, and
 * store arrays by reference.
 */
public final class DiscoveryData {

    /**
     * 필수. 지원하는 UAF 프로토콜의 version 목록
     */
    @SerializedName("supportedUAFVersions")
    private com.priralio.fido.asm.process.protocol.Version[] supportedUAFVersions;

    /**
     * 필수. The name of FIDO Client vendor.
     */
    @SerializedName("clientVendor")
    private String clientVendor;

    /**
     * 필수. The version of the FIDO Client.
     */
    @SerializedName("clientVersion")
    private com.priralio.fido.asm.process.protocol.Version clientVersion;

    /**
     * 필수. The available FIDO Authenticators.
     */
    @SerializedName("availableAuthenticators")
    private Authenticator[] availableAuthenticators;

    /**
     * May be null when the discovery data was built without authenticators.
     */
    public Authenticator[] getAvailableAuthenticators() {
        return availableAuthenticators;
    }

    public String getClientVendor() {
        return clientVendor;
    }

    public com.priralio.fido.asm.process.protocol.Version getClientVersion() {
        return clientVersion;
    }

    public com.priralio.fido.asm.process.protocol.Version[] getSupportedUAFVersions() {
        return supportedUAFVersions;
    }

    /**
     * @param availableAuthenticators Available authenticators
     */
    public void setAvailableAuthenticators(
            Authenticator[] availableAuthenticators) {
        this.availableAuthenticators = availableAuthenticators;
    }

    /**
     * @param clientVendor Client vendor
     */
    public void setClientVendor(String clientVendor) {
        this.clientVendor = clientVendor;
    }

    /**
     * @param clientVersion Client version
     */
    public void setClientVersion(com.priralio.fido.asm.process.protocol.Version clientVersion) {
        this.clientVersion = clientVersion;
    }

    /**
     * @param supportedUAFVersions UAF versions
     */
    public void setSupportedUAFVersions(com.priralio.fido.asm.process.protocol.Version[] supportedUAFVersions) {
        this.supportedUAFVersions = supportedUAFVersions;
    }
}
