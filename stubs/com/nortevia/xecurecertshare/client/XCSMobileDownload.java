// Stand-in for the certificate-share client's download: gets an authentication code from the relay and then the certificate a PC uploaded under it; the relay's host is the stand-in server (system property standin.server), its path the one given.
package com.nortevia.xecurecertshare.client;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class XCSMobileDownload {
    private String relay;
    private String authCode;

    public XCSMobileDownload(String url) throws Exception {
        String server = System.getProperty("standin.server");
        if (!XCSInitialize.initialized || server == null) {
            throw new IllegalStateException("library not initialized");
        }
        relay = server + new URI(url).getPath();
    }

    public String getAuthenticateCode() throws Exception {
        authCode = call("op=code&pkg=" + URLEncoder.encode(String.valueOf(XCSInitialize.packageName), "UTF-8"));
        return authCode;
    }

    /** Null until a certificate was uploaded under the code. */
    public XCSCertificate getCertificate() throws Exception {
        if (authCode == null) {
            return null;
        }
        String reply = call("op=cert&code=" + authCode);
        if (reply == null) {
            return null;
        }
        JSONObject cert = new JSONObject(reply);
        return new XCSCertificate(bytes(cert, "signCert"), bytes(cert, "signKey"), bytes(cert, "kmCert"), bytes(cert, "kmKey"));
    }

    public void releaseObject() {
        relay = null;
        authCode = null;
    }

    private static byte[] bytes(JSONObject cert, String name) {
        return Base64.getDecoder().decode(cert.optString(name, ""));
    }

    private String call(String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(relay).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
