/*
 * Answers backup-manager calls with fixed values so none reach the real service. Action methods
 * and beginRestoreSession return null, transport queries return null or an empty list, backup
 * reports as disabled with no password set, and setBackupPassword reports success.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

public final class BackupManagerProxy extends BaseServiceProxy {
    public BackupManagerProxy(Context context, IInterface delegate) {
        super(context, delegate);
    }

    @Override
    protected final void initHooks() {
        hooks.put("dataChanged", new VoidResultHook());
        hooks.put("clearBackupData", new VoidResultHook());
        hooks.put("agentConnected", new VoidResultHook());
        hooks.put("agentDisconnected", new VoidResultHook());
        hooks.put("restoreAtInstall", new VoidResultHook());
        hooks.put("setBackupEnabled", new VoidResultHook());
        hooks.put("setAutoRestore", new VoidResultHook());
        hooks.put("setBackupProvisioned", new VoidResultHook());
        hooks.put("backupNow", new VoidResultHook());
        hooks.put("fullBackup", new VoidResultHook());
        hooks.put("fullTransportBackup", new VoidResultHook());
        hooks.put("fullRestore", new VoidResultHook());
        hooks.put("acknowledgeFullBackupOrRestore", new VoidResultHook());
        // getCurrentTransport and selectBackupTransport give null; listAllTransports gives one
        // shared empty array that every caller receives.
        hooks.put("getCurrentTransport", new ConstantResultHook(null));
        hooks.put("listAllTransports", new ConstantResultHook(new String[0]));
        hooks.put("selectBackupTransport", new ConstantResultHook(null));
        // Boxed values, because a reflective result must be an object.
        hooks.put("isBackupEnabled", new ConstantResultHook(Boolean.FALSE));
        hooks.put("setBackupPassword", new ConstantResultHook(Boolean.TRUE));
        hooks.put("hasBackupPassword", new ConstantResultHook(Boolean.FALSE));
        hooks.put("beginRestoreSession", new VoidResultHook());
    }

    @Override
    protected final boolean isEnabled() {
        return true;
    }
}
