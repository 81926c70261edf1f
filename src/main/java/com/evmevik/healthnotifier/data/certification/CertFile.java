/*
 * Holds the paths of a certificate and its key file together with the key password; subjectDN
 * starts null and is set separately, and after construction only the password and subjectDN can
 * change.
 */
package com.evmevik.healthnotifier.data.certification;

public class CertFile {
    private String certPath;
    private String keyPath;
    private String password;
    private String subjectDN;

    public CertFile(String certPath, String keyPath, String password) {
        this.certPath = certPath;
        this.keyPath = keyPath;
        this.password = password;
    }

    public String getCertPath() {
        return certPath;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public String getPassword() {
        return password;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }
}
