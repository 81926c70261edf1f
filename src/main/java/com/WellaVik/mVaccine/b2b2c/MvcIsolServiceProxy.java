/*
 * Client side of IMvcIsolService. Each isMagiskPresent call packs the interface token, sends
 * transaction 1 through the held binder and reads the int reply as a boolean, where nonzero means
 * true.
 */
package com.WellaVik.mVaccine.b2b2c;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class MvcIsolServiceProxy
  implements IMvcIsolService
{
  private IBinder remote;
  
  MvcIsolServiceProxy(IBinder binder)
  {
    this.remote = binder;
  }
  
  @Override
  public IBinder asBinder()
  {
    return this.remote;
  }
  
  public String getInterfaceDescriptor()
  {
    return "com.WellaVik.mVaccine.b2b2c.IMvcIsolService";
  }
  
  @Override
  public boolean isMagiskPresent()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.WellaVik.mVaccine.b2b2c.IMvcIsolService");
      this.remote.transact(1, data, reply, 0);
      // Rethrows an exception raised by the service by reading the header that Stub writes with
      // writeNoException, so it must come before readInt.
      reply.readException();
      return reply.readInt() != 0;
    }
    finally
    {
      // Runs even when transact throws, so both parcels are always recycled.
      reply.recycle();
      data.recycle();
    }
  }
}
