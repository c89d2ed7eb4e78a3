package com.zenralix.doubleagent.config;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ComponentInfo;

/**
 * Describes one component to start for one user, together with the intent that asked for it.
 */
public final class ComponentRecord {
    public int userId;
    public Intent intent;
    public ComponentName component;
    public ComponentInfo componentInfo;

    // A stub activity's record: processName and taskAffinity name the calling activity (package
    // and class), resolvedIntent the task affinity, sourceIntent the task's base intent and flags
    // the launch mode.
    public String processName;
    public String taskAffinity;
    public String resolvedIntent;
    public Intent sourceIntent;
    public int flags;

    /**
     * Leaves processName, taskAffinity, resolvedIntent and sourceIntent null and flags 0. Use the
     * longer constructor when those values are known.
     */
    public ComponentRecord(int userId, Intent intent, ComponentName component, ComponentInfo componentInfo) {
        this.userId = userId;
        this.intent = intent;
        this.component = component;
        this.componentInfo = componentInfo;
    }

    public ComponentRecord(int userId, Intent intent, ComponentName component, ComponentInfo componentInfo,
                           String processName,
                           String taskAffinity,
                           String resolvedIntent,
                           Intent sourceIntent,
                           int flags) {
        this.userId = userId;
        this.intent = intent;
        this.component = component;
        this.componentInfo = componentInfo;
        this.processName = processName;
        this.taskAffinity = taskAffinity;
        this.resolvedIntent = resolvedIntent;
        this.sourceIntent = sourceIntent;
        this.flags = flags;
    }
}
