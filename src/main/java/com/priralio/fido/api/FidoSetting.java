/*
 * Carries the caller-supplied configuration read by the API processors: SIM serial number, IMSI,
 * device ID, application user ID and part index, and an optional VOC log callback. The SIM serial
 * number, IMSI and device ID are kept Base64-encoded (URL-safe, no wrapping or padding) in their
 * fields and decoded back to strings by their getters, while the other values are stored as given.
 */
package com.priralio.fido.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;

public final class FidoSetting implements Cloneable {
    private static final String TAG = FidoSetting.class.getSimpleName();

    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private String simSerialNumber;
    private String imsi;
    private String deviceId;
    private String appUserId; // Application User ID.
    private String appUserPartIdx;
    private BaseFido.IFidoVocLog fidoVocLog; // VOC log 를 받기 위해

    /**
     * 기본 생성자
     */
    @Keep
    public FidoSetting() {

    }

    /**
     * 설정된 Device Id 를 반환한다.
     */
    @Nullable
    String getDeviceId(Context context) {
        // Null until setDeviceId gets a non-null value; afterwards this reverses that encoding, so
        // a device ID set as "abc" reads back as "abc".
        if (deviceId == null) {
            return null;
        }

        byte[] calculatedDidDecoded = Base64.decode(deviceId, BASE64_FLAGS);
        return new String(calculatedDidDecoded);
    }

    @SuppressWarnings("unused")
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy; the strings are immutable, but the fidoVocLog
        // reference is shared with the copy.
        return super.clone();
    }

    public String getAppUserId() {
        return appUserId;
    }

    public String getAppUserPartIdx() {
        return appUserPartIdx;
    }


    public BaseFido.IFidoVocLog getFidoVocLog() {
        return fidoVocLog;
    }


    @Nullable
    public String getImsi() {
        if (imsi == null) {
            return null;
        }

        byte[] imsiDecoded = Base64.decode(imsi, BASE64_FLAGS);
        return new String(imsiDecoded);
    }

    @Nullable
    public String getSimSerialNumber() {
        if (simSerialNumber == null) {
            return null;
        }

        byte[] simSerialNumberDecoded = Base64.decode(simSerialNumber, BASE64_FLAGS);
        return new String(simSerialNumberDecoded);
    }

    public boolean isValidAppUserInfo() {
        // Both the user ID and the part index must be non-empty; ApiUsimToMemory skips server
        // deregistration when this is false.
        return (!TextUtils.isEmpty(appUserId) && !TextUtils.isEmpty(appUserPartIdx));
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public void setAppUserPartIdx(String appUserPartIdx) {
        this.appUserPartIdx = appUserPartIdx;

    }

    public void setDeviceId(String appDeviceId) {
        // A null argument is ignored, so a device ID once set cannot be cleared back to null this
        // way.
        if (appDeviceId == null) {
            return;
        }

        this.deviceId = Base64.encodeToString(appDeviceId.getBytes(StandardCharsets.UTF_8), BASE64_FLAGS);
    }

    public void setFidoVocLog(BaseFido.IFidoVocLog fidoVocLog) {
        this.fidoVocLog = fidoVocLog;
    }

    public void setImsi(String imsi) {
        // Same null rule as setDeviceId.
        if (imsi == null) {
            return;
        }

        this.imsi = Base64.encodeToString(imsi.getBytes(StandardCharsets.UTF_8), BASE64_FLAGS);
    }

    public void setSimSerialNumber(String simSerialNumber) {
        if (simSerialNumber == null) {
            return;
        }

        this.simSerialNumber = Base64.encodeToString(simSerialNumber.getBytes(StandardCharsets.UTF_8), BASE64_FLAGS);
    }
}
