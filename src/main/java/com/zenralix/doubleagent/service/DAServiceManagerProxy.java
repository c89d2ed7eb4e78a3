/*
 * Client side of the service manager Binder interface. getService sends the requested name to the
 * remote stub and returns the binder it answers with. Both the order of the written fields and the
 * transaction code must match DAServiceManagerStub.onTransact.
 */
package com.zenralix.doubleagent.service;

import android.os.IBinder;
import android.os.RemoteException;

final class DAServiceManagerProxy implements DAServiceManager {
  private IBinder binder;

  DAServiceManagerProxy(IBinder binder) {
    this.binder = binder;
  }

  @Override
  public final IBinder asBinder() {
    return this.binder;
  }

  @Override
  public final IBinder getService(String pkg) throws RemoteException {
    android.os.Parcel _data = android.os.Parcel.obtain();
    android.os.Parcel _reply = android.os.Parcel.obtain();
    IBinder _result;
    try {
      _data.writeInterfaceToken(DAServiceManagerStub.DESCRIPTOR);
      _data.writeString(pkg);
      binder.transact(DAServiceManagerStub.TRANSACTION_getService, _data, _reply, 0);
      // Rethrows any exception the stub wrote, before the binder result is read.
      _reply.readException();
      _result = _reply.readStrongBinder();
    } finally {
      _reply.recycle();
      _data.recycle();
    }
    return _result;
  }
}
