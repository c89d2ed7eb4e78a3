/*
 * Mutable state for one process: the real pid, the vuid and vpid, the packages it has loaded, the
 * client's ApplicationThread, the registered binders and receiver filters, and the activity time
 * together with the marked and dead flags. The constructor sets only the three ids and the empty
 * collections, and the other fields stay null, 0 or false until something assigns them.
 */
package com.zenralix.doubleagent.service;

import android.content.IntentFilter;
import android.os.IBinder;

import com.zenralix.doubleagent.client.ApplicationThread;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ProcessRecord
{
    public int vuid;
    public int pid;
    public int vpid;
    public Set<IBinder> binders;
    public ApplicationThread clientInfo;
    public Set<String> packages;
    public String initPackage;
    public String processName;
    public Map<IBinder, IntentFilter> receiverFilters;
    public long lastActive = 0L;
    public boolean marked = false;
    public boolean dead = false;

    public ProcessRecord(int paramInt1, int paramInt2, int paramInt3)
    {
        pid = paramInt1;
        vuid = paramInt2;
        vpid = paramInt3;
        clientInfo = null;
        packages = new HashSet();
        initPackage = null;
        processName = null;
        receiverFilters = new HashMap();
        binders = new HashSet();
    }

    @Override
    public final String toString()
    {
        return "DAProcessRecord{vuid=" + vuid + ", pid=" + pid + ", vpid=" + vpid + ", initPackage='" + initPackage + '\'' + ", processName='" + processName + '\'' + ", marked=" + marked + '}';
    }
}
