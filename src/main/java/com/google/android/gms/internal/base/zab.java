/*
 * Server-side Binder base that registers itself as the local implementation of a descriptor and
 * routes incoming calls, so that subclass logic sits in dispatchTransaction.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab extends Binder implements IInterface {
    private static zad c = null;

    /**
     * attachInterface makes queryLocalInterface return this object for the same descriptor, so
     * in-process callers skip parceling.
     */
    protected zab(String str) {
        attachInterface(this, str);
    }

    /**
     * Returning false reports the code as not handled.
     */
    protected boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        return false;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        boolean handled;
        // Codes above the user range go to the framework; others must carry this interface's token.
        if (i > 16777215) {
            handled = super.onTransact(i, parcel, parcel2, i2);
        } else {
            // enforceInterface throws SecurityException on a token mismatch, so such calls never
            // reach dispatchTransaction.
            parcel.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }
        if (handled) {
            return true;
        }
        return dispatchTransaction(i, parcel, parcel2, i2);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
