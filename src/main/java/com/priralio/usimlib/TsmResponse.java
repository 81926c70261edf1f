package com.priralio.usimlib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The agent's answer to a TsmRequest: "errorCode" ("0000" on success), "errorMsg" and the
 * request's own values (e.g. "lifecycle", "installedVersion", "installableVersion").
 */
public class TsmResponse {
    private final JSONObject json;

    TsmResponse(JSONObject json) {
        this.json = json;
    }

    public String getErrorCode() {
        return json.optString("errorCode");
    }

    public String getErrorMsg() {
        return json.optString("errorMsg");
    }

    public String getString(String key) throws JSONException {
        return json.getString(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
