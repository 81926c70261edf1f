/*
 * Collects the result of an issue operation through setters and serializes it with Gson. There are
 * no getters, so the JSON is the only way the values leave the object.
 */
package com.zenvetia.kicapasslibrary.jsonObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvetia.kicapasslibrary.util.PassLog;

public class IssueResponse {

    /**
     * Field names become the JSON keys. Unset strings are omitted from the output, while
     * resultCode is always present, as 0 when unset.
     */
    private String certEndDttm;
    private String certSerialNo;
    private String phoneNo;
    private int resultCode;
    private String resultMsg;
    private String subjectDN;
    private String telcoTycd;

    public void setCertEndDttm(String certEndDttm) {
        this.certEndDttm = certEndDttm;
    }

    public void setCertSerialNo(String certSerialNo) {
        this.certSerialNo = certSerialNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }

    public void setTelcoTycd(String telcoTycd) {
        this.telcoTycd = telcoTycd;
    }


    /**
     * Pretty-printed with HTML escaping off, so DN text keeps "=" literal. The whole result is
     * logged at debug level.
     */
    public String toJSON() {
        GsonBuilder g = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting();
        Gson gson = g.create();

        String result = gson.toJson(this);
        PassLog.d("IssueResponse toJson : " + result);
        return result;
    }
}
