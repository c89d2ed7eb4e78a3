package com.zenralix.doubleagent.service;

import android.os.IInterface;
import android.os.RemoteCallbackList;

/**
 * Each registered callback carries its ProcessRecord as the cookie. When that callback's binder
 * dies, the record goes to handleProcessDied.
 */
final class ProcessCallbackList extends RemoteCallbackList
{
    private ProcessManagerService service;

    private ProcessCallbackList(ProcessManagerService paramProcessManagerService)
    {
        service = paramProcessManagerService;
    }

    ProcessCallbackList(ProcessManagerService paramProcessManagerService, byte paramByte)
    {
        this(paramProcessManagerService);
    }

    @Override
    public final void onCallbackDied(IInterface paramIInterface, Object paramObject)
    {
        ProcessManagerService.handleProcessDied(service, (ProcessRecord)paramObject);
    }
}
