/*
 * Guards and forwards network requests. request returns false without invoking the callback when
 * the context, protocol or callback is null; otherwise it hands all three to the delegate given at
 * construction and returns that result. internalClear forwards to the same delegate.
 */
package com.priralio.fido.network;

import android.content.Context;

import androidx.annotation.NonNull;

import com.priralio.fido.network.protocol.BaseProtocol;

class BaseNetworkManager implements INetworkManager {
    private static final String TAG = "BaseNetworkManager";

    @NonNull
    private INetworkManager delegate;

    BaseNetworkManager(@NonNull INetworkManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean request(Context context, BaseProtocol protocol, INetworkCallback callback) {
        if (context == null) {
            return false;
        }

        if (protocol == null) {
            return false;
        }

        if (callback == null) {
            return false;
        }

        "request : ".concat(String.valueOf(protocol.getClass().getName()));

        // The field is marked @NonNull, yet it is still checked here; a null delegate yields
        // false.
        if (delegate != null) {
            return delegate.request(context, protocol, callback);
        }

        return false;
    }

    @Override
    public void internalClear() {
        if (delegate != null) {
            delegate.internalClear();
        }
    }
}
