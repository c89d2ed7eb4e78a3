/*
 * Lazily created singleton that turns named services from a DAServiceManager into typed interfaces
 * and caches them. setServiceManager must be called before any getter misses the cache. Each
 * getter looks in a static map first. On a miss, it asks the manager for the binder by name, wraps
 * it with the matching stub's asInterface and stores the result under that name.
 */
package com.zenralix.doubleagent.client;

import android.os.RemoteException;

import com.zenralix.doubleagent.service.AbstractStorage;
import com.zenralix.doubleagent.service.DAServiceManager;
import com.zenralix.doubleagent.service.DADownloadManager;
import com.zenralix.doubleagent.service.DADownloadManagerStub;
import com.zenralix.doubleagent.service.PersistentStorage;
import com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller;
import com.zenralix.doubleagent.service.packageinstaller.DAPackageInstallerStub;

import java.util.HashMap;

public class ServiceCache {
    private static volatile ServiceCache instance;
    /**
     * Shared by all instances and accessed without locking. Its keys are download,
     * packageinstaller and persistent.
     */
    private static HashMap<String, Object> serviceMap = new HashMap<String, Object>();
    private DAServiceManager serviceManager;

    private ServiceCache() {
    }

    public static ServiceCache getInstance() {
        if (instance == null) {
            // Double-checked locking. The volatile field makes the constructed instance visible to
            // other threads.
            synchronized (ServiceCache.class) {
                if (instance == null) {
                    instance = new ServiceCache();
                }
            }
        }

        return instance;
    }

    public final void setServiceManager(DAServiceManager manager) {
        this.serviceManager = manager;
    }

    public final DADownloadManager getDownloadService() {
        Object service = serviceMap.get("download");
        if (service != null) {
            service = (DADownloadManager) service;
        } else {
            try {
                service = DADownloadManagerStub.asInterface(serviceManager.getService("download"));
                serviceMap.put("download", service);
            } catch (RemoteException e) {
                e.printStackTrace();
                service = null;
            }
        }

        return (DADownloadManager) service;
    }

    /**
     * Same lookup as getDownloadService, under the key packageinstaller with the package installer
     * stub.
     */
    public final IDAPackageInstaller getPackageInstallerService() {
        Object service = serviceMap.get("packageinstaller");
        if (service != null) {
            service = (IDAPackageInstaller) service;
        } else {
            try {
                service = DAPackageInstallerStub.asInterface(serviceManager.getService("packageinstaller"));
                serviceMap.put("packageinstaller", service);
            } catch (RemoteException e) {
                e.printStackTrace();
                service = null;
            }
        }

        return (IDAPackageInstaller) service;
    }

    /**
     * Same lookup as getDownloadService, under the key persistent with AbstractStorage's
     * asInterface.
     */
    public final PersistentStorage getPersistentService() {
        Object service = serviceMap.get("persistent");
        if (service != null) {
            service = (PersistentStorage) service;
        } else {
            try {
                service = AbstractStorage.asInterface(serviceManager.getService("persistent"));
                serviceMap.put("persistent", service);
            } catch (RemoteException e) {
                e.printStackTrace();
                service = null;
            }
        }

        return (PersistentStorage) service;
    }
}
