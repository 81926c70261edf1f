/*
 * Builds a signing result through setters and serializes it to JSON. The certificate is nested as
 * an object rather than flattened.
 */
package com.zenvetia.kicapasslibrary.jsonObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvetia.kicapasslibrary.util.PassLog;

public class SignResponse {

    /**
     * Serialized by Gson as a nested object under "certificateInfo", using CertificateInfo's own
     * field names. It is left out entirely when unset.
     */
    private CertificateInfo certificateInfo;
    private String digitalSignature;
    private String encRValue;
    private int resultCode;
    private String resultMsg;

    public void setCertificateInfo(CertificateInfo certificateInfo) {
        this.certificateInfo = certificateInfo;
    }

    public void setDigitalSignature(String digitalSignature) {
        this.digitalSignature = digitalSignature;
    }

    public void setEncRValue(String encRValue) {
        this.encRValue = encRValue;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }


    /**
     * HTML escaping is off and nulls are skipped, so only fields that were set appear, apart from
     * resultCode, which always does.
     */
    public String toJSON() {
        GsonBuilder g = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting();
        Gson gson = g.create();

        String result = gson.toJson(this);
        PassLog.d("SignResponse toJson : " + result);
        return result;
    }
}
