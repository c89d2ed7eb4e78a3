package com.zenralix.doubleagent.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the engine's service registry: clone processes look up the extra services
 * ("download", "packageinstaller", "persistent") by name.
 */
public interface DAServiceManager extends IInterface {
    IBinder getService(String name) throws RemoteException;
}
