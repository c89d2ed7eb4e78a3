package com.zenralix.doubleagent.client.proxy;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.support.v4.b.a.a_2;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ServiceManager;
import com.zenralix.doubleagent.config.ComponentRecord;

/**
 * Stub service of the container: slot n's class P<n> runs in process ":p<n>" and hosts the clone
 * services the container starts there. Its intent carries the clone's service; the first start or
 * bind sets up the clone process like the stub activity does, then ServiceManager runs the clone
 * service.
 */
public class ServiceProxy extends Service {
    /** The clone service that the stub intent carries, once this process runs its user and package; or null. */
    private ComponentRecord record(Intent stub) {
        if (stub == null) {
            return null;
        }
        stub.setExtrasClassLoader(ServiceProxy.class.getClassLoader());
        Object info = stub.getParcelableExtra(a_2.EXTRA_INFO);
        Intent intent = stub.getParcelableExtra(a_2.EXTRA_INTENT);
        int userId = stub.getIntExtra(a_2.EXTRA_USER, -1);
        if (!(info instanceof ServiceInfo) || intent == null
                || !ClientProcess.getInstance().initProcess(this, userId, ((ServiceInfo) info).packageName, ((ServiceInfo) info).processName)) {
            return null;
        }
        ServiceInfo service = (ServiceInfo) info;
        return new ComponentRecord(userId, intent, new ComponentName(service.packageName, service.name), service);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ComponentRecord record = record(intent);
        if (record == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        return ServiceManager.getInstance().startService(this, record.component, record.intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        ComponentRecord record = record(intent);
        return record != null ? ServiceManager.getInstance().bindService(this, record.component, record.intent) : null;
    }

    public static class P0 extends ServiceProxy {
    }

    public static class P1 extends ServiceProxy {
    }

    public static class P2 extends ServiceProxy {
    }

    public static class P3 extends ServiceProxy {
    }

    public static class P4 extends ServiceProxy {
    }

    public static class P5 extends ServiceProxy {
    }

    public static class P6 extends ServiceProxy {
    }

    public static class P7 extends ServiceProxy {
    }

    public static class P8 extends ServiceProxy {
    }

    public static class P9 extends ServiceProxy {
    }

    public static class P10 extends ServiceProxy {
    }

    public static class P11 extends ServiceProxy {
    }

    public static class P12 extends ServiceProxy {
    }

    public static class P13 extends ServiceProxy {
    }

    public static class P14 extends ServiceProxy {
    }

    public static class P15 extends ServiceProxy {
    }

    public static class P16 extends ServiceProxy {
    }

    public static class P17 extends ServiceProxy {
    }

    public static class P18 extends ServiceProxy {
    }

    public static class P19 extends ServiceProxy {
    }

    public static class P20 extends ServiceProxy {
    }

    public static class P21 extends ServiceProxy {
    }

    public static class P22 extends ServiceProxy {
    }

    public static class P23 extends ServiceProxy {
    }

    public static class P24 extends ServiceProxy {
    }

    public static class P25 extends ServiceProxy {
    }

    public static class P26 extends ServiceProxy {
    }

    public static class P27 extends ServiceProxy {
    }

    public static class P28 extends ServiceProxy {
    }

    public static class P29 extends ServiceProxy {
    }

    public static class P30 extends ServiceProxy {
    }

    public static class P31 extends ServiceProxy {
    }

    public static class P32 extends ServiceProxy {
    }

    public static class P33 extends ServiceProxy {
    }

    public static class P34 extends ServiceProxy {
    }

    public static class P35 extends ServiceProxy {
    }

    public static class P36 extends ServiceProxy {
    }

    public static class P37 extends ServiceProxy {
    }

    public static class P38 extends ServiceProxy {
    }

    public static class P39 extends ServiceProxy {
    }

    public static class P40 extends ServiceProxy {
    }

    public static class P41 extends ServiceProxy {
    }

    public static class P42 extends ServiceProxy {
    }

    public static class P43 extends ServiceProxy {
    }

    public static class P44 extends ServiceProxy {
    }

    public static class P45 extends ServiceProxy {
    }

    public static class P46 extends ServiceProxy {
    }

    public static class P47 extends ServiceProxy {
    }

    public static class P48 extends ServiceProxy {
    }

    public static class P49 extends ServiceProxy {
    }
}
