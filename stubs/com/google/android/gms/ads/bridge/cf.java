/* Stand-in for the Google Mobile Ads SDK's in-app purchase listener proxy (obfuscated internal name): the remote side is not here, so a call fails. */
package com.google.android.gms.ads.bridge;

import android.os.IBinder;
import android.os.RemoteException;

final class cf implements cd {
    private final IBinder binder;

    cf(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void a(ca purchase) throws RemoteException {
        throw new RemoteException("no in-app purchase service");
    }
}
