/*
 * Callback receiving text that describes the progress of an API call.
 */
package com.priralio.fido.api;

public interface FidoProgressListener {
    void onProgressChanged(String decribe);
}
