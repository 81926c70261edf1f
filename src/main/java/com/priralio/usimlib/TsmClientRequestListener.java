package com.priralio.usimlib;

import org.json.JSONObject;

/**
 * Progress and end of an applet request (issue, delete, status, version, UICC id).
 */
public interface TsmClientRequestListener {
    void onProgressChanged(JSONObject progressInfo);

    void onRequestStopped(TsmRequest request, TsmResponse response);
}
