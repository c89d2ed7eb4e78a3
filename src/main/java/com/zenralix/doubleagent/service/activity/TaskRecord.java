/*
 * Mutable record of one task: id, flags, affinity, launch mode and intent, plus the ServiceRecords
 * attached to it.
 */
package com.zenralix.doubleagent.service.activity;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class TaskRecord {
    public List<ServiceRecord> records;
    public String affinity;
    public int taskId;
    public int flags;
    public int launchMode;
    public Intent intent;

    public TaskRecord(int taskId, int flags, String affinity, int launchMode, Intent intent) {
        this.taskId = taskId;
        this.flags = flags;
        this.affinity = affinity;
        this.launchMode = launchMode;
        this.intent = intent;
        // Starts as an empty, non-null list, so records can be added right after construction.
        records = new ArrayList<>();
    }
}
