/*
 * Declares a single no-argument callback, onFinishSDK, that implementers provide.
 */
package com.priralio.smartotp.externalservice;

public interface IExternalServiceCallback {
    void onFinishSDK();
}
