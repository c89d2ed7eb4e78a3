/*
 * Mutable holder that ties a component to its task, process record, binder token, process name,
 * start id and pid, with an active flag.
 */
package com.zenralix.doubleagent.service.activity;

import android.content.ComponentName;
import android.os.IBinder;

import com.zenralix.doubleagent.service.ProcessRecord;

public final class ServiceRecord {
    public ComponentName componentName;
    public ProcessRecord serviceInfo;
    public TaskRecord task;
    public String processName;
    public IBinder token;
    public int startId;
    /**
     * The constructor does not set this field, so it starts false.
     */
    public boolean active;
    public int pid;

    public ServiceRecord(TaskRecord task, ProcessRecord serviceInfo, ComponentName componentName, IBinder token, String processName, int startId, int pid) {
        this.task = task;
        this.token = token;
        this.serviceInfo = serviceInfo;
        this.componentName = componentName;
        this.processName = processName;
        this.startId = startId;
        this.pid = pid;
    }
}
