package com.eltenor.appiron.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * The inspection's channel to the inspect server, which the native inspection posts through.
 */
public class HttpClient {
    private final String url;
    private final int connectTimeout;
    private final int readTimeout;
    private final TrustManager[] trustManagers;

    private HttpClient(String url, int connectTimeout, int readTimeout, TrustManager[] trustManagers) {
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.trustManagers = trustManagers;
    }

    public static HttpClient create(String url, int connectTimeout, int readTimeout, TrustManager[] trustManagers) {
        return new HttpClient(url, connectTimeout, readTimeout, trustManagers);
    }

    /** POSTs body to the inspect server and returns the response body. */
    public byte[] post(byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn instanceof HttpsURLConnection && trustManagers != null) {
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, trustManagers, new SecureRandom());
                ((HttpsURLConnection) conn).setSSLSocketFactory(ssl.getSocketFactory());
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
            return buf.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
