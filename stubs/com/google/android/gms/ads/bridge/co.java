/* Stand-in for the Google Mobile Ads SDK's in-app purchase result proxy (obfuscated internal name): the remote side is not here, so each call fails. */
package com.google.android.gms.ads.bridge;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

final class co implements cm {
    private final IBinder binder;

    co(IBinder binder) {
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
    public Intent b() throws RemoteException {
        throw new RemoteException("no in-app purchase service");
    }

    @Override
    public int c() throws RemoteException {
        throw new RemoteException("no in-app purchase service");
    }

    @Override
    public boolean d() throws RemoteException {
        throw new RemoteException("no in-app purchase service");
    }

    @Override
    public void e() throws RemoteException {
        throw new RemoteException("no in-app purchase service");
    }
}
