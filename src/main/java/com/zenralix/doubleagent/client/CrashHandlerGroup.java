/*
 * Thread group whose uncaught-exception handler reports the crash and then ends the process. It
 * prints the stack trace, passes the provider authority and the full trace text to the owner's
 * deletePackage, and exits. Threads in this group use this handler unless they set their own.
 */
package com.zenralix.doubleagent.client;

import java.io.PrintWriter;
import java.io.StringWriter;

final class CrashHandlerGroup extends ThreadGroup {
    private ClientProxy owner;

    public CrashHandlerGroup(ClientProxy proxy, ThreadGroup group) {
        super(group, "LBESec");
        this.owner = proxy;
    }

    @Override
    public final void uncaughtException(Thread paramThread, Throwable paramThrowable) {
        Object[] arrayOfObject = new Object[3];
        arrayOfObject[0] = paramThread.getId();
        arrayOfObject[1] = android.os.Process.myTid();
        arrayOfObject[2] = paramThread.getName();
        paramThrowable.printStackTrace();

        StringWriter stringWriter = new StringWriter();
        paramThrowable.printStackTrace(new PrintWriter(stringWriter));
        String str = stringWriter.toString();
        this.owner.deletePackage(ClientProcess.getProviderAuthority(), str);
        System.exit(0);
    }
}
