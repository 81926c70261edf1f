/*
 * Holds the result of a revocation, filled through setters and written out by toJSON as
 * pretty-printed JSON keyed by the field names.
 */
package com.zenvetia.kicapasslibrary.jsonObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvetia.kicapasslibrary.util.PassLog;

public class RevokeResponse {

    private String certSerialNo;
    private int resultCode;
    private String resultMsg;
    private String subjectDN;

    public void setCertSerialNo(String certSerialNo) {
        this.certSerialNo = certSerialNo;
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

    /**
     * Unset strings are omitted, resultCode is always written, and the JSON is also sent to the
     * debug log.
     */
    public String toJSON() {
        GsonBuilder g = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting();
        Gson gson = g.create();

        String result = gson.toJson(this);
        PassLog.d("RevokeResponse toJson : " + result);
        return result;
    }
}
