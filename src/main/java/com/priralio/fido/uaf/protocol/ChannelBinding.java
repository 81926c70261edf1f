package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * Information about Channel Binding
 */
public final class ChannelBinding {

    /**
     * 선택적. server end point 정보.
     */
    @SerializedName("serverEndPoint")
    private String serverEndPoint;

    /**
     * 선택적. TLS server certificate 정보.
     */
    @SerializedName("tlsServerCertificate")
    private String tlsServerCertificate;

    /**
     * 선택적. TLS unique 정보.
     */
    @SerializedName("tlsUnique")
    private String tlsUnique;

    /**
     * 선택적. channel id public key 정보.
     */
    @SerializedName("cid_pubkey")
    private String cidPubkey;

    /**
     * The accessor keeps the JSON spelling cid_pubkey, while the field is cidPubkey. Gson uses the
     * SerializedName, so renaming the accessors does not change the JSON.
     */
    public String getCid_pubkey() {
        return cidPubkey;
    }

    public String getServerEndPoint() {
        return serverEndPoint;
    }

    public String getTlsServerCertificate() {
        return tlsServerCertificate;
    }

    public String getTlsUnique() {
        return tlsUnique;
    }

    /**
     * @param cidPubkey Cid pubkey
     */
    public void setCid_pubkey(String cidPubkey) {
        // All four fields are optional. buildFinalChallenge serializes an instance with none of
        // them set as an empty object.
        this.cidPubkey = cidPubkey;
    }

    /**
     * @param serverEndPoint Server endpoint
     */
    public void setServerEndPoint(String serverEndPoint) {
        this.serverEndPoint = serverEndPoint;
    }

    /**
     * @param tlsServerCertificate TLS server certificate
     */
    public void setTlsServerCertificate(String tlsServerCertificate) {
        this.tlsServerCertificate = tlsServerCertificate;
    }

    /**
     * @param tlsUnique TLS unique data
     */
    public void setTlsUnique(String tlsUnique) {
        this.tlsUnique = tlsUnique;
    }
}
