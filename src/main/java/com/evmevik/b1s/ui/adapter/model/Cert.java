/*
 * Describes one certificate on the device by its subject and issuer names, policy name, expiry
 * text and the paths of its certificate and key files. It also decides from the expiry text
 * whether the certificate has already expired.
 */
package com.evmevik.b1s.ui.adapter.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Cert {
    private String certPath;
    private String certName;
    private String issuerName;
    private String keyPath;
    private String notAfter;
    private String oidName;

    public Cert(String certName, String issuerName, String oidName, String notAfter, String certPath, String keyPath){
        this.certName = certName;
        this.issuerName = issuerName;
        this.oidName = oidName;
        this.notAfter = notAfter;
        this.certPath = certPath;
        this.keyPath = keyPath;
    }

    public String getCertPath() {
        return certPath;
    }

    public String getCertName() {
        return certName;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public String getNotAfter() {
        return notAfter;
    }

    public String getOidName() {
        return oidName;
    }

    /**
     * 만료된 인증서 인지 체크
     */
    public boolean getIsCertUnuse() {
        // Every non-digit is stripped, so a formatted value reduces to its yyyyMMdd prefix plus
        // any time digits; fewer than eight digits counts as expired, and an unparseable prefix
        // falls through to not expired.
        String validDateStr = getNotAfter().replaceAll("[^\\d]", "");
        if(validDateStr.length() < 8) return true;
        try {
            Date today = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date validDate = formatter.parse(validDateStr.substring(0, 8));
            // Division truncates toward zero and validDate is midnight, so the expiry day itself
            // still passes: 23 hours past midnight gives -23/24 = 0 and is valid, while 25 hours
            // past gives -1 and is expired.
            long diffDay = (validDate.getTime() - today.getTime()) / (24 * 60 * 60 * 1000);
            if (diffDay < 0) return true;
        } catch (ParseException e){}
        return false;
    }

    public String getName() {
        return getIssuerName() + " | " + getOidName();
    }

}
