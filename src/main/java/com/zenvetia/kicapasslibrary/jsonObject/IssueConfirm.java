/*
 * Maps a JSON reply onto its fields through fromJSON and can serialize itself back with toJSON.
 * Callers read the parsed values through the getters.
 */
package com.zenvetia.kicapasslibrary.jsonObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvetia.kicapasslibrary.util.PassLog;

import java.lang.reflect.Modifier;

public class IssueConfirm {

    private String apiResult;
    private String certTxId;
    private int errorCd;
    private String errorMessage;
    private String errorPointCd;
    private int responseCode;
    private String telcoTxId;


    public void fromJSON(String json) {
        // This replaces Gson's default modifier exclusion, so only final and transient fields are
        // skipped.
        GsonBuilder g = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL | Modifier.TRANSIENT);
        Gson gson = g.create();

        // Gson builds a separate instance whose fields are then copied into this one, so a new
        // field must also be copied here or it stays unset. Keys absent from the JSON leave
        // strings null and ints 0, and json must be non-null.
        IssueConfirm obj = gson.fromJson(json, this.getClass());
        this.errorMessage = obj.getErrorMessage();
        this.responseCode = obj.getResponseCode();
        this.apiResult = obj.getApiResult();
        this.errorCd = obj.getErrorCd();
        this.errorPointCd = obj.getErrorPointCd();
        this.certTxId = obj.getCertTxId();
        this.telcoTxId = obj.getTelcoTxId();
    }

    public String getApiResult() {
        return apiResult;
    }

    public String getCertTxId() {
        return certTxId;
    }

    public int getErrorCd() {
        return errorCd;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorPointCd() {
        return errorPointCd;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getTelcoTxId() {
        return telcoTxId;
    }

    public String toJSON() {
        // Output keys follow the field names, and int fields are always written, 0 when unset.
        GsonBuilder g = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting();
        Gson gson = g.create();

        String result = gson.toJson(this);
        PassLog.d("IssueConfirm toJson : " + result);
        return result;
    }
}
