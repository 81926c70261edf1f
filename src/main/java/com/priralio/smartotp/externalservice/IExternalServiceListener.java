/*
 * Declares onResult, which hands implementers a non-null Activity, a result Bundle and a
 * device-exists flag.
 */
package com.priralio.smartotp.externalservice;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

public interface IExternalServiceListener {
    /**
     * 외부서비스 결과를 전달받는다.
     */
    void onResult(@NonNull Activity activity, Bundle result, boolean isDeviceExists);
}
