/*
 * Reply to a registration request: a UAF request string, its rootReqId value, and an optional
 * channel object for the server endpoint and TLS certificate.
 */
package com.priralio.fido.network.vo.response;

import com.google.gson.annotations.SerializedName;

public final class ResRegRequest extends Response {
    @SerializedName("uafRequest")
    private String uafRequest;
    @SerializedName("rootReqId")
    private String rootReqId;
    /**
     * Nested JSON object decoded into Channel; it stays null when the reply lacks "channel".
     */
    @SerializedName("channel")
    private Channel channel;

    public Channel getChannel() {
        return channel;
    }

    public String getRootReqId() {
        return rootReqId;
    }

    public String getUafRequest() {
        return uafRequest;
    }


    /**
     * Maps the nested "channel" object. Both values stay as the server's raw strings, with no
     * parsing or validation here.
     */
    public static class Channel {

        @SerializedName("serverEndPoint")
        private String serverEndPoint;
        @SerializedName("tlsServerCertificate")
        private String tlsServerCertificate;

        public String getServerEndPoint() {
            return serverEndPoint;
        }

        public String getTlsServerCertificate() {
            return tlsServerCertificate;
        }
    }
}
