/*
 * A Handler on the given looper that calls ProcessManagerService.refreshIdleProcesses for message
 * 1. Any other message code does nothing beyond the base handleMessage, which is empty.
 */
package com.zenralix.doubleagent.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceMessageHandler extends Handler
{
    private ProcessManagerService service;

    public ServiceMessageHandler(ProcessManagerService paramProcessManagerService, Looper paramLooper)
    {
        super(paramLooper);
        this.service = paramProcessManagerService;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 1:
                ProcessManagerService.refreshIdleProcesses(this.service);
                break;
        }
    }
}
