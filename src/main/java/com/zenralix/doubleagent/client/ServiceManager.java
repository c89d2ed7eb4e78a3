package com.zenralix.doubleagent.client;

import android.app.ActivityManager;
import android.app.IServiceConnection;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The clone services of this process, run inside the stub service that the container started
 * for them (ServiceProxy): each is created on its first start or bind, and destroyed once it is
 * stopped and no connection is left. It also wraps the connections this process binds with, so
 * the engine can tell the service's process which caller holds which binding.
 */
public final class ServiceManager {
    private static ServiceManager instance;

    private final Context context;
    private final Map<ComponentName, RunningService> services = new HashMap<>();
    private final Map<String, Integer> destroyCounts = new HashMap<>();
    private final Map<ComponentName, Integer> serviceFlags = new HashMap<>();
    private final Map<IBinder, IServiceConnection> connections = new HashMap<>();
    private final Map<ComponentName, Intent> bindIntents = new HashMap<>();
    private final Set<ComponentName> rebinds = new HashSet<>();
    private Service host;

    public static void init(Context context) {
        if (instance == null) {
            instance = new ServiceManager(context);
        }
    }

    public static ServiceManager getInstance() {
        return instance;
    }

    private ServiceManager(Context context) {
        this.context = context;
    }

    private synchronized RunningService getService(Service host, ComponentName component) {
        this.host = host;
        RunningService record = services.get(component);
        if (record == null) {
            record = new RunningService(component);
            if (ClientProxy.getInstance().createService(component, record) == null) {
                return null;
            }
            services.put(component, record);
        }
        return record;
    }

    /** A start of the clone service: onStartCommand's answer, or START_NOT_STICKY when it cannot run. */
    public int startService(Service host, ComponentName component, Intent intent, int flags, int startId) {
        RunningService record = getService(host, component);
        if (record == null) {
            return Service.START_NOT_STICKY;
        }
        record.started = true;
        record.lastStartId = startId;
        return record.service.onStartCommand(intent, flags, startId);
    }

    /** A bind of the clone service: the binder its onBind gives, kept for later binds. */
    public IBinder bindService(Service host, ComponentName component, Intent intent) {
        RunningService record = getService(host, component);
        if (record == null) {
            return null;
        }
        synchronized (this) {
            bindIntents.put(component, intent);
            if (rebinds.remove(component)) {
                record.service.onRebind(intent);
                return record.binder;
            }
        }
        if (record.binder == null) {
            record.binder = record.service.onBind(intent);
        }
        return record.binder;
    }

    public synchronized void postBind(ComponentName component, ApplicationThread caller, IBinder connection) {
        RunningService record = services.get(component);
        if (record != null) {
            record.connections.add(connection);
        }
    }

    public synchronized void postUnbind(ApplicationThread caller, IBinder connection) {
        for (RunningService record : new ArrayList<>(services.values())) {
            if (record.connections.remove(connection) && record.connections.isEmpty()) {
                if (record.service.onUnbind(bindIntents.get(record.component))) {
                    rebinds.add(record.component);
                } else {
                    record.binder = null;
                }
                if (!record.started) {
                    destroy(record);
                }
            }
        }
    }

    /** stopSelf(startId) of a clone service: it stops when startId is its latest start (or -1). */
    public synchronized boolean scheduleStop(ComponentName component, int startId) {
        RunningService record = services.get(component);
        if (record == null || (startId >= 0 && startId != record.lastStartId)) {
            return false;
        }
        record.started = false;
        if (record.connections.isEmpty()) {
            destroy(record);
        }
        return true;
    }

    /** Destroys every clone service of this process. */
    public synchronized void stopService() {
        for (RunningService record : new ArrayList<>(services.values())) {
            destroy(record);
        }
    }

    private void destroy(RunningService record) {
        services.remove(record.component);
        rebinds.remove(record.component);
        bindIntents.remove(record.component);
        String key = record.component.flattenToString();
        destroyCounts.put(key, getDestroyCount(key) + 1);
        record.service.onDestroy();
        if (services.isEmpty() && host != null) {
            host.stopSelf();
        }
    }

    /** How many times the service of this key was destroyed: a new stub binding for each life of it. */
    public synchronized int getDestroyCount(String key) {
        Integer count = destroyCounts.get(key);
        return count != null ? count : 0;
    }

    public synchronized List<ActivityManager.RunningServiceInfo> getRunningServices() {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (RunningService record : services.values()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = record.component;
            info.pid = Process.myPid();
            info.uid = Process.myUid();
            info.process = ClientProcess.getProcessName();
            info.started = record.started;
            info.clientCount = record.connections.size();
            info.activeSince = record.createTime;
            infos.add(info);
        }
        return infos;
    }

    public synchronized void setServiceFlags(ComponentName component, int flags) {
        serviceFlags.put(component, flags);
    }

    /** startForeground or stopForeground of a clone service, made on the stub service that hosts it. */
    public void postForeground(ComponentName component, boolean foreground, int id, Notification notification, boolean removeNotification) {
        Service stub = host;
        if (stub == null) {
            return;
        }
        if (foreground) {
            stub.startForeground(id, notification);
        } else {
            stub.stopForeground(removeNotification);
        }
    }

    /** The connection this process binds with in place of the clone's own: one per connection. */
    public synchronized IServiceConnection wrapConnection(IServiceConnection connection) {
        IServiceConnection wrapper = connections.get(connection.asBinder());
        if (wrapper == null) {
            wrapper = new ConnectionWrapper(connection);
            connections.put(connection.asBinder(), wrapper);
        }
        return wrapper;
    }

    /** The connection the system knows for the clone's own, which an unbind must name. */
    public synchronized IServiceConnection unwrapConnection(IServiceConnection connection) {
        IServiceConnection wrapper = connections.remove(connection.asBinder());
        return wrapper != null ? wrapper : connection;
    }

    private static final class ConnectionWrapper extends IServiceConnection.Stub {
        private final IServiceConnection connection;

        ConnectionWrapper(IServiceConnection connection) {
            this.connection = connection;
        }

        @Override
        public void connected(ComponentName name, IBinder service, boolean dead) throws RemoteException {
            connection.connected(name, service, dead);
        }
    }
}
