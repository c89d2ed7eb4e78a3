/*
 * Stand-in for the Google Mobile Ads SDK's in-app purchase manager binder reader (obfuscated internal
 * name). The SDK's remote service is not on this device, so each call on the proxy fails.
 */
package com.google.android.gms.ads.bridge;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public abstract class ch {
    public static cg a(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        return new cg() {
            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void a() throws RemoteException {
                throw new RemoteException("no in-app purchase service");
            }

            @Override
            public void a(int requestCode, int resultCode, Intent intent) throws RemoteException {
                throw new RemoteException("no in-app purchase service");
            }

            @Override
            public void b() throws RemoteException {
                throw new RemoteException("no in-app purchase service");
            }
        };
    }
}
