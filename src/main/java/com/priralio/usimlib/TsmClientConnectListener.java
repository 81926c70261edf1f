package com.priralio.usimlib;

/**
 * Result of TsmClient.connectToService, delivered on the main thread.
 */
public interface TsmClientConnectListener {
    void onServiceConnected();

    void onServiceConnectFail();
}
