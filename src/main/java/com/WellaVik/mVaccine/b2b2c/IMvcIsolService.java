/*
 * Defines a Binder interface with one query, whether Magisk is present, and the Stub base class
 * that a service extends to answer it. Stub.toInterface returns the service object itself when the
 * binder is local, and otherwise wraps the binder in MvcIsolServiceProxy, which sends transaction
 * 1. onTransact answers that transaction by writing no-exception and then the answer as int 1 or
 * 0.
 */
package com.WellaVik.mVaccine.b2b2c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMvcIsolService
  extends IInterface
{
  public abstract boolean isMagiskPresent()
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IMvcIsolService
  {
    private static final String DESCRIPTOR = "com.WellaVik.mVaccine.b2b2c.IMvcIsolService";
    static final int TRANSACTION_isMagiskPresent = 1;
    
    public Stub()
    {
      // Registering under the descriptor is what lets queryLocalInterface in toInterface return
      // this object within the same process.
      attachInterface(this, "com.WellaVik.mVaccine.b2b2c.IMvcIsolService");
    }
    
    public static IMvcIsolService toInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface iface = binder.queryLocalInterface("com.WellaVik.mVaccine.b2b2c.IMvcIsolService");
      if ((iface != null) && ((iface instanceof IMvcIsolService))) {
        return (IMvcIsolService)iface;
      }
      return new MvcIsolServiceProxy(binder);
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        // Codes other than the two handled here fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
      // interface descriptor query
      case 1598968902: 
        reply.writeString("com.WellaVik.mVaccine.b2b2c.IMvcIsolService");
        return true;
      case 1: 
        // Throws SecurityException if the caller's token differs from the descriptor; the proxy
        // writes that token with writeInterfaceToken.
        data.enforceInterface("com.WellaVik.mVaccine.b2b2c.IMvcIsolService");
        int magiskPresent = isMagiskPresent() ? 1 : 0;
        // The no-exception header must come before the int, because the proxy reads them in this
        // order.
        reply.writeNoException();
        reply.writeInt(magiskPresent);
        return true;
      }
    }
  }
}
