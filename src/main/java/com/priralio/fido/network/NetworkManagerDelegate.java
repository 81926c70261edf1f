/*
 * Links the manager to a single OkHttpNetworkExecutor created with it. request returns false
 * without touching the callback when the executor reports it is not initialized, and otherwise
 * returns executeRequest's result. internalClear cancels the executor's tagged calls and drops its
 * cached ConnectivityManager.
 */
package com.priralio.fido.network;

import android.content.Context;

import com.priralio.fido.network.protocol.BaseProtocol;

final class NetworkManagerDelegate implements INetworkManager {
    private static final String TAG = "NetworkManagerDelegate";

    private OkHttpNetworkExecutor executor;

    NetworkManagerDelegate() {
        executor = new OkHttpNetworkExecutor();
    }

    @Override
    public boolean request(Context context, BaseProtocol protocol, INetworkCallback callback) {
        if (!executor.isInitialized()) {
            return false;
        }
        return executor.executeRequest(context, protocol, callback);
    }

    @Override
    public void internalClear() {
        if (executor != null) {
            executor.cancelAll();
        }
    }
}
