/* Stand-in for the Google Mobile Ads SDK's Play Store purchase listener proxy (obfuscated internal name): the remote side is not here, so each call fails. */
package com.google.android.gms.ads.bridge;

import android.os.IBinder;
import android.os.RemoteException;

final class cr implements cp {
    private final IBinder binder;

    cr(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public boolean a(String productId) throws RemoteException {
        throw new RemoteException("no in-app purchase service");
    }

    @Override
    public void a(cm result) throws RemoteException {
        throw new RemoteException("no in-app purchase service");
    }
}
