/*
 * Client-side base for a Binder proxy: it keeps the remote IBinder and interface descriptor,
 * builds request parcels headed by that descriptor, and sends them as two-way calls that surface
 * remote exceptions or as one-way calls.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa implements IInterface {
    private final IBinder c;
    private final String d;

    protected zaa(IBinder binder, String descriptor) {
        this.c = binder;
        this.d = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.c;
    }

    /**
     * Every request should start here so the receiving side's interface check passes; a transact
     * helper below recycles the returned parcel.
     */
    protected final Parcel zaa() {
        Parcel parcelObtain = Parcel.obtain();
        parcelObtain.writeInterfaceToken(this.d);
        return parcelObtain;
    }

    protected final void zab(int i, Parcel parcel) throws RemoteException {
        Parcel parcel2 = Parcel.obtain();
        try {
            // Flag 0 waits for the reply; readException rethrows an exception the remote side
            // wrote into it.
            this.c.transact(i, parcel, parcel2, 0);
            parcel2.readException();
        } finally {
            parcel.recycle();
            parcel2.recycle();
        }
    }

    protected final void zac(int i, Parcel parcel) throws RemoteException {
        try {
            // Flag 1 is one-way: no reply parcel and no wait.
            this.c.transact(i, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The caller must read and recycle the returned reply; on a RuntimeException it is recycled
     * here first.
     */
    protected final Parcel zaa(int i, Parcel parcel) throws RemoteException {
        Parcel parcelObtain = Parcel.obtain();
        try {
            this.c.transact(i, parcel, parcelObtain, 0);
            parcelObtain.readException();
            return parcelObtain;
        } catch (RuntimeException e) {
            parcelObtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
