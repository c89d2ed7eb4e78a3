/*
 * Binder interface that reports a component name and a binder for it; either call can throw
 * RemoteException.
 */
package com.zenralix.doubleagent.client;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IComponentService extends IInterface {
    ComponentName getComponent() throws RemoteException;

    IBinder getBinder() throws RemoteException;
}
