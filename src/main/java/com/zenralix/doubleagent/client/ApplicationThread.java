package com.zenralix.doubleagent.client;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zenralix.doubleagent.service.PendingResultInfo;

import java.util.List;

/**
 * Binder interface of a clone process, which the engine calls to run components there.
 * ClientProcess implements it through ClientHelper; the engine holds it for each process record.
 */
public interface ApplicationThread extends IInterface {
    int start() throws RemoteException;

    void shutdown() throws RemoteException;

    boolean startActivityLocal(IBinder token, Intent intent, Bundle options) throws RemoteException;

    boolean startActivitiesLocal(IBinder token, Intent[] intents, Bundle options) throws RemoteException;

    void finishActivity(IBinder token) throws RemoteException;

    void dispatchBroadcast(String processName, IBinder token, Intent intent) throws RemoteException;

    List getRunningServices() throws RemoteException;

    boolean scheduleStop(ComponentName service, int startId) throws RemoteException;

    void postReceiver(ComponentName receiver, PendingResultInfo result, Intent intent) throws RemoteException;

    IBinder acquireProvider(ProviderInfo info) throws RemoteException;

    int getDestroyCount(String key) throws RemoteException;

    void postBind(ApplicationThread caller, IBinder connection, ComponentName service) throws RemoteException;

    void postUnbind(ApplicationThread caller, IBinder connection) throws RemoteException;
}
