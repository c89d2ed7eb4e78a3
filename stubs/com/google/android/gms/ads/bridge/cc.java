/* Stand-in for the Google Mobile Ads SDK's in-app purchase proxy (obfuscated internal name): the remote service is not here, so each call fails. */
package com.google.android.gms.ads.bridge;

import android.os.IBinder;
import android.os.RemoteException;

final class cc implements ca {
    private final IBinder binder;

    cc(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public String a() throws RemoteException {
        throw new RemoteException("no in-app purchase service");
    }

    @Override
    public void a(int value) throws RemoteException {
        throw new RemoteException("no in-app purchase service");
    }

    @Override
    public void b(int value) throws RemoteException {
        throw new RemoteException("no in-app purchase service");
    }
}
