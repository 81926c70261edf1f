/*
 * Assembles a sign-verification request through setters and renders it as JSON. It reuses
 * CertificateInfo for the certificate part, so that object's fields appear nested inside this
 * request.
 */
package com.zenvetia.kicapasslibrary.jsonObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvetia.kicapasslibrary.util.PassLog;

public class SignVerifyRequest {

    /**
     * Each field name is the JSON key sent out. Any field never set is omitted, because Gson skips
     * nulls by default.
     */
    private String certTxId;
    /**
     * Emitted as a nested JSON object with CertificateInfo's keys, not as a string.
     */
    private CertificateInfo certificateInfo;
    private String deviceId;
    private String deviceOsTycd;
    private String digitalSignature;
    private String reqTxId;
    private String signTargetTycd;

    public void setCertTxId(String certTxId) {
        this.certTxId = certTxId;
    }

    public void setCertificateInfo(CertificateInfo certificateInfo) {
        this.certificateInfo = certificateInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceOsTycd(String deviceOsTycd) {
        this.deviceOsTycd = deviceOsTycd;
    }

    public void setDigitalSignature(String digitalSignature) {
        this.digitalSignature = digitalSignature;
    }

    public void setReqTxId(String reqTxId) {
        this.reqTxId = reqTxId;
    }

    public void setSignTargetTycd(String signTargetTycd) {
        this.signTargetTycd = signTargetTycd;
    }


    /**
     * Escaping is disabled so Base64 signatures and DN values keep "=" as is. The complete request
     * is written to the debug log.
     */
    public String toJSON() {
        GsonBuilder g = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting();
        Gson gson = g.create();

        String result = gson.toJson(this);
        PassLog.d("SignVerifyRequest toJson : " + result);
        return result;
    }

}
