/*
 * Server-side Binder base for the service manager. asInterface hands back the local object when
 * the binder lives in the same process, and a DAServiceManagerProxy otherwise. onTransact decodes
 * a getService call and delegates to the subclass, such as DAServiceManagerImpl. The proxy must
 * use the same descriptor and transaction code.
 */
package com.zenralix.doubleagent.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public abstract class DAServiceManagerStub extends Binder implements DAServiceManager {
  public DAServiceManagerStub() {
    // Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
    // find it within the same process.
    attachInterface(this, DESCRIPTOR);
  }

  /**
   * Cast an IBinder object into an com.zenralix.doubleagent.service.IDAServiceManager interface,
   * generating a proxy if needed.
   */
  public static com.zenralix.doubleagent.service.DAServiceManager asInterface(android.os.IBinder obj) {
    if ((obj == null)) {
      return null;
    }
    android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
    if (((iin != null) && (iin instanceof com.zenralix.doubleagent.service.DAServiceManager))) {
      return ((com.zenralix.doubleagent.service.DAServiceManager) iin);
    }
    return new com.zenralix.doubleagent.service.DAServiceManagerProxy(obj);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
      int flags) throws RemoteException {
    switch (code) {
      case INTERFACE_TRANSACTION: {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      case TRANSACTION_getService: {
        // Rejects parcels whose interface token differs from DESCRIPTOR, so only callers that
        // wrote it through the proxy are served.
        data.enforceInterface(DESCRIPTOR);
        String serviceName;
        serviceName = data.readString();
        android.os.IBinder _result = this.getService(serviceName);
        reply.writeNoException();
        // A null result is written as a null binder, and the proxy reads it back as null.
        reply.writeStrongBinder(_result);
        return true;
      }
    }
    // Unknown codes fall through to Binder's default handling.
    return super.onTransact(code, data, reply, flags);
  }

  static final String DESCRIPTOR = "com.zenralix.doubleagent.service.IDAServiceManager";

  static final int TRANSACTION_getService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
}
