/*
 * Copies the vpid, vuid and process name of a ProcessRecord. The binder set starts empty rather
 * than holding the record's binders.
 */
package com.zenralix.doubleagent.service;

import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

final class ProcessRecordSnapshot
{
    public String processName;
    public int vpid;
    public int vuid;
    public Set<IBinder> binders;

    public ProcessRecordSnapshot(ProcessRecord paramProcessRecord)
    {
        vpid = paramProcessRecord.vpid;
        vuid = paramProcessRecord.vuid;
        processName = paramProcessRecord.processName;
        binders = new HashSet();
    }
}
