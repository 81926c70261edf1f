package com.sg.welleza.api.cmp2;

import com.sg.welleza.api.cmp2.impl.CMPHttpConnection;
import com.sg.welleza.api.cmp2.impl.CMPSocketConnection;

import java.io.IOException;

/**
 * The transport of CMP messages to the CA: HTTP POST (application/pkixcmp) for http:// and
 * https:// addresses, the TCP framing of RFC 2510 for tcp://host:port.
 */
public class CMPConnection {

    /** A transport. */
    public abstract static class SPI {
        public abstract void engineConnect() throws IOException;

        public abstract byte[] engineSendAndReceive(byte[] data) throws IOException;

        public abstract void engineClose();
    }

    /** The CA's address: protocol, host, port and path. */
    public static class URL {
        private final String url;
        private final java.net.URI uri;

        public URL(String url) {
            this.url = url;
            this.uri = java.net.URI.create(url);
        }

        public String getProtocol() {
            return uri.getScheme();
        }

        public String getHost() {
            return uri.getHost();
        }

        public int getPort() {
            return uri.getPort() != -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
        }

        @Override
        public String toString() {
            return url;
        }
    }

    private final SPI spi;
    private final boolean http;

    public CMPConnection(URL url) {
        this.http = url.getProtocol().startsWith("http");
        this.spi = http ? new CMPHttpConnection(url) : new CMPSocketConnection(url);
    }

    public CMPConnection(String url) {
        this(new URL(url));
    }

    /** Sends one request and returns the CA's answer; the HTTP transport connects per message. */
    public byte[] sendAndReceive(byte[] request) throws IOException {
        if (!http) {
            spi.engineConnect();
        }
        try {
            return spi.engineSendAndReceive(request);
        } finally {
            if (!http) {
                spi.engineClose();
            }
        }
    }

    public void close() {
        spi.engineClose();
    }
}
