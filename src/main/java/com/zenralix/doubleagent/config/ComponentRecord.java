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

    public String processName;
    public String taskAffinity;
    public String launchMode;
    public Intent resolvedIntent;
    public int flags;

    /**
     * Leaves processName, taskAffinity, launchMode and resolvedIntent null and flags 0. Use the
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
                           String launchMode,
                           Intent resolvedIntent,
                           int flags) {
        this.userId = userId;
        this.intent = intent;
        this.component = component;
        this.componentInfo = componentInfo;
        this.processName = processName;
        this.taskAffinity = taskAffinity;
        this.launchMode = launchMode;
        this.resolvedIntent = resolvedIntent;
        this.flags = flags;
    }
}
