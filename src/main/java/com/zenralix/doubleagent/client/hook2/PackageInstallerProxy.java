package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

/** The package installer as a clone sees it: its sessions and uninstalls go to the container's installer. */
public final class PackageInstallerProxy extends BaseServiceProxy {
    IBinder binder;

    protected PackageInstallerProxy(Context context, IInterface service) {
        super(context, service);
        binder = service.asBinder();
    }

    @Override
    protected final void initHooks() {
        hooks.put("asBinder", new ForwardingHook(this, (byte) 0));
        hooks.put("createSession", new CreateSessionHook((byte) 0));
        hooks.put("updateSessionAppIcon", new SetBitmapHook((byte) 0));
        hooks.put("updateSessionAppLabel", new SetStringHook((byte) 0));
        hooks.put("abandonSession", new IntArgHook((byte) 0));
        hooks.put("openSession", new GetSessionByIdHook((byte) 0));
        hooks.put("getSessionInfo", new GetSessionInfoHook((byte) 0));
        hooks.put("getAllSessions", new GetSessionsHook((byte) 0));
        hooks.put("getMySessions", new StringArgResultHook((byte) 0));
        hooks.put("registerCallback", new RegisterCallbackHook((byte) 0));
        hooks.put("unregisterCallback", new UnregisterCallbackHook((byte) 0));
        // uninstall(packageName, callerPackageName, flags, statusReceiver, userId)
        hooks.put("uninstall", new IntentSenderHook(3, 5));
        hooks.put("setPermissionsResult", new SetBooleanFlagHook((byte) 0));
    }
}
