package com.obvatra.IFTCrypto;

/**
 * Engine listener: progress while a request runs, then its completion.
 */
public interface InfoTecCoreCompelete {
    void onRequestComplete(boolean success, String result);

    void onRequestProgress(int percent, String result);
}
