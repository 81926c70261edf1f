package com.obvatra.IFTCrypto;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * HTTP client of the engine: posts a body and returns the reply bytes.
 */
public class iftHttpClient {

    /**
     * Posts body (encoded as charset) with the given header line ("Name: value") and returns the
     * reply body, or an empty array on failure.
     */
    public byte[] getImage(String url, String body, String charset, String header) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            int colon = header == null ? -1 : header.indexOf(':');
            if (colon > 0) {
                conn.setRequestProperty(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
            }
            if (body != null && !body.isEmpty()) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(charset));
                }
            }
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; in != null && (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                return buf.toByteArray();
            }
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Orders the chain from the leaf up: each next certificate is the issuer of the one before.
     */
    X509Certificate[] reorderCertificateChain(X509Certificate[] chain) {
        List<X509Certificate> rest = new ArrayList<>();
        for (X509Certificate c : chain) {
            rest.add(c);
        }
        X509Certificate leaf = chain[0];
        for (X509Certificate c : chain) {
            boolean issuesAnother = false;
            for (X509Certificate o : chain) {
                if (o != c && o.getIssuerX500Principal().equals(c.getSubjectX500Principal())) {
                    issuesAnother = true;
                }
            }
            if (!issuesAnother) {
                leaf = c;
            }
        }
        List<X509Certificate> ordered = new ArrayList<>();
        for (X509Certificate cur = leaf; cur != null && rest.remove(cur); ) {
            ordered.add(cur);
            X509Certificate next = null;
            for (X509Certificate o : rest) {
                if (o.getSubjectX500Principal().equals(cur.getIssuerX500Principal())) {
                    next = o;
                }
            }
            cur = next;
        }
        ordered.addAll(rest);
        return ordered.toArray(new X509Certificate[0]);
    }
}
