package com.priralio.usimlib;

import org.json.JSONObject;

/**
 * Answers of the device information requests. onError gets "reqType", "errorCode" and "errorMsg".
 */
public interface CommonApiRequestListener {
    void onError(JSONObject error);

    void onRequestDeviceId(String deviceId);

    void onRequestImei(String imei);

    void onRequestMeid(String meid);

    void onRequestSerial(String serial);

    void onRequestSimSerialNumber(String simSerialNumber);

    void onRequestSubscriberId(String subscriberId);
}
