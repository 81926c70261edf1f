package com.obvatra.IFTCrypto;

import android.content.Context;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;


/**
 * Scraping engine, version 2. A request (JSON with orgCd, bankCd, svcCd and the login) is sent to
 * the scraping server, whose JSON reply (outB0001 accounts, outB0002 transactions) is returned.
 * Certificates are read from the certificate folders (signCert.der, signPri.key).
 */
public class iftCoreEnV2 {
    /** Base URL of the scraping server. */
    static String serverUrl() {
        return System.getProperty("b1s.scraping.server", "https://scraping.example");
    }

    private final Context mContext;
    private final InfoTecCoreCompelete mListener;
    private final int engineId;
    private volatile boolean stopped;

    public iftCoreEnV2(Context context) {
        this(context, null, 0);
    }

    public iftCoreEnV2(Context context, InfoTecCoreCompelete listener) {
        this(context, listener, 0);
    }

    public iftCoreEnV2(Context context, InfoTecCoreCompelete listener, int engineId) {
        this.mContext = context;
        this.mListener = listener;
        this.engineId = engineId;
    }

    /** Runs one request; null when the server can't be reached or the engine was stopped. */
    public String startEngine(String input) {
        if (mListener != null) mListener.onRequestProgress(0, input);
        byte[] raw = InfoTecJni.httpClientV.getImage(serverUrl() + "/engine", input, "utf-8", "Content-Type: application/json; charset=UTF-8");
        String result = (raw.length == 0 || stopped) ? null : new String(raw, StandardCharsets.UTF_8);
        if (mListener != null) mListener.onRequestComplete(result != null, result);
        return result;
    }

    public void stopEngine() {
        stopped = true;
    }

    /** Encodes a password for a request (Base64 of its UTF-8 bytes). */
    public String iftEncPrarm(String plain) {
        return plain == null ? null : Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String getCertList() {
        return getCertList(mContext.getFilesDir().getAbsolutePath());
    }

    /** JSON array of the certificates in the folders under dir (each with signCert.der and signPri.key). */
    public String getCertList(String dir) {
        JSONArray list = new JSONArray();
        collect(new File(dir), list);
        return list.toString();
    }

    private void collect(File dir, JSONArray list) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, list);
            } else if (f.getName().equals("signCert.der")) {
                try (FileInputStream in = new FileInputStream(f)) {
                    X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
                    SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
                    String subject = cert.getSubjectX500Principal().getName();
                    JSONObject item = new JSONObject();
                    item.put("oid", cert.getSigAlgOID());
                    item.put("certName", dir.getName());
                    item.put("subjectDN", subject);
                    item.put("subjectName", field(subject, "CN"));
                    item.put("issuerDN", cert.getIssuerX500Principal().getName());
                    item.put("issuerName", field(cert.getIssuerX500Principal().getName(), "O"));
                    item.put("serialNumber", cert.getSerialNumber().toString(16));
                    item.put("notBefore", day.format(cert.getNotBefore()));
                    item.put("notAfter", day.format(cert.getNotAfter()));
                    item.put("certPath", f.getAbsolutePath());
                    item.put("keyPath", new File(dir, "signPri.key").getAbsolutePath());
                    list.put(item);
                } catch (Exception e) {
                    // not a readable certificate
                }
            }
        }
    }

    private static String field(String dn, String name) {
        for (String part : dn.split(",")) {
            if (part.trim().startsWith(name + "=")) return part.trim().substring(name.length() + 1);
        }
        return "";
    }

    /** The certificate's entry of getCertList, or "" when certName is not there. */
    public String checkCert(String certName, String outType, String randNum) {
        try {
            JSONArray list = new JSONArray(getCertList());
            for (int i = 0; i < list.length(); i++) {
                if (certName.equals(list.getJSONObject(i).optString("certName"))
                        || certName.equals(list.getJSONObject(i).optString("certPath"))) {
                    return list.getJSONObject(i).toString();
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /** True when the password decrypts the private key (signPri.key beside the certificate). */
    public boolean checkPassword(String certName, String keyBoard, String password) {
        File key = new File(certName).isDirectory() ? new File(certName, "signPri.key") : new File(new File(certName).getParentFile(), "signPri.key");
        return InfoTecCore.decryptKey(key, password) != null;
    }
}
