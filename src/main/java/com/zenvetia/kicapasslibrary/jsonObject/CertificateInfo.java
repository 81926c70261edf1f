/*
 * Carries one certificate's attributes as plain strings and turns them into pretty-printed JSON
 * with Gson. SignResponse and SignVerifyRequest embed it, so its fields appear as a nested object
 * inside their JSON.
 */
package com.zenvetia.kicapasslibrary.jsonObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvetia.kicapasslibrary.util.PassLog;

public class CertificateInfo {

    /**
     * Gson uses these field names as JSON keys, so renaming a field changes the output. Dates are
     * kept as strings with no format checked.
     */
    private String endDttm;
    private String issuerDN;
    private String publicKey;
    private String serialNo;
    private String signAlgorithm;
    private String startDttm;
    private String subjectDN;
    private String version;

    public String getEndDttm() {
        return endDttm;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getSignAlgorithm() {
        return signAlgorithm;
    }

    public String getStartDttm() {
        return startDttm;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public String getVersion() {
        return version;
    }

    public void setEndDttm(String endDttm) {
        this.endDttm = endDttm;
    }

    public void setIssuerDN(String issuerDN) {
        this.issuerDN = issuerDN;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setSignAlgorithm(String signAlgorithm) {
        this.signAlgorithm = signAlgorithm;
    }

    public void setStartDttm(String startDttm) {
        this.startDttm = startDttm;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String toJSON() {
        GsonBuilder g = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting();
        Gson gson = g.create();

        String result = gson.toJson(this);
        // The full JSON, public key included, goes to the debug log.
        PassLog.d("CertificateInfo toJson : " + result);
        return result;
    }
}
