/*
 * Declares the download-service calls that cross Binder, served by DADownloadManagerStub
 * subclasses and reached remotely through DADownloadManagerProxy. Every method can throw
 * RemoteException when the other process fails.
 */
package com.zenralix.doubleagent.service;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface DADownloadManager extends IInterface {
    IBinder exchangeBinder(IBinder service) throws RemoteException;

    void enqueueDownload(int uid, DADownloadRequest request) throws RemoteException;

    int queryDownloads(int uid, int interfaceVersion, List<DADownloadRequest> requests) throws RemoteException;

    Intent resolveIntent(int uid, Intent intent, ComponentName component) throws RemoteException;

    void removeDownloads(String path) throws RemoteException;
}
